/*
 * Builds the Android view for a cohort or tabular chart and wires its sorting and tap handling.
 * build() checks isDataSufficient() and calls getChartView(), which picks cohort or table
 * rendering from the data's type, sizes it with getDimension(), and wraps a ZCRMAChartContent in a
 * ZCRMAChartView before setting data, dimensions and listeners. For two keyword components, the
 * sort chosen by the user is kept in mChart.currentSortOption and currentSortOrder, restored on
 * the next build, and its icons are re-applied after the first layout. Tooltip sets gathered from
 * cohort data into mToolTipMap are looked up when a cell is tapped.
 */
package com.zoho.crm.analyticslibrary.charts.builder.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.ZCRMAChart
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMACohortData
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMATableViewData
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMATabularData
import com.zoho.crm.analyticslibrary.charts.builder.ui.tapHandler.closeBottomSheet
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartContent
import com.zoho.crm.analyticslibrary.charts.builder.view.ZCRMAChartView
import com.zoho.crm.analyticslibrary.charts.uiBuilder.Dimension
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.drilldown.ToolTip
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.zcrmvtable.ZCRMVTableTheme
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableView

class ZCRMATableBuilder(override val mContext: Context, override val mChart: ZCRMAChart, override val mViewType: CommonUtils.ComponentViewTypeEnum) : ZCRMATableViewBuilder {
    /**
     * Keyed by (row value, column title), as looked up in setListeners; filled only from cohort
     * data, and putAll adds to it on every getChartView call, so later sets replace earlier ones
     * with the same key.
     */
    private val mToolTipMap = HashMap<Pair<String, String>, ToolTipDataSet>()
    /**
     * Sort order per column header; a missing entry means the column has not been sorted yet.
     * sortTable reads its entry with !!, so it depends on an entry being set here first.
     */
    private var currentSortOrder = HashMap<ZCRMVTableTitle, CommonUtils.SortOrder>()

