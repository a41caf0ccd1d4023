/*
 * Holds a chart's id, name, built data and the user's filter choices, and tracks when those
 * choices need the chart rebuilt. Each filter setter sets isFilterChanged to true, and that setter
 * in turn raises shouldReBuildChart. In this class, only clearFilters lowers those flags. The
 * default change-filter listener opens DetailedComponent for this chart.
 */
package com.zoho.crm.analyticslibrary.charts

import com.zoho.charts.model.data.DataEntry2 as ChartEntry

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.charts.builder.data.ZCRMADataBuilder
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.view.detailedpage.DetailedComponent

class ZCRMAChart(override var id: Long, override var name: String): Chart, ZCRMAFilterChart {
    var isDataSufficient = true
    lateinit var component: ZCRMBaseComponent
    var data : ZCRMADataBuilder? = null

    internal var xAxisMin: Double? = null

    internal var isSortByCompetitorEnabled : Boolean? = null
        set(value) {
            field = value
            isFilterChanged = true
        }
    internal var isSortByCompetitorVisible = true
        set(value) {
            field = value
            isFilterChanged = true
        }
    internal var competitors : ArrayList<String>? = null
        set(value) {
            field = value
            isFilterChanged = true
        }
    internal var competitorQuadrantAnalysis : CommonUtils.Companion.CompetitorQuadrantAnalysis? = null
        set(value) {
            field = value
            isFilterChanged = true
        }
    internal var sentimentFilter : CommonUtils.Companion.SentimentFilter? = null
        set(value) {
            field = value
            isFilterChanged = true
        }
    internal var anomalyFilter: String? = null
        set(value) {
            field = value
            isFilterChanged = true
        }
    /**
     * Adding to or removing from these lists does not go through a setter, so it does not set
     * isFilterChanged.
     */
    internal var legendEntriesToRemove : ArrayList<Pair<String,String>> = ArrayList()
    internal var legendEntriesToAdd : ArrayList<Pair<String,String>> = ArrayList()
    internal var survey: String? = null
        set(value) {
            field = value
            isFilterChanged = true
        }
    internal var selectedEntries: ArrayList<ChartEntry> = ArrayList()
    /**
     * Setting false leaves shouldReBuildChart as it was, so a pending rebuild is not cancelled.
     */
    internal var isFilterChanged = false
        set(value) {
            field = value
            if (value) {
                shouldReBuildChart = true
            }
        }
    internal var isNoDataViewShowing : Boolean = false
    internal var shouldReBuildChart = false

    internal var currentSortOption : Pair<String,CommonUtils.Companion.SortOrder>? = null
        set(value) {
            field = value
            isFilterChanged = true
        }

    fun clearFilters(){//To find all variables set to null
        competitorQuadrantAnalysis = null
        isSortByCompetitorEnabled = null
        sentimentFilter = null
        survey = null
        competitors = null
        currentSortOption = null
        anomalyFilter= null
        // These resets must come after the null assignments above, since each of those sets
        // isFilterChanged and shouldReBuildChart back to true.
        isNoDataViewShowing = false
        shouldReBuildChart = false
        isFilterChanged = false
        legendEntriesToAdd.clear()
        legendEntriesToRemove.clear()
    }

    fun clearData(){
        data = null
    }

    /**
     * This is copied from isDataSufficient once, at construction, so it starts true; later changes
     * to isDataSufficient do not reach it.
     */
    private var changeFilterAvailable: Boolean = isDataSufficient

    override fun isChangeFilterAvailable() = changeFilterAvailable

    override fun setChangeFilterAvailable(value: Boolean) { changeFilterAvailable = value }

    override fun getOnChangeFilter() = changeFilterListener

    override fun setOnChangeFilter(listener: ((Any?) -> Unit)?) { changeFilterListener = listener }

    /**
     * The argument must be a Context, or the cast throws; the chart's id is stored under
     * "currentComponentID" in "themePref" before the detail screen starts.
     */
    private var changeFilterListener: ((Any?) -> Unit)? = {
        (it as Context).apply {
            val intent = Intent(this, DetailedComponent::class.java).apply {
                applicationContext.getSharedPreferences("themePref", Context.MODE_PRIVATE)
                    .edit().putLong("currentComponentID",id).apply()
                putExtra("module", Module.VOC)

                // Only the component with apiName "Keywords_Tabular_View" opens without the filter
                // flag; reading component here throws if it was never assigned.
                if("Keywords_Tabular_View"!=this@ZCRMAChart.component.apiName)
                   putExtra("SHOULD_OPEN_FILTER",true)
                // This flag is needed to start an activity from a Context that is not an Activity,
                // such as the application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ContextCompat.startActivity(this, intent, null)
        }
    }

}
