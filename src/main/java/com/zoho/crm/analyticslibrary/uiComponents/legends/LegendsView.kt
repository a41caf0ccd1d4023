package com.zoho.crm.analyticslibrary.uiComponents.legends

import android.widget.TextView
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chart.render.Size2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Custom view class to render the legends of various charts in the library
 * The click callbacks set on this view are passed on to its adapter
 */
class LegendsView : RecyclerView {

    /**
     * Styling overrides handed to the adapter by setData; reassigning this property after setData
     * does not reach the current adapter.
     */
    class Attributes {
        var legendTitleTypeface: Typeface? = null
        var legendValueTypeface: Typeface? = null
        var legendPercentTypeface: Typeface? = null

        var legendTitleTextColor: Int? = null
        var legendValueTextColor: Int? = null
        var legendPercentTextColor: Int? = null

        var legendTitleTextSize: Float? = null
        var legendValueTextSize: Float? = null
        var legendPercentTextSize: Float? = null

        var legendColorSize: Size2? = null
    }

    var attributes: Attributes? = null

    /**
     * Callback function to notify a user click on legend text
     */
    var onLegendClicked: ((index: Int, isEnabled: Boolean) -> Unit)? = null

    /**
     * Callback function to notify an ellipsized label has been clicked: the label's window x and
     * y, its view and its width, as the legend adapter reports them
     */
    var onEllipsizedLabelSelected: ((x: Int, y: Int, label: TextView, width: Int) -> Unit)? = null

    /**
     * Callback function to notify a user click anywhere other than the legend items
     */
    var onClickedElseWhere: (() -> Unit)? = null

    /**
     * flag passed on to the adapter to decide which click callback is triggered. False by default.
     */
    var shouldHandleOnLegendClickEvent = false

    /**
     * The orientation of the items in the legend. If not set, the orientation is vertical in landscape mode
     * of the detail view and horizontal otherwise. LinearLayoutManager.HORIZONTAL and LinearLayoutManager.VERTICAL
     * will be the possible values
     */
    var orientation: Int? = null

    /**
     * Only the first constructor sets this, so views inflated from XML keep DETAIL_VIEW.
     */
    private var mViewType: ComponentViewTypeEnum = ComponentViewTypeEnum.DETAIL_VIEW

    constructor(context: Context, viewType: ComponentViewTypeEnum) : super(context) {
        id = View.generateViewId()
        mViewType = viewType
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        id = View.generateViewId()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        id = View.generateViewId()
    }

    /**
     * passes the measured width of this view to the adapter
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // The width reaches the adapter only once setData has run; with no adapter, or an
        // adapter of another type, it is skipped.
        val adaptor = adapter as? LegendsAdaptor
        adaptor?.parentWidth = measuredWidth
    }

    /**
     * Entry point to set data to the view. Called by charts to provide data for legend
     * @param dataSet - contains a list of LegendDataSet useful in constructing the chart legend
     */
    fun setData(dataSet: List<LegendDataSet>) {

        // An explicit orientation always wins; otherwise the list is vertical only for a detail
        // view in landscape, and horizontal in every other case.
        val orientation = this.orientation ?: if (DeviceDisplayType.isLandscape(context) &&
            mViewType == ComponentViewTypeEnum.DETAIL_VIEW) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL

        val isVertical = orientation == LinearLayoutManager.VERTICAL

        layoutManager = LinearLayoutManager(context).apply {
            this.orientation = orientation
        }

        // Overview cards read chartCardTheme; every other view type reads chartDetailTheme.
        val attrRes = if (mViewType == ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme
                                else R.attr.chartDetailTheme

        val chartTheme = ChartTheme(getAttributeValue(context.getContextThemeWrapper(), attrRes),context)


        val contextWrapper = ContextThemeWrapper(context, ThemeManager.getThemeRes(context))
        val labels = ArrayList<String>()

        // A new adapter is built on every call, carrying the callbacks, flag and attributes as
        // they are at that moment. Assigning any of them later has no effect until setData runs
        // again.
        adapter = LegendsAdaptor(contextWrapper, dataSet, labels, orientation, chartTheme).apply {
            this.onEllipsizedLabelSelected = this@LegendsView.onEllipsizedLabelSelected
            this.onClickedElseWhere = this@LegendsView.onClickedElseWhere
            this.onLegendClicked = this@LegendsView.onLegendClicked
            this.shouldHandleOnLegendClickEvent = this@LegendsView.shouldHandleOnLegendClickEvent
            this.attributes = this@LegendsView.attributes
        }
    }
}
