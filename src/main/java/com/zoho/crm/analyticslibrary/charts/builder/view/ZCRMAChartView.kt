/*
 * Hosts one or more chart content views inside a vertical layout and chooses how they are stacked
 * from the component type, the view mode, any combined views and how many charts there are. The
 * construction-time constructors store their arguments and then call setViews once to build the
 * child hierarchy. After that, the filter, sort and anomaly methods record the current selection
 * in this view's fields and pass it to the first content or to every content. Most of them then
 * close the bottom sheet. The no-data swap trades the scroll view for an error view and back, and
 * reports each switch through noDataViewSetListener.
 */
package com.zoho.crm.analyticslibrary.charts.builder.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView

/**
 * Only the three constructors that take chart content call setViews; a view built from attributes
 * alone has no children.
 */
internal class ZCRMAChartView : LinearLayout {

    /**
     * This and type are lateinit and are assigned only by the chart-taking constructors, so
     * reading them on an attribute-built instance throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewType: CommonUtils.Companion.ComponentViewTypeEnum
    internal lateinit var type: ZCRMBaseComponent.Type
    /**
     * Most filter methods act only on the first entry; clearSelectedEntries, revert and
     * retainDataSelectedState act on every entry.
     */
    internal var zCharts: ArrayList<ZCRMAChartContent>? = null
    /**
     * Only the second constructor sets this, and a non-empty list takes priority over zCharts when
     * the children are laid out.
     */
    private var combinedViews : List<View>? = null
    internal var noDataView : ErrorChartView? = null

    /**
     * Set only in the layouts that wrap charts in a scroll view; stays null when the charts are
     * added straight to this layout.
     */
    internal var nestedScrollView : NestedScrollView? = null

    /**
     * These current-selection fields let the setChanged overloads skip work when the same value is
     * chosen again.
     */
    internal var currentSentimentFilter = CommonUtils.Companion.SentimentFilter.ANY
    internal var currentCompetitors : ArrayList<String>? = null
    internal var isSortByCompetitorEnabled = false
    internal var currentSurvey : String? = null
    internal var currentAnomalyFilter : String? = null
    internal var currentCQFilter = CommonUtils.Companion.CompetitorQuadrantAnalysis.BUBBLE_CHART
    internal var mChart : ZCRMAChart? = null

    /**
     * Assigning the listener also pushes it to every content already in zCharts, so contents added
     * earlier still report their no-data changes.
     */
    internal var noDataViewSetListener : ((Boolean) -> Unit)? = null
    set(value) {
        field = value
        zCharts?.forEach {
            it.noDataViewSetListener = value
        }
    }

    /**
     * True while noDataView has replaced the scroll view; the sentiment setChanged reads it to
     * decide whether to swap back.
     */
    internal var isNoDataShowing = false
    /**
     * Wraps a single content in a one-element list, so the rest of the class handles it like the
     * list-based cases.
     */
    constructor(context: Context,
                zChart : ZCRMAChartContent,
                type : ZCRMBaseComponent.Type,
                mViewType: CommonUtils.Companion.ComponentViewTypeEnum) : super(context){
        zCharts = arrayListOf(zChart)
        this.type = type
        this.mViewType = mViewType
        setViews()
    }

    constructor(context: Context,
                zCharts : ArrayList<ZCRMAChartContent>,
                combinedViews: List<View>,
                type : ZCRMBaseComponent.Type,
                mViewType: CommonUtils.Companion.ComponentViewTypeEnum) : super(context){
        this.zCharts = zCharts
        this.combinedViews = combinedViews
        this.type = type
        this.mViewType = mViewType

        setViews()
    }

    /**
     * Keeps the ZCRMAChart in mChart; setViews itself reads only zCharts, type and mViewType from
     * what this constructor sets.
     */
    constructor(context: Context,
                zCharts : ArrayList<ZCRMAChartContent>,
                chart: ZCRMAChart,
                type : ZCRMBaseComponent.Type,
                mViewType: CommonUtils.Companion.ComponentViewTypeEnum) : super(context){
        this.zCharts = zCharts
        this.mChart = chart
        this.type = type
        this.mViewType = mViewType

        setViews()
    }

