/*
 * Renders a funnel chart: a list of stages with per-segment values and rates, an optional bar
 * chart, and a tag list down one side. The view is built with stages, segments and styling, and
 * data loads when a ZCRMFunnelDataAdaptor is assigned, which installs two RecyclerView adapters.
 * Style setters only store values. The text ones also re-measure an offscreen sample row to update
 * a cached row height. Each onMeasure then recomputes stage widths from the available width and
 * pushes every stored style and height into both adapters before rebinding them. Taps on rows
 * reach openTooltip through the dataOnSelect callback, which shows, moves or hides a single shared
 * ToolTip.
 */
package com.zoho.crm.charts.funnel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.databinding.ZcrmFunnelSegmentTagLayoutBinding
import com.zoho.crm.charts.databinding.ZcrmStandardFunnelViewBinding
import com.zoho.crm.charts.funnel.standard.TagRecyclerViewAdapter
import com.zoho.crm.charts.funnel.standard.ZCRMStandardFunnelRecyclerAdapter
import com.zoho.crm.charts.tooltip.ToolTip
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * A ConstraintLayout whose content comes from the inflated view binding, with the tooltip added as
 * an extra child by the programmatic constructor.
 */
class ZCRMStandardFunnel: ConstraintLayout {

    /**
     * Inflated with attachToParent set to true, so the funnel's views become children of this
     * layout as soon as the instance is created.
     */
    private val binding: ZcrmStandardFunnelViewBinding = ZcrmStandardFunnelViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var mOptimiseWidth: Boolean = false
    private var mFunnelData = ArrayList<ZCRMFunnelData>()
    private var mFunnelRate = ArrayList<ZCRMFunnelData>()
    /**
     * Filled by loadData, which appends one entry per stage in stage order, taken from the
     * adaptor's dataFor.
     */
    private var mStagesData = ArrayList<ZCRMFunnelData>()
    private var mStagesRate = ArrayList<ZCRMFunnelData>()
    private var mConversionRates = ArrayList<ZCRMFunnelData>()
    /**
     * The three cached row heights in pixels stay at 100dp until a matching text style setter runs
     * one of the calculate functions. onMeasure forwards whatever value is cached at that moment.
     */
    private var mStageHeight = 100.dpToPx()
    private var mSegmentTagHeight = 100.dpToPx()
    private var mSegmentDataHeight = 100.dpToPx()

    /**
     * Set only by the programmatic constructor. It is passed to the funnel adapter and adds 300dp
     * to the chart row height in the tag list.
     */
    private var mShowChart: Boolean = true

    /**
     * One tooltip instance is shared by every row. openTooltip restyles and repositions it on each
     * selection.
     */
    private val mToolTip: ToolTip = ToolTip(this)
    /**
     * Receives x, y, text, type and width from the funnel adapter and reorders them into
     * openTooltip's (width, type, x, y, text) signature. loadData copies the current reference
     * into the adapter, so replacing this after data has loaded does not reach that adapter.
     */
    var dataOnSelect: ((Int, Int, String, Int, Int) -> Unit)? = { x, y, c, type, width ->
        openTooltip(width, type, x, y, c)
    }
    /**
     * Copied into the funnel adapter by loadData like dataOnSelect, and by default closes the
     * tooltip with its animation.
     */
    var dataOnUnSelect: (() -> Unit)? = {
        mToolTip.shrink()
    }

