/*
 * A card-like ConstraintLayout that holds one analytics component's views: title, separator, chart
 * container, table, legend, counts, tooltips and a no-data view. Most of these fields are filled
 * in from outside. setDividerView and setTitleView create their views, add them to this layout and
 * leave them hidden. showXToolTip and showYToolTip open, move or close the axis tooltips for a
 * tapped label shape. viewType must be assigned before setDividerView runs, because that method
 * reads it.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import chart.function.DataClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.charts.shape.TextShape
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMADataBuilder
import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.charts.tooltip.ToolTip
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableView

@SuppressLint("ClickableViewAccessibility")
open class ZCRMAChartContent : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    internal var zChartContainer: ZohoChartContainer?=null
    private var componentSeparator: View?=null
    private var zcrmvTableViewContainer : LinearLayout?=null
    internal var xToolTip: ToolTip?=null
    internal var yToolTip: ToolTip?=null
    internal var zcrmvTableView: ZCRMVTableView?=null
    internal var titleView: TextView?=null
    internal var descriptionView: TextView?=null
    internal var legendView: LinearLayout?=null
    internal var overallCustomerCount: TextView?=null
    internal var uniqueCustomerCount: TextView?=null
    internal var noDataView : View?=null
    internal var dimension: Dimension?=null
    internal var isNoDataViewShowing : Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which
     * setDividerView would do.
     */
    internal lateinit var viewType:CommonUtils.Companion.ComponentViewTypeEnum
    internal var type: ZCRMBaseComponent.Type? = null
    internal var unSortView : CheckBox?=null
    internal var chart: Chart?=null

    internal lateinit var dataBuilder: ZCRMADataBuilder

    internal var noDataViewSetListener: DataClickListener?=null

    /**
     * The setter only toggles the separator view. If setDividerView has not run yet, the flag is
     * stored but nothing changes on screen, and the separator created later still starts GONE.
     */
    internal var shouldShowComponentSeparator : Boolean = false
        set(value) {
            field=value
            if(value) {
                componentSeparator?.visibility = View.VISIBLE
            }
            else{
                componentSeparator?.visibility = View.GONE
            }
        }

    /**
     * The divider is 1 dp tall for OVERVIEW and 5 dp for other view types. Each call adds another
     * view and replaces the stored reference.
     */
    private fun setDividerView(){
        componentSeparator = View(context).apply {
            id = View.generateViewId()
            layoutParams =
                if(viewType==CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(1)
                )
                else LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(5)
                )
            setBackgroundColor(getAttributeColor(context, R.attr.dividerColor))
            visibility = View.GONE
            this@ZCRMAChartContent.addView(this)
        }
    }


    /**
     * The title is a single line cut with an ellipsis at the end, shown in SemiBold 14sp, and it
     * starts GONE.
     */
    private fun setTitleView() {
        titleView = TextView(context).apply {
            id = View.generateViewId()
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(getAttributeColor(context, R.attr.primaryTextColor))
            setBackgroundColor(getAttributeColor(context, R.attr.componentCardBackgroundColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface =
                com.zoho.crm.analyticslibrary.theme.FontManager.getFont(
                    context,
                    com.zoho.crm.analyticslibrary.theme.FontManager.Style.SemiBold
                )
            visibility = View.GONE
            this@ZCRMAChartContent.addView(this)
        }
    }



    /**
     * The previous text is captured before it is overwritten, so tapping the same label twice
     * closes the tooltip. For example, if the tooltip is open on "Q1", tapping "Q2" reopens it at
     * Q2's offset, and tapping "Q2" again shrinks it.
     */
    fun showXToolTip(shape: TextShape) {
        xToolTip?.apply {
            // Fractional pixel values from the shape are truncated to Int here and for the
            // position below.
            viewWidth = shape.fixedWidth.toInt()
            typeface = shape.typeface
            setTextSize(12f)
            val t=this.text
            this.text = shape.text
            if (isExpanded) {
                if (t == shape.text ) {
                    shrink()
                } else {
                    expandAtPosition(
                        shape.offsetX.toInt(),
                        shape.offsetY.toInt()
                    )
                }

            } else {
                expandAtPosition(
                    shape.offsetX.toInt(),
                    shape.offsetY.toInt()
                )
            }
        }


    }

    /**
     * Unlike the X tooltip, any tap while it is expanded closes it, even on a different label; the
     * new text is still set first.
     */
    fun showYToolTip(shape: TextShape) {
        yToolTip?.apply {
            viewWidth = shape.fixedWidth.toInt()
            typeface = shape.typeface
            setTextSize(12f)
            this.text = shape.text
            if (isExpanded) {
                shrink()
            } else {
                expandAtPosition(
                    shape.offsetX.toInt(),
                    shape.offsetY.toInt()
                )
            }
        }


    }

}