    /**
     * These two constructors leave zCharts empty and add no children.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @SuppressLint("ClickableViewAccessibility")
    private fun setViews() {

        // A generated id gives this container a unique view id at runtime.
        id = generateViewId()
        orientation = VERTICAL

        if(type == ZCRMBaseComponent.Type.TABLE || type == ZCRMBaseComponent.Type.COHORT){
            if(mViewType == ComponentViewTypeEnum.OVERVIEW) {
                // For example, with a maximum card size of 600 and a content height of 800, the
                // scroll view is fixed at 600 and scrolls; with 400 it wraps the content.
                var height = ViewGroup.LayoutParams.WRAP_CONTENT

                var height1 = UI.CardSize.max
                // A missing chart or dimension falls back to the maximum itself, which is not
                // greater than the maximum, so the height stays WRAP_CONTENT.
                val height2 = zCharts?.firstOrNull()?.dimension?.height ?: height1

                // Wrap the content unless it is taller than the maximum card size
                if(height2 > height1) height = height1

                nestedScrollView = NestedScrollView(context)
                nestedScrollView?.overScrollMode = View.OVER_SCROLL_NEVER
                nestedScrollView?.id = generateViewId()
                nestedScrollView?.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height)
                // In overview mode only the first table is shown; any further contents are never
                // added.
                zCharts?.firstOrNull()?.let { nestedScrollView?.addView(it) }

                addView(nestedScrollView)
            }
            else{
                // Outside overview mode each table is added directly, without a scroll view of its
                // own.
                zCharts?.forEach {
                    it.noDataViewSetListener = noDataViewSetListener

                    addView(it)
                    val chart = it.chart as? ZCRMAChart
                    // The toggle works as a one-shot button: once checked it runs the unsort, then
                    // unchecks and hides itself.
                    it.unSortView?.setOnCheckedChangeListener { _, isChecked ->
                        if(isChecked){
                            try{
                                // Every other name takes the competitor path.
                                if("Keywords_Tabular_View" == it.dataBuilder.component.apiName){
                                    unSortKeywordsTable()
                                }
                                else{
                                    unSortCompetitorsTable()
                                }

                                // Unchecking here triggers this listener again with isChecked
                                // false, and the outer check makes that second call do nothing.
                                it.unSortView?.isChecked = false
                                it.unSortView?.visibility = View.INVISIBLE
                            }
                            catch (ex : Exception){

                            }

                        }
                    }

                    // The unsort toggle is shown only in the detail view while the chart has a
                    // sort option set.
                    if(mViewType == ComponentViewTypeEnum.DETAIL_VIEW){
                        if(chart?.currentSortOption != null)
                            it.unSortView?.visibility = View.VISIBLE
                        else
                            it.unSortView?.visibility = View.INVISIBLE
                    }
                    else{
                        it.unSortView?.visibility = View.INVISIBLE
                    }

                }
            }


        }
        else{
            // A non-empty list of combined views is laid out in a scroll view instead of zCharts.
            if(!combinedViews.isNullOrEmpty()){
                nestedScrollView = NestedScrollView(context)
                nestedScrollView?.overScrollMode = View.OVER_SCROLL_NEVER
                nestedScrollView?.id = generateViewId()
                if(mViewType == ComponentViewTypeEnum.OVERVIEW) {
                    // In overview the height comes from chartTypeVsHeight for this type and falls
                    // back to the standard card size when the type has no entry.
                    nestedScrollView?.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (chartTypeVsHeight[type] ?: UI.CardSize.standard))
                }else{
                    nestedScrollView?.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                }
                val layout = LinearLayout(context)
                layout.id = generateViewId()
                layout.orientation = VERTICAL
                layout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                combinedViews?.forEachIndexed { index, view ->

                    layout.addView(view)
                    if(view is ZCRMAChartContent) {
                        // Every view except the last gets a separator; with three views, indices 0
                        // and 1 show one and index 2 does not.
                        view.shouldShowComponentSeparator = index != (combinedViews?.size ?: 0) - 1
                    }
                }
                nestedScrollView?.addView(layout)

                addView(nestedScrollView)
            }
            else{
                // More than one chart is stacked in a scroll view, built the same way as the
                // combined-view branch.
                if((zCharts?.size ?: 0 ) > 1){
                    nestedScrollView = NestedScrollView(context)
                    nestedScrollView?.overScrollMode = View.OVER_SCROLL_NEVER
                    nestedScrollView?.id = generateViewId()
                    if(mViewType == ComponentViewTypeEnum.OVERVIEW) {
                        nestedScrollView?.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, (chartTypeVsHeight[type] ?: UI.CardSize.standard))
                    }else{
                        nestedScrollView?.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    }
                    val layout = LinearLayout(context)
                    layout.id = generateViewId()
                    layout.orientation = VERTICAL
                    layout.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

                    // The counter counts the charts that are not showing their no-data view, and
                    // singleVisibleChart keeps the last of them.
                    var counter = 0
                    var singleVisibleChart : ZCRMAChartContent? = null

                    zCharts?.forEachIndexed { index, item ->
                        layout.addView(item)

                        if(!item.isNoDataViewShowing){
                            counter++
                            singleVisibleChart = item
                        }
                        item.shouldShowComponentSeparator = index != (zCharts?.size ?: 0) - 1 //not set for the last chart view
                    }

                    // When exactly one chart has data, it is sized after its first layout pass so
                    // that it can fill the space the empty ones leave.
                    if(counter == 1 && singleVisibleChart != null){
                        val viewTreeObserver = singleVisibleChart!!.viewTreeObserver
                        viewTreeObserver?.apply {
                            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // The listener removes itself first, so the resizing runs only
                                    // once.
                                    singleVisibleChart?.viewTreeObserver?.removeOnGlobalLayoutListener(this);
                                    // The chart is pinned to its measured height, and its inner
                                    // container gets 90 percent of that; a measured height of 1000
                                    // gives a container of 900.
                                    singleVisibleChart?.layoutParams?.height = singleVisibleChart?.measuredHeight ?: LayoutParams.MATCH_PARENT

                                    var aspectRatio = 0.9
                                    singleVisibleChart?.zChartContainer?.layoutParams?.let { params ->
                                        params.height = (aspectRatio * singleVisibleChart!!.layoutParams.height).toInt()
                                    }
                                }
                            })
                        }
                    }

                    nestedScrollView?.addView(layout)

                    addView(nestedScrollView)
                }
                else{
                    // Zero or one chart is added directly with no separator, and no scroll view is
                    // created.
                    zCharts?.forEach {
                        it.shouldShowComponentSeparator = false
                        addView(it)
                    }
                }
            }
        }
    }

    /**
     * The content updates run only when the sentiment differs from the stored one, but the bottom
     * sheet is closed in every case.
     */
    internal fun setChanged(filter: CommonUtils.Companion.SentimentFilter) {
        if(currentSentimentFilter != filter) {
            currentSentimentFilter = filter
            if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE) {
                zCharts?.forEach {
                    it.setChanged(filter = filter)
                }
            }
            var isBarTypeCharts = false
            // Word-cloud contents are updated with their current title text; an empty string is
            // used when there is no title.
            if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.WORD_CLOUD) {
                zCharts?.forEach {
                    val title = it.titleView?.text?.toString() ?: ""
                    it.setChanged(title, filter)
                    // The flag is set only when there are several charts and at least one still
                    // has data after the update.
                    if((zCharts?.size ?: 0) > 1 && !it.isNoDataViewShowing) isBarTypeCharts = true
                }
            }