    /**
     * The XML-inflation path. It only disables the item view cache of the main list. The tooltip,
     * scroll listeners and stage data are set up only by the programmatic constructor below.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding.recyclerView.setItemViewCacheSize(0)
    }
    /**
     * Delegates to the XML constructor first so the binding exists, then stores stages, segments
     * and sizing. No data is shown until the adapter property is assigned, because only its setter
     * calls loadData.
     */
    constructor(context: Context, showBarChart: Boolean, stages: ArrayList<ZCRMFunnelStage>, segments: ArrayList<ZCRMFunnelSegment> = arrayListOf(), customizable: Customizable = Customizable()): this(context, null) {
        this.id = View.generateViewId()
        this.stages = stages
        this.segments = segments
        mShowChart = showBarChart
        this.customizable = customizable
        setToolTipView()
        // Keeps the tag list scrolled in step with the funnel list by replaying every scroll delta
        // on it. Any open tooltip is hidden because its stored position no longer matches the
        // content under it.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                binding.tagRecyclerView.scrollBy(dx, dy)
                mToolTip.shrinkWithoutAnimation()
            }
        })
        // Horizontal scrolling also moves content away from the tooltip's anchor, so the tooltip
        // is hidden without animation here too.
        binding.horizontalScrollLayout.setOnScrollChangeListener { _, _, _, _, _ ->
            mToolTip.shrinkWithoutAnimation()
        }
    }

    /**
     * <h1>Stage BackgroundColor</h1>
     * Determines background color for the various stages in funnel
     */
    var stageBackgroundColor = Color.GRAY
        set(value) {
            field = value
        }

    /**
     * <h1>StageText Properties</h1>
     * Determines the following properties:
     * Size, Typeface and Color for the Stage text
     */
    var stageTextSize = 12F
        set(value) {
            field = value
            calculateStageTextHeight()
        }
    var stageTextTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            calculateStageTextHeight()
        }
    var stageTextColor = Color.BLACK
        set(value) {
            field = value
            calculateStageTextHeight()
        }

    /**
     * <h1>Segment Tag and Segment Conversion Rate Properties</h1>
     * Determines the following properties:
     * Size, Typeface and Color for the various properties of Segment Tag Text
     */
    var segmentTagTextSize = 12F
        set(value) {
            field = value
            calculateSegmentTagHeight()
        }
    var segmentTagTextTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            calculateSegmentTagHeight()
        }
    var segmentTagTextColor = Color.BLACK
        set(value) {
            field = value
            calculateSegmentTagHeight()
        }
    var segmentRateTextSize = 12F
        set(value) {
            field = value
            calculateSegmentTagHeight()
        }
    var segmentRateTextTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            calculateSegmentTagHeight()
        }
    var segmentRateTextColor = Color.BLACK
        set(value) {
            field = value
            calculateSegmentTagHeight()
        }

    /**
     * <h1>Segment Data and Stage Rate Properties</h1>
     * Determines the following properties:
     * Size, Typeface and Color for the Segment Data and Stage Rate Text
     */
    var segmentDataTextSize = 12F
        set(value) {
            field = value
            calculateSegementDataTextHeight()
        }
    var segmentDataTextTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            calculateSegementDataTextHeight()
        }
    var segmentDataTextColor = Color.BLACK
        set(value) {
            field = value
            calculateSegementDataTextHeight()
        }
    var segmentStageRateTextSize = 12F
        set(value) {
            field = value
            calculateSegementDataTextHeight()
        }
    var segmentStageRateTextTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            calculateSegementDataTextHeight()
        }
    var segmentStageRateTextColor = Color.BLACK
        set(value) {
            field = value
            calculateSegementDataTextHeight()
        }

    /**
     * <h1>Bar Properties</h1>
     * Determines the following properties:
     * Color of the bar chart and Size, Typeface and Color of its data labels
     */
    var barChartColor = Color.CYAN
        set(value) {
            field = value
        }
    var barChartDataLabelTextSize = 12F
        set(value) {
            field = value
        }
    var barChartDataLabelTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var barChartDataLabelTextColor = Color.BLACK
        set(value) {
            field = value
        }

    /**
     * Bar Graph Properties
     * <h1>Scale Data Property</h1>
     * Determines Size, Typeface and Color for the scale text of the bar chart
     */
    var scaleTextSize = 12F
        set(value) {
            field = value
        }
    var scaleTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var scaleTextColor = Color.BLACK
        set(value) {
            field = value
        }

    /**
     * <h1>Total Text Properties</h1>
     * Determines the following properties:
     * Size, Typeface and Color for the Total Text
     */
    var totalTextSize = 12F
        set(value) {
            field = value
        }
    var totalTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var totalTextColor = Color.BLACK
        set(value) {
            field = value
        }

    /**
     * <h1>Chart Rate Text Properties</h1>
     * Determines the following properties:
     * Size, Typeface and Color for the various properties of Chart Rate
     */
    var chartRateTextSize = 12F
        set(value) {
            field = value
        }
    var chartRateTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var chartRateTextColor = Color.BLACK
        set(value) {
            field = value
        }

    /**
     * <h1>Chart Rate Arrow Color</h1>
     * Determines the Color of Chart Rate arrow
     */
    var chartRateArrowColor = Color.BLACK
        set(value) {
            field = value
        }

    /**
     * <h1>Stage Arrow Color</h1>
     * Determines the Color of Stage Arrow
     */
    var stageArrowColor = Color.BLACK
        set(value) {
            field = value
        }

    /**
     * The overall conversion rate styles below are forwarded only to the tag list adapter in
     * onMeasure.
     */
    var overallConversionRateArrowColor = Color.BLACK
        set(value) {
            field = value
        }
    var overallConversionRateTitleTextSize = 12F
        set(value) {
            field = value
        }
    var overallConversionRateTitleTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var overallConversionRateTitleTextColor = Color.BLACK
        set(value) {
            field = value
        }
    var overallConversionRateStartValueTextSize = 12F
        set(value) {
            field = value
        }
    var overallConversionRateStartValueTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }

    var overallConversionRateStartValueTextColor = Color.BLACK
        set(value) {
            field = value
        }
    var overallConversionRateEndValueTextSize = 12F
        set(value) {
            field = value
        }
    var overallConversionRateEndValueTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var overallConversionRateEndValueTextColor = Color.BLACK
        set(value) {
            field = value
        }

    var overallConversionRatePercentTextSize = 12F
        set(value) {
            field = value
        }
    var overallConversionRatePercentTypeface: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
        }
    var overallConversionRatePercentTextColor = Color.BLACK
        set(value) {
            field = value
        }

    var tagBackgroundColor = Color.CYAN
        set(value) {
            field = value
        }

    /**
     * Label strings forwarded to the tag list adapter as mConversionRateText and mTotalText.
     */
    var conversionRateText = "Conversion Rate"
        set(value) {
            field = value
        }
    var totalText = "Total"
        set(value) {
            field = value
        }

    /**
     * <h1>Customizable Properties</h1>
     * Determines the following properties:
     * Minimum width, Spacing and Bar Width (Chart ON)
     */
    private var customizable = Customizable()
        set(value) {
            field = value
        }

    /**
     * Read by loadData and onMeasure. Replacing these lists after an adaptor is assigned does not
     * rebuild the recycler adapters, which received the earlier lists.
     */
    var stages = ArrayList<ZCRMFunnelStage>()
    var segments = ArrayList<ZCRMFunnelSegment>()

    /**
     * Given to the funnel adapter's constructor in loadData and reassigned to it as mSegmentTitle
     * on every onMeasure.
     */
    var segmentTitle = ""
        set(value) {
            field = value
        }
    /**
     * <h1>Tooltip Colors</h1>
     * Determines the background and border Color of the tooltip
     */
    var tooltipBackgroundColor = Color.WHITE
        set(value) {
            field = value
        }
    var tooltipBorderColor = Color.BLACK
        set(value) {
            field = value
        }
    /**
     * Assigning a non-null adaptor loads data immediately. Assigning null only clears the field
     * and leaves the installed recycler adapters in place.
     */
    var adapter: ZCRMFunnelDataAdaptor? = null
        set(value) {
            field = value
            if (value != null) {
                loadData()
            }
        }

    /**
     * Builds a throwaway horizontal LinearLayout with a one-line data label and a one-line rate
     * label, using sample text, with 16dp padding top and bottom. Its measured height is the
     * taller label plus that padding. For example, labels of 40px and 50px with 48px of padding
     * per side give 146px.
     */
    private fun calculateSegementDataTextHeight() {
        val layout = LinearLayout(context)
        layout.id = View.generateViewId()
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.gravity = Gravity.CENTER
        layout.setPadding(0, 16.dpToPx(), 0, 16.dpToPx())

        val tagDataLabel = TextView(context)
        tagDataLabel.text = "abcdxyz"
        tagDataLabel.id = generateViewId()
        tagDataLabel.ellipsize = TextUtils.TruncateAt.END
        tagDataLabel.maxLines = 1
        tagDataLabel.layoutParams = LinearLayout.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT
        )
        tagDataLabel.gravity = Gravity.CENTER
        tagDataLabel.textSize = segmentDataTextSize
        tagDataLabel.typeface = segmentDataTextTypeface
        tagDataLabel.setTextColor(segmentDataTextColor)

        val conversionRate = TextView(context)
        conversionRate.text = "abcdxyz"
        conversionRate.id = generateViewId()
        conversionRate.ellipsize = TextUtils.TruncateAt.END
        conversionRate.maxLines = 1
        conversionRate.layoutParams = LinearLayout.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT
        )
        conversionRate.gravity = Gravity.CENTER
        conversionRate.textSize = segmentStageRateTextSize
        conversionRate.typeface = segmentStageRateTextTypeface
        conversionRate.setTextColor(segmentStageRateTextColor)

        layout.addView(tagDataLabel)
        layout.addView(conversionRate)

        // Both specs of 0 are MeasureSpec UNSPECIFIED, so the layout reports its natural
        // wrap-content size without a parent or an attach to the window.
        layout.measure(0, 0)
        mSegmentDataHeight = layout.measuredHeight
    }

    /**
     * Measures a row of the real segment tag layout, inflated into an unpadded wrapper, with the
     * current tag and rate styles. The result comes from that layout's own XML plus the two label
     * heights.
     */
    private fun calculateSegmentTagHeight() {

        val layout = LinearLayout(context)
        layout.id = View.generateViewId()
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.gravity = Gravity.CENTER
        // The local binding shadows the class's view binding, so only the offscreen tag layout is
        // touched here.
        val binding = ZcrmFunnelSegmentTagLayoutBinding.inflate(LayoutInflater.from(context), layout, true)

        val tagLabel = binding.segmentTitleTextView
        tagLabel.text = "abc"
        tagLabel.textSize = segmentTagTextSize
        tagLabel.typeface = segmentTagTextTypeface
        tagLabel.setTextColor(segmentTagTextColor)

        val conversionRate = binding.segmentRateTextView
        conversionRate.text = "abc654%"
        conversionRate.textSize = segmentRateTextSize
        conversionRate.typeface = segmentRateTextTypeface
        conversionRate.setTextColor(segmentRateTextColor)

        layout.measure(0, 0)
        mSegmentTagHeight = layout.measuredHeight
    }

    /**
     * Same measuring technique for a single stage label with 16dp vertical padding. The label is
     * single-line with an unconstrained width, so its height follows from the text size and
     * typeface.
     */
    private fun calculateStageTextHeight() {
        val layout = LinearLayout(context)
        layout.id = View.generateViewId()
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.gravity = Gravity.CENTER
        layout.setPadding(0, 16.dpToPx(), 0, 16.dpToPx())
        val stageLabel = TextView(context)
        stageLabel.text = "abcdxyz"
        stageLabel.id = generateViewId()
        stageLabel.ellipsize = TextUtils.TruncateAt.END
        stageLabel.maxLines = 1
        stageLabel.layoutParams = LinearLayout.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT
        )
        stageLabel.gravity = Gravity.CENTER
        stageLabel.textSize = stageTextSize
        stageLabel.typeface = stageTextTypeface
        stageLabel.setTextColor(stageTextColor)

        layout.addView(stageLabel)

        layout.measure(0, 0)
        mStageHeight = layout.measuredHeight
    }

    /**
     * Returns quietly if no adaptor is set. The local val gives a non-null reference for the rest
     * of the method.
     */
    private fun loadData() {
        val adapter = adapter ?: return
        stages.forEach {
            mStagesData.add(adapter.dataFor(it))
        }
        // The funnel adapter receives the callbacks now. Styles and widths arrive later in
        // onMeasure, which skips its work until both adapters exist.
        binding.recyclerView.adapter = ZCRMStandardFunnelRecyclerAdapter(mShowChart, segments, stages, adapter, segmentTitle).apply {
            dataOnSelect = this@ZCRMStandardFunnel.dataOnSelect
            dataOnUnSelect = this@ZCRMStandardFunnel.dataOnUnSelect
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The tag adapter gets only a weak reference to this view, so holding the adapter does not
        // by itself keep the view reachable.
        binding.tagRecyclerView.adapter = TagRecyclerViewAdapter(stages, segments, adapter, WeakReference(this))
        binding.tagRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The (x, y, text) of the last expand, used to tell a tap on the open point from a tap
     * elsewhere.
     */
    private var mPrevToolTipData: Triple<Int, Int, String>? = null
    /**
     * Updates the tooltip's origin to this view's position in the window so x and y can be given
     * relative to this view. It then picks a text style from the row type and toggles the tooltip.
     */
    private fun openTooltip(width: Int, type: Int, x: Int, y: Int, text: String) {
        val location = intArrayOf(0, 0)
        this.getLocationInWindow(location)
        mToolTip.setParentCoordinates(location.first(), location.second())
        mToolTip.viewWidth = width

        // DATA_TYPE uses segment data styling, RATE_TYPE uses stage rate styling, and any other
        // value uses total text styling.
        when(type) {
            ZCRMStandardFunnelRecyclerAdapter.DATA_TYPE -> {
                mToolTip.textSize = segmentDataTextSize
                mToolTip.typeface = segmentDataTextTypeface
                mToolTip.setTextColor(segmentDataTextColor)
            }
            ZCRMStandardFunnelRecyclerAdapter.RATE_TYPE -> {
                mToolTip.textSize = segmentStageRateTextSize
                mToolTip.typeface = segmentStageRateTextTypeface
                mToolTip.setTextColor(segmentStageRateTextColor)
            }
            else -> {
                mToolTip.textSize = totalTextSize
                mToolTip.typeface = totalTypeface
                mToolTip.setTextColor(totalTextColor)
            }
        }

        // A tap on a different point while a previous tooltip exists starts closing the old one
        // first. A repeat tap on the same point skips this step.
        if(mPrevToolTipData != null && (mPrevToolTipData != Triple(x,y,text))){
            mToolTip.shrink()
        }

        mToolTip.text = text
        mToolTip.popupBackgroundColor = tooltipBackgroundColor
        mToolTip.popupBackgroundBorderColor = tooltipBorderColor
        // Acts as a toggle. If the tooltip is shrunk it opens at (x, y) and the point is recorded.
        // Otherwise it closes, so a second tap on the same point hides it. After a tap elsewhere,
        // whether it reopens at once depends on isShrunk right after the shrink call above.
        if (mToolTip.isShrunk) {
            mPrevToolTipData = Triple<Int, Int, String>(x, y, text)
            mToolTip.expandAtPosition(x, y)
        } else {
            mToolTip.shrink()
        }
    }

    /**
     * Called once, from the programmatic constructor. Adding the tooltip after the inflated
     * content makes it the last child, so it draws above the chart.
     */
    private fun setToolTipView() {

        mToolTip.expandDuration = 200
        mToolTip.shrinkDuration = 150
        addView(mToolTip)
    }

    /**
     * Recomputes stage widths on every measure pass and pushes all current styles and cached
     * heights into both adapters, then rebinds their rows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so tagRecyclerView.measuredWidth is current. Widths are in
        // pixels. The rest is skipped until loadData has installed the recycler adapters.
        if (binding.recyclerView.adapter == null || binding.tagRecyclerView.adapter == null) return
        // Width the stages need at their minimums, in pixels: min width times the stage count,
        // plus spacing between stages, plus the funnel adapter's left padding. With 3 stages, 300
        // min, 100 space and 50 padding this is 900 + 200 + 50 = 1150.
        val totalWidth = (customizable.stageMinWidth * stages.size) + ((stages.size - 1) * customizable.stageSpace) + (binding.recyclerView.adapter as ZCRMStandardFunnelRecyclerAdapter).mLeftPadding
        var extraWidth = 0
        // Spare width is split into 2 times the stage count shares, and 1 is subtracted. In the
        // example with 1450px available, (1450 - 1150) / 6 - 1 = 49, giving stages of 349 and
        // spacing of 149. The empty-stage check also avoids a division by zero.
        if(stages.isNotEmpty() && totalWidth < binding.tagRecyclerView.measuredWidth) {
            extraWidth = ((binding.tagRecyclerView.measuredWidth - totalWidth)/(2*stages.size))-1
        }
        // The cast inside apply smart-casts the receiver, so the funnel adapter's fields can be
        // assigned directly for the rest of the block.
        binding.recyclerView.adapter.apply {
            this as ZCRMStandardFunnelRecyclerAdapter
            mStageWidth = extraWidth + customizable.stageMinWidth
            mBarWidth = customizable.barWidth
            mStageSpacing = extraWidth + customizable.stageSpace
            // showChart here is the adapter's own property. The left padding also takes one share
            // of the spare width, plus 100dp when the chart is hidden.
            mExtraLeftPadding = extraWidth + if(showChart) 0 else 100.dpToPx()
            // Qualified with the outer this because the adapter has fields of the same names.
            mStageHeight = this@ZCRMStandardFunnel.mStageHeight
            mSegmentTagHeight = this@ZCRMStandardFunnel.mSegmentTagHeight
            mSegmentDataHeight = this@ZCRMStandardFunnel.mSegmentDataHeight
            mBarChartColor = barChartColor
            mBarChartDataLabelTextSize = barChartDataLabelTextSize
            mBarChartDataLabelTypeface = barChartDataLabelTypeface
            mBarChartDataLabelTextColor = barChartDataLabelTextColor
            mScaleTextSize = scaleTextSize
            mScaleTypeface = scaleTypeface
            mScaleTextColor = scaleTextColor
            mChartRateTextSize = chartRateTextSize
            mChartRateTypeface = chartRateTypeface
            mChartRateTextColor = chartRateTextColor
            mChartRateArrowColor = chartRateArrowColor
            mStageArrowColor = stageArrowColor
            mStageTextColor = stageTextColor
            mStageBackgroundColor = stageBackgroundColor
            mStageTextSize = stageTextSize
            mStageTextTypeface = stageTextTypeface
            mTotalTextColor = totalTextColor
            mTotalTextSize = totalTextSize
            mTotalTypeface = totalTypeface
            mSegmentDataTextSize = segmentDataTextSize
            mSegmentDataTypeface = segmentDataTextTypeface
            mSegmentDataTextColor = segmentDataTextColor
            mStageRateTextSize = segmentStageRateTextSize
            mStageRateTypeface = segmentStageRateTextTypeface
            mStageRateTextColor = segmentStageRateTextColor
            mSegmentTitle = segmentTitle
            // Rebinds every visible row so recycled views pick up the new widths and styles.
            notifyDataSetChanged()
        }
        binding.tagRecyclerView.adapter.apply {
            this as TagRecyclerViewAdapter
            // A chart row in the tag list is as tall as a stage row, plus 300dp for the bar chart
            // when it is shown.
            mChartViewHeight = mStageHeight + if(mShowChart) (300.dpToPx()) else 0
            mTagViewHeight = mSegmentTagHeight
            mDataViewHeight = mSegmentDataHeight
            mTagBackgroundColor = tagBackgroundColor
            mOverallConversionRateArrowColor = overallConversionRateArrowColor
            mOverallConversionRateTitleTextSize = overallConversionRateTitleTextSize
            mOverallConversionRateTitleTypeface = overallConversionRateTitleTypeface
            mOverallConversionRateTitleTextColor = overallConversionRateTitleTextColor
            mOverallConversionRateStartValueTextSize = overallConversionRateStartValueTextSize
            mOverallConversionRateStartValueTypeface = overallConversionRateStartValueTypeface
            mOverallConversionRateStartValueTextColor = overallConversionRateStartValueTextColor
            mOverallConversionRateEndValueTextSize = overallConversionRateEndValueTextSize
            mOverallConversionRateEndValueTypeface = overallConversionRateEndValueTypeface
            mOverallConversionRateEndValueTextColor = overallConversionRateEndValueTextColor
            mOverallConversionRatePercentTextSize = overallConversionRatePercentTextSize
            mOverallConversionRatePercentTypeface = overallConversionRatePercentTypeface
            mOverallConversionRatePercentTextColor = overallConversionRatePercentTextColor
            mSegmentTagTextSize = segmentTagTextSize
            mSegmentTagtypeface = segmentTagTextTypeface
            mSegmentTagTextColor = segmentTagTextColor
            mSegmentRateTextSize = segmentRateTextSize
            mSegmentRatetypeface = segmentRateTextTypeface
            mSegmentRateTextColor = segmentRateTextColor
            mConversionRateText = conversionRateText
            mTotalText = totalText
            notifyDataSetChanged()
        }
    }

    /**
     * Sizing in pixels. The dp defaults are converted each time an instance is built with them,
     * and onMeasure treats them as minimums to which spare width is added.
     */
    data class Customizable(
        val stageMinWidth: Int = 300.dpToPx(),
        val barWidth: Int = 100.dpToPx(),
        val stageSpace: Int = 100.dpToPx()
    )
}
