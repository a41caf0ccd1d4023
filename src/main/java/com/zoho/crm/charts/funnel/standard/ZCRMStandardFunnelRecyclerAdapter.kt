/*
 * Lays out a funnel table in a RecyclerView. The table has an optional bar chart of stage totals,
 * a header row naming each stage with arrows between them, one data row per segment with a tag
 * spacer row before each data row and after the last, and a final totals row. getItemCount and
 * getItemViewType map positions to row kinds. onCreateViewHolder builds each row's views once from
 * the stages and the data adaptor, and onBindViewHolder then applies the sizes, colours and fonts
 * held in the public fields, plus the segment values for data rows. Every row sizes its left
 * column as mLeftPadding plus mExtraLeftPadding and its stage and gap columns as mStageWidth and
 * mStageSpacing, so columns line up with the chart's scale and bars; mLeftPadding is set only when
 * the chart row is created, so rows bound before that, or in lists with no chart, use
 * mExtraLeftPadding alone.
 */
package com.zoho.crm.charts.funnel.standard

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.R
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.isEllipzed
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelSegment
import com.zoho.crm.charts.funnel.ZCRMFunnelStage

/**
 * showChart decides whether a bar chart row sits at position 1 when segments exist, and
 * mSegmentTitle fills the header's left cell only when showChart is false. The stage and segment
 * lists are only read here; their sizes fix the number of rows and the number of columns in each
 * row.
 */