    /**
     * tableData, when given, replaces mChart.data when choosing the branch. isNoDataViewShowing
     * only skips setData; dimensions and listeners are still applied.
     */
    private fun getChartView(isNoDataViewShowing: Boolean = false, tableData: ZCRMATableViewData? = null): View {
        val dimension: Dimension
        val chart: View
        val content: ZCRMAChartContent
        var zcrmvTableData: ZCRMVTableData? = null
        // Used by the cohort branch only; the tabular branch declares its own TABLE type.
        val type = ZCRMBaseComponent.Type.COHORT
        val data = tableData ?: mChart.data
        if (data is ZCRMACohortData) {
            mToolTipMap.putAll(data.mToolTipMap)
            zcrmvTableData = data.zcrmaTableViewData?.zcrmvTableData
            dimension = getDimension(type, zcrmvTableData)
            content = ZCRMAChartContent(getContextThemeWrapper(mContext), mChart.data!!, type, mViewType, dimension)
            chart = ZCRMAChartView(getContextThemeWrapper(mContext), content, type, mViewType)
        } else {
            // Data that is neither cohort nor tabular gets the insufficient-data view.
            if (data !is ZCRMATabularData) return getInsufficientDataView(mViewType)
            val type = ZCRMBaseComponent.Type.TABLE
            zcrmvTableData = data.zcrmaTableViewData.zcrmvTableData
            dimension = getDimension(type, zcrmvTableData)
            content = ZCRMAChartContent(getContextThemeWrapper(mContext), mChart.data!!, type, mViewType, dimension)

            // The keyword header text, saved-sort restore, sort button and layout hook apply only
            // to these two component api names.
            if ("Keywords_Tabular_View" == mChart.component.apiName || "Keywords_Associated_With_Competitors_Tabular_View" == mChart.component.apiName) {
                content.overallCustomerCount?.setBackgroundColor(Color.TRANSPARENT)
                content.overallCustomerCount?.gravity = Gravity.START
                content.overallCustomerCount?.text = mContext.getString(R.string.total_keywords, data.keywordsCount.toString())

                // The saved option holds a header title string, matched back to a header object
                // here. Seeding currentSortOrder makes the next tap toggle from it: a saved
                // ("Count", DESC) becomes ASC on the next tap. The sorted rows replace
                // zcrmvTableData before setData below.
                mChart.currentSortOption?.let { sortOption ->
                    val title = zcrmvTableData?.headers?.find { it.title == sortOption.first }
                    title?.let { titleM ->
                        currentSortOrder[titleM] = sortOption.second
                        data.currentSortOption = Pair(titleM, sortOption.second)
                        val sortedData = data.getSortedTableData(titleM, sortOption.second)
                        sortedData?.let {
                            zcrmvTableData = it
                        }
                    }
                }

                // Read once here so that the layout listener can use it later.
                val competitorHeader = data.optCompetitorSplitHeader()
                content.zcrmvTableView?.onSortButtonSelect {
                    AnalyticsLogger.logger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.TableSort)
                    sortCompetitorTable(it, data, content)
                    // Stores the sort as a title string so it survives a rebuild; if the data has
                    // no current option, ASC is stored.
                    mChart.currentSortOption = Pair(data.currentSortOption?.first?.title ?: "", data.currentSortOption?.second ?: CommonUtils.SortOrder.ASC)
                }

                content.noDataView?.layoutParams?.apply {
                    // The overview gets a wrap-content no-data view, while other views get 80% of
                    // the screen height, for example 1600 px on a 2000 px tall display.
                    height = if (mViewType == CommonUtils.ComponentViewTypeEnum.OVERVIEW) {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        (mContext.resources.displayMetrics.heightPixels * 0.8).toInt()
                    }
                }
                // Re-applies the stored sort state once the table has been laid out
                content.zcrmvTableView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first keeps this to one run, after the first
                        // layout, when the header buttons exist.
                        content.zcrmvTableView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        competitorHeader?.let { titleDetail->
                            content.zcrmvTableView?.modifyButtonVisibility(titleDetail, mChart.isSortByCompetitorEnabled ?: data.isSortByCompetitorEnabled)
                        }
                        // Only the icons and button state are re-applied, because the sorted rows
                        // were already passed to setData.
                        mChart.currentSortOption?.let { sortOption ->
                            zcrmvTableData?.let { table ->
                                table.headers?.find { it.title == sortOption.first }?.let { titleDetail ->
                                    sortTable(titleDetail, data, content)
                                }
                            }

                        }
                    }
                })
            }
            content.zcrmvTableView?.setFirstColumnFixed(true)

            // Carries the data's competitor, survey, sentiment filter and competitor-sort state on
            // the chart view.
            chart = ZCRMAChartView(getContextThemeWrapper(mContext), content, type, mViewType).apply {
                currentCompetitors = data.currentCompetitors
                currentSurvey = data.currentSurvey
                currentSentimentFilter = data.filter
                isSortByCompetitorEnabled = data.isSortByCompetitorEnabled
            }
        }
        val tableView = content.zcrmvTableView
        tableView?.let {
            if (!isNoDataViewShowing)
                tableView.setData(zcrmvTableData)
            setTableDimensions(tableView, dimension)
            setListeners(tableView)
        }
        return chart
    }

    /**
     * In the overview, the height is a header plus 52dp per row across all sections. The cohort
     * header is 104dp and the table header is 52dp, so a table with 3 rows gets 52 + 156 = 208dp,
     * in pixels. Other view types fill the parent.
     */
    private fun getDimension(type: ZCRMBaseComponent.Type, zcrmvTableData: ZCRMVTableData?): Dimension {
        val height = if (mViewType == CommonUtils.ComponentViewTypeEnum.OVERVIEW) {
            var rowCount = 0
            if (zcrmvTableData != null) {
                zcrmvTableData.sections?.forEach {
                    rowCount += it.rowList.size
                }
            }
            if (type == ZCRMBaseComponent.Type.COHORT) {
                CommonUtils.dpToPx(104) + (CommonUtils.dpToPx(52) * rowCount)
            } else {
                CommonUtils.dpToPx(52) + (CommonUtils.dpToPx(52) * rowCount)
            }
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        return Dimension(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * Runs on each sort button tap. It records the new order, replaces the table's rows, updates
     * the icons and reports the change through onSortChanged.
     */
    private fun sortCompetitorTable(title: ZCRMVTableTitle, data: ZCRMATabularData, content: ZCRMAChartContent) {
        // The competitor split column is only sortable while sorting by competitor is enabled
        if (title.title == mContext.getString(R.string.competitor_split_camel) && !(mChart.isSortByCompetitorEnabled ?: data.isSortByCompetitorEnabled)) {
            return
        }
        // Any exception here is swallowed, leaving the table as it was.
        try {
            // The order cycles from unsorted to ASC, then from ASC to DESC and from DESC back to
            // ASC.
            if (currentSortOrder[title] == null) {
                currentSortOrder[title] = CommonUtils.SortOrder.ASC
            } else {
                if (currentSortOrder[title] == CommonUtils.SortOrder.ASC) {
                    currentSortOrder[title] = CommonUtils.SortOrder.DESC
                } else {
                    currentSortOrder[title] = CommonUtils.SortOrder.ASC
                }
            }
            data.currentSortOption = Pair(title, currentSortOrder[title]!!)
            val sortedData = data.getSortedTableData(title, currentSortOrder[title]!!)
            // If no sorted data comes back, the new order is still recorded, but the view is not
            // changed.
            sortedData?.let {
                content.zcrmvTableView?.setChanged(sortedData)
                if (currentSortOrder[title]!! == CommonUtils.SortOrder.ASC) {
                    content.zcrmvTableView?.modifyAscendingIconVisibility(title, false)
                } else {
                    content.zcrmvTableView?.modifyDescendingIconVisibility(title, false)
                }
                val competitorHeader = data.optCompetitorSplitHeader()
                competitorHeader?.let {
                    // While competitor sorting is disabled, sorting any other column hides the
                    // competitor split column's button.
                    if (!data.isSortByCompetitorEnabled && title.title != competitorHeader.title) {
                        content.zcrmvTableView?.modifyButtonVisibility(competitorHeader, false)
                    }
                }
                content.onSortChanged(true)
            }
        } catch (_: Exception) {

        }

    }

    /**
     * Re-applies the icon and competitor button state for an already stored order without
     * re-sorting the rows. If currentSortOrder has no entry for the title, the caught exception
     * ends it with no change.
     */
    private fun sortTable(title: ZCRMVTableTitle, data: ZCRMATabularData, content: ZCRMAChartContent) {
        try {
            if (currentSortOrder[title]!! == CommonUtils.SortOrder.ASC) {
                content.zcrmvTableView?.modifyAscendingIconVisibility(title, false)
            } else {
                content.zcrmvTableView?.modifyDescendingIconVisibility(title, false)
            }
            val competitorHeader = data.optCompetitorSplitHeader()
            competitorHeader?.let {
                if (!data.isSortByCompetitorEnabled && title.title != competitorHeader.title) {
                    content.zcrmvTableView?.modifyButtonVisibility(competitorHeader, false)
                }
            }
            content.onSortChanged(true)

        } catch (_: Exception) {

        }

    }

    /**
     * With no rows, the chart is marked as showing its no-data view and built without setting
     * table data.
     */
    override fun build() = if (isDataSufficient()) {
        getChartView()
    } else {
        mChart.noDataViewShowing = true
        getChartView(true)
    }

    /**
     * Builds directly from supplied table data and returns the bare content rather than a
     * ZCRMAChartView. The insufficient-data view takes precedence over the empty-sections check.
     * Unlike getChartView, it adds no tooltips, so taps only close the bottom sheet.
     */
    fun getTableView(zcrmaTableViewData: ZCRMATableViewData): View {
        return if (!zcrmaTableViewData.isDataSufficient) {
            getInsufficientDataView(mViewType)
        } else {
            if (zcrmaTableViewData.zcrmvTableData.sections.isNotEmpty()) {
                val type = ZCRMBaseComponent.Type.TABLE
                val zcrmvTableData = zcrmaTableViewData.zcrmvTableData
                val dimension = getDimension(type, zcrmvTableData)
                val content = ZCRMAChartContent(getContextThemeWrapper(mContext), mChart.data!!, type, mViewType, dimension)
                content.zcrmvTableView?.setFirstColumnFixed(true)
                content.zcrmvTableView?.setData(zcrmvTableData)
                content.zcrmvTableView?.let {
                    setTableDimensions(it, dimension)
                    setListeners(it)
                }
                content
            } else {
                getNoDataView(mViewType)
            }
        }
    }

    /**
     * Data is sufficient only when cohort or tabular data has at least one section; any other data
     * type counts as insufficient.
     */
    override fun isDataSufficient(): Boolean {
        val tableData = if (mChart.data is ZCRMACohortData) {
            (mChart.data as ZCRMACohortData).zcrmaTableViewData?.zcrmvTableData
        } else if (mChart.data is ZCRMATabularData) {
            (mChart.data as ZCRMATabularData).zcrmaTableViewData.zcrmvTableData
        } else {
            null
        }
        return tableData?.sections?.isNotEmpty() ?: false
    }

    override val tableTheme: ZCRMVTableTheme
        get() = CommonUtils.getZCRMVTableTheme(mContext)


    override fun setTableDimensions(zcrmvTableView: ZCRMVTableView, dimension: Dimension) {
        zcrmvTableView.data?.let {
            // Only overview tables taller than UI.CardSize.max are capped to it; all others wrap
            // their content. Nothing is changed while the view has no data.
            zcrmvTableView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (mViewType == CommonUtils.ComponentViewTypeEnum.OVERVIEW && dimension.height > UI.CardSize.max) UI.CardSize.max else ViewGroup.LayoutParams.WRAP_CONTENT)
            zcrmvTableView.setPadding(UI.Padding.dp16, 0, 0, 0)
        }
    }

    private fun setListeners(view: ZCRMVTableView) {
        // The second value of dataListenerPair, when present, is used as the row key instead of
        // sectionValue. A tap with no column title does nothing. A key with no tooltip set closes
        // the bottom sheet instead of broadcasting.
        view.dataListener({ sectionTitle, sectionValue, popupSectionTitleText, title, openPopup, headerIcon, dataListenerPair ->
            val secondData = dataListenerPair?.second
            val titleData = title?.title
            if (secondData != null && titleData != null) {
                val set = mToolTipMap[Pair(secondData, titleData)]
                if (set != null)
                    ToolTip.broadcastData(mContext, set)
                else
                    closeBottomSheet(mContext)
            } else if (titleData != null) {
                val set = mToolTipMap[Pair(sectionValue, titleData)]
                if (set != null)
                    ToolTip.broadcastData(mContext, set)
                else
                    closeBottomSheet(mContext)
            }
        })
    }
}