            if(isBarTypeCharts) {
                // The scroll view is restored in place of the no-data view, and the listener is
                // told it is gone.
                if(isNoDataShowing) {
                    removeView(noDataView)
                    addView(nestedScrollView)
                    isNoDataShowing = false
                    noDataViewSetListener?.invoke(false)
                }
                zCharts?.forEach { content ->
                    content.viewTreeObserver?.apply {
                        addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                content.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                // Each content is set to 85 percent of the screen height and its
                                // container to 90 percent of that; a 2000-pixel screen gives 1700
                                // and then 1530.
                                content.layoutParams?.height = (0.85 * context.resources.displayMetrics.heightPixels).toInt()

                                var aspectRatio = 0.9
                                content.zChartContainer?.layoutParams?.let { params ->
                                    params.height = (aspectRatio * content.layoutParams.height).toInt()
                                }
                            }
                        })
                    }
                }
            }
            else if(!isNoDataShowing) {
                // In every other case, including the TABLE type, the stored no-data view replaces
                // the scroll view if one exists and is not already shown.
                noDataView?.let {
                    replaceWithNoDataView(it)
                }
            }
        }

        closeBottomSheet(context)
    }

    internal fun setChanged(filter: CommonUtils.Companion.CompetitorQuadrantAnalysis){
        if(currentCQFilter != filter) {
            currentCQFilter = filter
            // The quadrant filter applies only to BUBBLE_PIE and goes to the first content only.
            if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.BUBBLE_PIE) {
                zCharts?.firstOrNull()?.setChanged(filter)
            }
        }
        closeBottomSheet(context)
    }

    internal fun setChanged(surveyName : String){
        if(currentSurvey != surveyName) {
            currentSurvey = surveyName
            if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE){
                zCharts?.firstOrNull()?.setChanged(surveyName)
            }
        }
        closeBottomSheet(context)
    }

    /**
     * The filter is passed to SPLINE as an anomaly filter and to COLUMN through setFilter; other
     * types only store the value.
     */
    internal fun setAnomalyFilter(filter : String){
        if(currentAnomalyFilter != filter) {
            currentAnomalyFilter = filter
            if(!zCharts.isNullOrEmpty()) {
                if(type == ZCRMBaseComponent.Type.SPLINE){
                    zCharts?.firstOrNull()?.setAnomalyFilter(filter)
                }
                else if(type == ZCRMBaseComponent.Type.COLUMN){
                    zCharts?.firstOrNull()?.setFilter(filter)
                }
            }
        }
        closeBottomSheet(context)
    }

    /**
     * Unlike the other overloads, this one has no equality check and always forwards, together
     * with the current sort-by-competitor flag.
     */
    internal fun setChanged(sentiment: CommonUtils.Companion.SentimentFilter, competitors: ArrayList<String>) {
        currentSentimentFilter = sentiment
        currentCompetitors = competitors
        if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE){
            zCharts?.firstOrNull()?.setChanged(isSortByCompetitorEnabled, sentiment, competitors)
        }
        closeBottomSheet(context)
    }

    /**
     * The flag is updated first, then the table is redrawn with the stored sentiment and
     * competitors, which may be null.
     */
    internal fun disableSortByCompetitor(){
        isSortByCompetitorEnabled = false

        if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE){
            zCharts?.firstOrNull()?.disableSortByCompetitor(currentSentimentFilter, currentCompetitors)
        }
    }

    internal fun enableSortByCompetitor(){
        isSortByCompetitorEnabled = true

        if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE){
            zCharts?.firstOrNull()?.enableSortByCompetitor(currentSentimentFilter, currentCompetitors)
        }
    }

    /**
     * Does nothing until a competitor list has been stored by the combined setChanged.
     */
    private fun unSortCompetitorsTable() {
        if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE){
            currentCompetitors?.let {
                zCharts?.firstOrNull()?.unSortTable(isSortByCompetitorEnabled, currentSentimentFilter, it)
            }
        }
    }

    private fun unSortKeywordsTable(){
        if(!zCharts.isNullOrEmpty() && type == ZCRMBaseComponent.Type.TABLE){
            zCharts?.firstOrNull()?.unSortTable(currentSentimentFilter)
        }
    }

    internal fun clearSelectedEntries(){
        zCharts?.forEach {
            it.clearSelectedEntries()
        }
    }

    /**
     * Only the scroll view is removed, so charts that were added directly stay in place next to
     * the no-data view.
     */
    internal fun replaceWithNoDataView(noDataView : ErrorChartView){
        this.noDataView = noDataView
        // If the error view has no layout params yet, none of these sizes is applied before it is
        // added.
        noDataView.layoutParams?.width = LinearLayout.LayoutParams.MATCH_PARENT
        // In overview, both the error view and this container wrap their content so that the card
        // shrinks; in other modes the error view fills the space.
        if(mViewType == ComponentViewTypeEnum.OVERVIEW) {
            this.noDataView?.layoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        else
            this.noDataView?.layoutParams?.height = LinearLayout.LayoutParams.MATCH_PARENT

        removeView(nestedScrollView)
        addView(noDataView)
        isNoDataShowing = true
        // The listener receives true here; the sentiment setChanged sends false when it swaps
        // back.
        noDataViewSetListener?.invoke(true)
    }

    /**
     * Each content reverts its own chart; this container's filter fields are left unchanged.
     */
    internal fun revert(){
        zCharts?.forEach {
            it.revertChart()
        }
    }

    internal fun retainDataSelectedState(){
        zCharts?.forEach {
            it.retainDataSelectedState()
        }
    }

}
