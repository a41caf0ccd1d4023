/*
 * Lays out a funnel as a RecyclerView grid in which each stage takes two rows, a stage/data row
 * and an arrow/rate row, each with columnCount cells. The last row is a conversion-rate row that
 * stands in place of the last stage's rate row. getItemViewType classifies each position, and for
 * inner cells it records the index into funnelData or funnelRate in two maps that the bind methods
 * then read. This means a cell's type must be computed before it is bound. The lateinit data lists
 * must be assigned before any cell is bound.
 */
package com.zoho.crm.charts.funnel

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.charts.commons.ZCRMFunnelRenderOptions
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.graphics.ZCRMDrawable
import java.util.LinkedHashMap

class ZCRMFunnelAdapter(
    private val mContext: Context,
    mType: ZCRMFunnelType,
    private val mSegments: ArrayList<ZCRMFunnelSegment>,
    private val mStages: ArrayList<ZCRMFunnelStage>,
    options: ZCRMFunnelRenderOptions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var funnelData: ArrayList<ZCRMFunnelData>
    lateinit var funnelRate: ArrayList<ZCRMFunnelData>
    lateinit var conversionRates: ArrayList<ZCRMFunnelData>
    lateinit var conversionRate: ZCRMFunnelData
    lateinit var stagesData: ArrayList<ZCRMFunnelData>
    var renderOptions: ZCRMFunnelRenderOptions = options

    private val mRateIndexMap = LinkedHashMap<Int, Int>()
    private val mDataIndexMap = LinkedHashMap<Int, Int>()

    /**
     * The two extra columns hold the stage name or arrow on the left and the stage rate on the
     * right. For example, 3 segments and 4 stages give 5 columns by 8 rows, 40 cells.
     */
    private val columnCount = mSegments.size + 2
    private val rowCount = mStages.size * 2
    override fun getItemCount(): Int {
        return columnCount * rowCount
    }

    override fun getItemViewType(position: Int): Int {
        // Cell type by grid position: last row, first and last column of each row, rate rows and data rows
        var viewType = 0
        // Positions from the total minus columnCount onward form the final conversion row.
        if (position >= (rowCount * columnCount - columnCount)) {
            viewType = 2
        } else if (position % columnCount == 0) {
            viewType = 1
            if ((position / columnCount % 2 != 0)) {
                viewType = 3
            }
        } else if ((position + 1) % columnCount == 0) {
            viewType = 4
            if ((position + 1) / columnCount % 2 != 0) {
                viewType = 5
            }
        } else if ((position / columnCount) % 2 != 0) {
            // For example, with 3 segments (5 columns), position 7 is row 1, column 2, giving rate
            // index 0 × 3 + 2 − 1 = 1.
            viewType = 6
            // Each position gets its index from the grid itself: the stage (row / 2) times the
            // segment count plus the inner column, so indices follow ascending grid order.
            mRateIndexMap[position] = (position / columnCount / 2) * (columnCount - 2) + position % columnCount - 1
        } else if (position / columnCount % 2 == 0) {
            viewType = 7
            // Data rows use the same formula: position 11 is row 2, column 1, giving data index 1
            // × 3 + 0 = 3.
            mDataIndexMap[position] = (position / columnCount / 2) * (columnCount - 2) + position % columnCount - 1
        }
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ZCRMFunnelViewHolder(createCell(parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val view = holder.itemView as TextView
        // The holder is kept out of the recycled-view pool, so a bound cell is not handed to
        // another position.
        holder.setIsRecyclable(false)
        when (holder.itemViewType) {
            1 -> {
                bindStageCell(view, i)
                applyBackgroundColor(view)
            }

            2 -> bindConversionCell(view, i)

            3 -> {
                styleArrowCell(view)
                applyBackgroundColor(view)
            }

            5 -> {
                bindStageRateCell(view, i)
                applyRateBackground(view)
            }

            6 -> {
                bindFunnelRateCell(view, i)
                applyRateBackground(view)
            }

            7 -> {
                bindDataCell(view, i)
                applyRateBackground(view)
            }

            else -> applyRateBackground(view)
        }
    }

    private fun createCell(group: ViewGroup): View {
        val text = TextView(mContext)
        // Width comes from cellWidth, and height is the parent's measured height divided by
        // columnCount, both taken when the holder is created.
        text.layoutParams = ConstraintLayout.LayoutParams(
            cellWidth(group.measuredWidth),
            (group.measuredHeight / columnCount)
        )
        text.ellipsize = TextUtils.TruncateAt.END
        text.textAlignment = View.TEXT_ALIGNMENT_CENTER
        text.gravity = Gravity.CENTER
        text.maxLines = 3
        return text
    }

    // region Cell Width
    private fun cellWidth(i: Int): Int {
        var cellWidth = dpToPx(120)
        // Cells stay 120dp unless the parent is wider than rowCount such cells; then the width is
        // parent width over row count. E.g. 2 stages at 2x density: 1000px > 4 × 240px, so cells
        // become 250px.
        if (i > (rowCount * cellWidth)) {
            cellWidth = i / rowCount
        }
        return cellWidth
    }
// endregion

    // region Bind Data Cell
    private fun bindDataCell(view: TextView, i: Int) {
        // A position missing from mDataIndexMap keeps its old text but still gets data styling.
        mDataIndexMap[i]?.let { text -> view.text = funnelData[text].label }
        view.textSize = renderOptions.dataTextSize
        view.typeface = renderOptions.dataTypeface
        view.setTextColor(renderOptions.dataTextColor)
    }
// endregion

    // region Bind Funnel Rate
    private fun bindFunnelRateCell(view: TextView, i: Int) {
        mRateIndexMap[i]?.let { text -> view.text = funnelRate[text].label }
        view.textSize = renderOptions.rateTextSize
        view.typeface = renderOptions.rateTypeface
        view.setTextColor(renderOptions.rateTextColor)
    }
// endregion

    // region Bind Stage
    private fun bindStageCell(view: TextView, i: Int) {
        // This only runs on even rows, so row/2 is the stage index: position 10 with 5 columns is
        // row 2, which gives stage 1.
        view.text = mStages[i / columnCount / 2].name
        view.textSize = renderOptions.stageTextSize
        view.typeface = renderOptions.stageTypeface
        view.setTextColor(renderOptions.stageTextColor)
        view.setBackgroundColor(renderOptions.cellBackgroundColor)
    }
// endregion

    // region Bind Conversion Rate
    @SuppressLint("setTextI18n")
    private fun bindConversionCell(view: TextView, i: Int) {
        // In the last row this equals the segment count minus the column: column 0 gives the
        // segment count, and the last column gives −1.
        var indexValue = (rowCount * columnCount - i) - 2
        var accent = false
        var text = true
        // The header text appears only when conversionRates has exactly one entry per segment.
        if (indexValue == conversionRates.size) {
            view.text = "Conversion Rate"
        } else if (indexValue == -1) {
            view.text = conversionRate.label
            accent = true
            text = false
        } else {
            // This maps the column back to a list index: with 3 rates, column 1 gives indexValue
            // 2, then 2 − 2 = 0.
            indexValue = conversionRates.lastIndex - indexValue
            view.text = conversionRates[indexValue].label
            accent = true
            text = false
        }

        // Rate cells get a bordered background, while the header cell is filled with the cell
        // background colour.
        if (accent) {
            val drawable = ZCRMDrawable()
            drawable.setBorder(3f, renderOptions.borderColor)
            view.background = drawable
        } else {
            val drawable = ZCRMDrawable()
            drawable.setFillColor(renderOptions.cellBackgroundColor)
            view.background = drawable
        }

        if (text) {
            view.textSize = renderOptions.conversionHeaderTextSize
            view.typeface = renderOptions.conversionHeaderTypeface
            view.setTextColor(renderOptions.conversionHeaderTextColor)
        } else {
            view.textSize = renderOptions.conversionTextSize
            view.typeface = renderOptions.conversionTypeface
            view.setTextColor(renderOptions.conversionTextColor)
        }
    }
// endregion

    private fun bindStageRateCell(view: TextView, i: Int) {
        // Here i+1 is a multiple of columnCount, so the division yields the stage: with 5 columns,
        // row 2's last cell is 14, and 15/10 = 1.
        view.text = stagesData[((i + 1) / (columnCount * 2))].label
        applyStageTextStyle(view)
    }

    private fun applyStageTextStyle(view: TextView) {
        view.textSize = renderOptions.stageDataTextSize
        view.typeface = renderOptions.stageTypeface
        view.setTextColor(renderOptions.stageDataTextColor)
    }

    private fun applyBackgroundColor(view: TextView) {
        view.setBackgroundColor(renderOptions.cellBackgroundColor)
    }

    private fun applyRateBackground(view: TextView) {
        val drawable = ZCRMDrawable()
        drawable.setBorder(3f, renderOptions.borderColor)
        view.background = drawable
    }

    /**
     * The arrow cell shows a right arrow in the arrow colour over the cell background.
     */
    private fun styleArrowCell(view: TextView) {
        view.textSize = renderOptions.stageTextSize
        view.setTextColor(renderOptions.arrowColor)
        view.text = "\u2794"
        val drawable = ZCRMDrawable()
        drawable.setFillColor(renderOptions.cellBackgroundColor)
        view.background = drawable
    }

    companion object
}