internal class ZCRMStandardFunnelRecyclerAdapter(
    val showChart: Boolean,
    private val mSegments: ArrayList<ZCRMFunnelSegment>,
    private val mStages: ArrayList<ZCRMFunnelStage>,
    private val mFunnelDataAdapter: ZCRMFunnelDataAdaptor,
    var mSegmentTitle: String
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Sizes are assigned straight to layout params, so they are in pixels; the defaults of 100
     * hold until the caller sets them and take effect at the next bind.
     */
    var mBarWidth = 100
    var mStageWidth = 100
    var mStageHeight = 100
    var mStageSpacing = 100

    var mSegmentTagHeight = 100
    var mSegmentDataHeight = 100
    /**
     * Taken from the bar chart's measured scale width when the chart row is created; nothing else
     * in this class writes it.
     */
    var mLeftPadding: Int = 0
        private set
    /**
     * Added to mLeftPadding everywhere the left column width is set, including the chart's scale
     * width.
     */
    var mExtraLeftPadding = 0

    var mBarChartColor = Color.CYAN
    var mBarChartDataLabelTextSize = 12f
    var mBarChartDataLabelTypeface = Typeface.DEFAULT
    var mBarChartDataLabelTextColor = Color.BLACK

    //CON_CHART
    var mScaleTextSize = 12f
    var mScaleTypeface = Typeface.DEFAULT
    var mScaleTextColor = Color.BLACK

    var mChartRateTextSize = 12f
    var mChartRateTypeface = Typeface.DEFAULT
    var mChartRateTextColor = Color.BLACK

    var mChartRateArrowColor = Color.BLACK

    //STAGE_HEADER
    var mStageArrowColor = Color.BLACK

    var mStageBackgroundColor = Color.GRAY

    /**
     * Text sizes are assigned through TextView.textSize, which reads the value in scaled pixels.
     */
    var mStageTextSize = 12f
    var mStageTextTypeface = Typeface.DEFAULT
    var mStageTextColor = Color.BLACK

    //DATA
    var mTotalTextSize = 12f
    var mTotalTypeface = Typeface.DEFAULT
    var mTotalTextColor = Color.BLACK

    var mSegmentDataTextSize = 12f
    var mSegmentDataTypeface = Typeface.DEFAULT
    var mSegmentDataTextColor = Color.BLACK

    var mStageRateTextSize = 12f
    var mStageRateTypeface = Typeface.DEFAULT
    var mStageRateTextColor = Color.BLACK

    /**
     * Arguments are window x, window y, the full text, one of DATA_TYPE, RATE_TYPE or
     * TOTAL_DATA_TYPE, and the tapped view's width in pixels.
     */
    var dataOnSelect: ((Int, Int, String, Int, Int) -> Unit)? = null
    var dataOnUnSelect: (() -> Unit)? = null

    /**
     * onCreateViewHolder lists every type but STAGE_TOTAL_CELL and builds the totals row for any
     * other value.
     */
    companion object {
        const val CONVERSION_RATE_TAG = 0
        const val BAR_CHART_CELL = 1
        const val SEGMENT_HEADER_CELL = 2
        const val TAG_CELL = 3
        const val DATA_CELL = 4
        const val STAGE_TOTAL_CELL = 5

        /**
         * Passed to dataOnSelect to tell which kind of cell the reported text came from.
         */
        const val DATA_TYPE = 0
        const val RATE_TYPE = 1
        const val TOTAL_DATA_TYPE = 2
    }

    /**
     * With n segments the list holds the conversion tag, the optional chart, the header, n data
     * rows with n + 1 tag rows around them, and the totals row: for n = 2 that is 1 + 1 + 1 + 5 +
     * 1 = 9 with the chart and 8 without.
     */
    override fun getItemCount(): Int {
        return if (mSegments.isEmpty()) {
            // With no segments only the tag, chart and header rows are listed, whatever showChart
            // says.
            3
        } else if (!showChart) {
            (2 * mSegments.size) + 4
        } else {
            (2 * mSegments.size) + 5
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mSegments.isEmpty()) {
            when (position) {
                0 -> CONVERSION_RATE_TAG
                1 -> BAR_CHART_CELL
                else -> SEGMENT_HEADER_CELL
            }
        } else {
            // Without the chart, segment rows start at position 2, so even positions are tags and
            // odd ones data: for n = 2, positions 2, 4 and 6 are tags, 3 and 5 data, 7 the totals.
            if (!showChart) {
                when {
                    position == 0 -> CONVERSION_RATE_TAG
                    position == 1 -> SEGMENT_HEADER_CELL
                    // Checked before parity, because the last position would otherwise fall on a
                    // data parity in both layouts.
                    position != itemCount - 1 -> {
                        if (position % 2 == 0) {
                            TAG_CELL
                        } else {
                            DATA_CELL
                        }
                    }

                    else -> {
                        STAGE_TOTAL_CELL
                    }
                }
            } else {
                // With the chart every row moves down one place and the parity flips: for n = 2,
                // positions 3, 5 and 7 are tags, 4 and 6 data, 8 the totals.
                when {
                    position == 0 -> CONVERSION_RATE_TAG
                    position == 1 -> BAR_CHART_CELL
                    position == 2 -> SEGMENT_HEADER_CELL
                    position != itemCount - 1 -> {
                        if (position % 2 == 0) {
                            DATA_CELL
                        } else {
                            TAG_CELL
                        }
                    }

                    else -> {
                        STAGE_TOTAL_CELL
                    }
                }
            }
        }
    }


    /**
     * Dispatches on holder class, not view type; the conversion tag holder matches no branch, so
     * it keeps the 100 dp height it was created with.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is BarChartViewHolder) {
            (holder.itemView as ZCRMStandardFunnelBarChart).apply {
                mBarWidth = this@ZCRMStandardFunnelRecyclerAdapter.mBarWidth
                mStageWidth = this@ZCRMStandardFunnelRecyclerAdapter.mStageWidth
                mBarSpace = this@ZCRMStandardFunnelRecyclerAdapter.mStageSpacing
                // The chart's scale area is as wide as the table's left column, so its bars fall
                // above the stage columns of the rows below.
                mScaleWidth = this@ZCRMStandardFunnelRecyclerAdapter.mLeftPadding + this@ZCRMStandardFunnelRecyclerAdapter.mExtraLeftPadding
                mBarChartColor = this@ZCRMStandardFunnelRecyclerAdapter.mBarChartColor
                mBarChartDataLabelTextSize = this@ZCRMStandardFunnelRecyclerAdapter.mBarChartDataLabelTextSize
                mBarChartDataLabelTypeface = this@ZCRMStandardFunnelRecyclerAdapter.mBarChartDataLabelTypeface
                mBarChartDataLabelTextColor = this@ZCRMStandardFunnelRecyclerAdapter.mBarChartDataLabelTextColor

                mScaleTextSize = this@ZCRMStandardFunnelRecyclerAdapter.mScaleTextSize
                mScaleTypeface = this@ZCRMStandardFunnelRecyclerAdapter.mScaleTypeface
                mScaleTextColor = this@ZCRMStandardFunnelRecyclerAdapter.mScaleTextColor

                mChartRateTextSize = this@ZCRMStandardFunnelRecyclerAdapter.mChartRateTextSize
                mChartRateTypeface = this@ZCRMStandardFunnelRecyclerAdapter.mChartRateTypeface
                mChartRateTextColor = this@ZCRMStandardFunnelRecyclerAdapter.mChartRateTextColor

                mChartRateArrowColor = this@ZCRMStandardFunnelRecyclerAdapter.mChartRateArrowColor
            }
        } else if (holder is SegmentHeaderViewHolder) {
            holder.leftPaddingView.apply {
                layoutParams.width = mLeftPadding + mExtraLeftPadding
                // With the chart shown this cell stays blank below the chart's scale; without it,
                // the cell shows mSegmentTitle on one ellipsized line.
                if(!showChart) {
                    holder.leftPaddingView.text = mSegmentTitle
                }
                textSize = mStageTextSize
                typeface = mStageTextTypeface
                setTextColor(mStageTextColor)
            }
            holder.itemView.apply {
                // Replaces the WRAP_CONTENT height given at creation; the 12 dp top and bottom
                // padding lies inside this height.
                layoutParams.height = mStageHeight
                setBackgroundColor(mStageBackgroundColor)
            }
            holder.stageTextViews.forEach {
                it.layoutParams.width = mStageWidth
            }
            holder.connectorViews.forEach {
                it.layoutParams.width = mStageSpacing
            }
            // Goes through the holder's setter, which recolours every arrow at each bind.
            holder.mStageArrowColor = this.mStageArrowColor
            holder.stageTextViews.forEach {
                it.textSize = mStageTextSize
                it.typeface = mStageTextTypeface
                it.setTextColor(mStageTextColor)
            }
        } else if (holder is SegmentTagViewHolder) {
            // Tag rows carry no content; only their height is set, replacing the 100 dp given at
            // creation.
            holder.itemView.layoutParams.height = mSegmentTagHeight
        } else if (holder is DataViewHolder) {
            // Turns a data row's position into a segment index: with the chart, positions 4, 6 and
            // 8 give (4-3)/2 = 0, (6-3)/2 = 1 and (8-3)/2 = 2; without it, positions 3, 5 and 7
            // give 0, 1 and 2.
            val pos = (position - if (showChart) 3 else 2) / 2
            val segment = mSegments[pos]

            holder.leftPaddingView.apply {
                layoutParams.width = mLeftPadding + mExtraLeftPadding
                layoutParams.height = mSegmentDataHeight
            }
            // The holder has one text view per stage in mStages order, so index picks the matching
            // stage; this replaces the texts set at creation with this segment's values.
            holder.stageTextViews.withIndex().forEach { (index, textView) ->
                textView.layoutParams.width = mStageWidth
                val data = mFunnelDataAdapter.dataFor(mStages[index], segment)
                textView.text = data.label
                textView.textSize = mSegmentDataTextSize
                textView.typeface = mSegmentDataTypeface
                textView.setTextColor(mSegmentDataTextColor)
            }
            // There is one rate view per pair of neighbouring stages, so index + 1 stays inside
            // mStages.
            holder.rateTextViews.withIndex().forEach {(index, textView) ->
                textView.layoutParams.width = mStageSpacing
                val rate = mFunnelDataAdapter.rateFor(mStages[index], mStages[index + 1], segment)
                textView.text = rate.label
                textView.textSize = mStageRateTextSize
                textView.typeface = mStageRateTypeface
                textView.setTextColor(mStageRateTextColor)
            }
        } else if (holder is TotalViewHolder) {
            holder.leftPaddingView.apply {
                layoutParams.width = mLeftPadding + mExtraLeftPadding
                layoutParams.height = mSegmentDataHeight
            }
            // Only size and styling are applied; the totals' texts stay as set when the holder was
            // built.
            holder.stageTextViews.forEach {
                it.layoutParams.width = mStageWidth
                it.textSize = mTotalTextSize
                it.typeface = mTotalTypeface
                it.setTextColor(mTotalTextColor)
            }
            // Blank spacers take the width of the rate columns, so totals sit under their stage
            // columns.
            holder.stageSpacingViews.forEach {
                it.layoutParams.width = mStageSpacing
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            CONVERSION_RATE_TAG -> {
                // A plain spacer with a fixed 100 dp height that no bind changes.
                val conversionRateTagView = View(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPx(100),
                    )
                }
                ConversionRateTagViewHolder(conversionRateTagView)
            }
            BAR_CHART_CELL -> {
                // The chart gets each stage's overall label and value, in mStages order, with no
                // segment.
                val barChartDataSet = arrayListOf<FunnelBarDataSet>()
                mStages.forEach {
                    val data = mFunnelDataAdapter.dataFor(it)
                    barChartDataSet.add(FunnelBarDataSet(data.label, data.value))
                }
                // The scale width is measured before the chart exists and stored as mLeftPadding
                // so that rows bound later indent to match it; the same 5 is passed to the chart
                // constructor.
                val scaleWidth = ZCRMStandardFunnelBarChart.getMaxScaleWidth(parent.context, barChartDataSet, 5)
                mLeftPadding = scaleWidth

                // The chart asks for the rate between a current and a previous value through this
                // lambda, which defers to the adaptor.
                val barChartView = ZCRMStandardFunnelBarChart(parent.context, barChartDataSet, 5) { current, previous ->
                    mFunnelDataAdapter.getStandardFunnelRate(current, previous)
                }

                BarChartViewHolder(barChartView)
            }
            SEGMENT_HEADER_CELL -> {
                val segmentHeaderView = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    setPadding(0, dpToPx(12), 0, dpToPx(12))
                }
                SegmentHeaderViewHolder(segmentHeaderView, mStages)
            }
            TAG_CELL -> {
                val segmentTagView = View(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPx(100),
                    )
                }
                SegmentTagViewHolder(segmentTagView)
            }
            DATA_CELL -> {
                val dataView = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                }
                // mSegments.first() only seeds the initial texts, and DATA_CELL occurs only when
                // mSegments is non-empty; onBindViewHolder then sets the values of the segment for
                // the position.
                DataViewHolder(dataView, mStages, mSegments.first(), mFunnelDataAdapter)
            }
            else -> {
                val totalDataView = LinearLayout(parent.context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                }
                // Reached for STAGE_TOTAL_CELL and for any view type not listed above.
                TotalViewHolder(totalDataView, mStages, mFunnelDataAdapter)
            }
        }
    }

    inner class BarChartViewHolder(barChart: ZCRMStandardFunnelBarChart): androidx.recyclerview.widget.RecyclerView.ViewHolder(barChart)
    inner class ConversionRateTagViewHolder(layout: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(layout)
    /**
     * Builds a row of a left text cell, then each stage label, with an arrow connector between
     * each neighbouring pair, so connectorViews always holds one entry fewer than stageTextViews.
     */
    inner class SegmentHeaderViewHolder(
        layout: LinearLayout,
        stages: List<ZCRMFunnelStage>
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder(layout) {
        val stageTextViews = arrayListOf<TextView>()
        val connectorViews = arrayListOf<LinearLayout>()
        val leftPaddingView: TextView
        /**
         * LightingColorFilter with a black multiplier zeroes the drawable's own colour and adds
         * the given one, so every arrow pixel takes that colour.
         */
        var mStageArrowColor: Int = Color.BLACK
            set(value) {
                connectorViews.forEach {
                    // Relies on each connector's first child being the arrow ImageView added in
                    // init.
                    it.getChildAt(0).run {
                        (this as ImageView).drawable.colorFilter = LightingColorFilter(Color.BLACK, value)
                    }
                }
                field = value
            }

        init {
            // Zero width hides the cell until onBindViewHolder widens it to the left column width.
            leftPaddingView = TextView(layout.context).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
            }
            layout.addView(leftPaddingView)

            stages.withIndex().forEach { (index, stage) ->
                val header = TextView(layout.context).apply {
                    text = stage.label
                    id = View.generateViewId()
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER
                }
                stageTextViews.add(header)
                layout.addView(header)
                // Connectors go only between stages, never after the last one.
                if(index < stages.size - 1) {
                    val connector = LinearLayout(layout.context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        gravity = Gravity.CENTER
                        orientation = LinearLayout.VERTICAL
                    }
                    connector.addView(ImageView(connector.context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        setImageResource(R.drawable.zcrm_funnel_right_arrow)
                    })
                    connectorViews.add(connector)
                    layout.addView(connector)
                }
            }
        }
    }
    /**
     * Spacer row whose only property changed on bind is its height.
     */
    inner class SegmentTagViewHolder(layout: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(layout)
    /**
     * Builds the row for one segment: a blank left cell, one value per stage and a rate text
     * between each pair of neighbouring stages. The segment given here only sets the initial
     * texts, and binding fills in the row's real segment.
     */
    inner class DataViewHolder(
        layout: LinearLayout,
        stages: List<ZCRMFunnelStage>,
        segment: ZCRMFunnelSegment,
        adaptor: ZCRMFunnelDataAdaptor
    ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(layout) {
        val stageTextViews = arrayListOf<TextView>()
        val rateTextViews = arrayListOf<TextView>()
        val leftPaddingView: View

        init {
            // Starts at zero width and takes the left column width on bind.
            leftPaddingView = View(layout.context).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            layout.addView(leftPaddingView)

            stages.withIndex().forEach { (index, stage) ->
                val data = adaptor.dataFor(stage, segment)
                val stageData = TextView(layout.context).apply {
                    text = data.label
                    id = View.generateViewId()
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER
                    // The text is read at tap time, so the report carries whatever
                    // onBindViewHolder last set.
                    this.setOnClickListener {
                        if(this.isEllipzed()) {
                            val location = intArrayOf(0, 0)
                            this.getLocationInWindow(location)
                            // Reports the view's top-left window x and y, its full text and its
                            // width. Fires only when the text is ellipsized.
                            dataOnSelect?.invoke(location.first(), location.second(), this.text.toString(), DATA_TYPE, this.width)
                        }
                    }
                }
                stageTextViews += stageData
                layout.addView(stageData)

                // Rate views go only between stages, one for each neighbouring pair.
                if(index < stages.size - 1) {
                    val connector = TextView(layout.context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        gravity = Gravity.CENTER
                    }
                    // The creation-time rate label gets a percent sign appended here.
                    connector.text = "${adaptor.rateFor(stage, stages[index +1], segment).label}%"
                    connector.setOnClickListener {
                        if(connector.isEllipzed()) {
                            val location = intArrayOf(0, 0)
                            connector.getLocationInWindow(location)
                            // As for stage data, only ellipsized text is reported.
                            dataOnSelect?.invoke(location.first(), location.second(), connector.text.toString(), RATE_TYPE, connector.width)
                        }
                    }
                    rateTextViews.add(connector)
                    layout.addView(connector)
                }
            }
        }
    }
    /**
     * Builds the final row: a blank left cell, each stage's overall value from dataFor(stage) with
     * no segment, and blank spacers between stages where data rows show rates.
     */
    inner class TotalViewHolder(
        layout: LinearLayout,
        stages: List<ZCRMFunnelStage>,
        adaptor: ZCRMFunnelDataAdaptor
    ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(layout) {
        val stageTextViews = arrayListOf<TextView>()
        val stageSpacingViews = arrayListOf<View>()
        val leftPaddingView: View

        init {
            leftPaddingView = View(layout.context).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            layout.addView(leftPaddingView)

            // Stage texts are filled once from the stage totals and do not change with any
            // segment.
            stages.withIndex().forEach { (index, stage) ->
                val data = adaptor.dataFor(stage)
                val stageData = TextView(layout.context).apply {
                    text = data.label
                    id = View.generateViewId()
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER
                    setOnClickListener {
                        if(isEllipzed()) {
                            val location = intArrayOf(0, 0)
                            getLocationInWindow(location)
                            // Totals do not depend on a segment, and onBindViewHolder never sets
                            // these texts, so they keep the values set here.
                            dataOnSelect?.invoke(location.first(), location.second(), text.toString(), TOTAL_DATA_TYPE, width)
                        }
                    }
                }
                stageTextViews.add(stageData)
                layout.addView(stageData)

                // Spacers mirror the data row's rate views, one fewer than the stages, so the
                // columns match.
                if(index < stages.size - 1) {
                    val view = View(layout.context).apply {
                        id = View.generateViewId()
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    stageSpacingViews.add(view)
                    layout.addView(view)
                }
            }
        }
    }
}
