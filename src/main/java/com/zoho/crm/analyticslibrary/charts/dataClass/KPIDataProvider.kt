/*
 * Turns a dashboard component's first chunk into KPI rows for charts. The companion's getChartData
 * first checks that vertical groupings and a non-null total aggregate exist. It then builds a
 * KPIDataProvider and runs constructData, which reads tooltip text from the first grouping and
 * aggregate columns and picks one of two builders by KPI type. The simple builder yields one row
 * comparing the current and previous top-level groupings, while the other pairs their
 * sub-groupings by value. Every row comes from getKPIData, which formats the rate and copies
 * grouping names and values; a failure routed through handleFaultyData sets kpiDataList to null.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.kpi.ZCRMKPIType
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.GroupingConfigData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Objective
import java.text.DecimalFormat

/**
 * Result holder read after constructData: kpiDataList, toolTipTitle, toolTipLabel and
 * yAxisAggregationType only carry values once it has run, and toolTipTitle stays uninitialised if
 * the first grouping column has no custom groups.
 */
internal class KPIDataProvider(
    private val mContext: Context,
    component: ZCRMDashboardComponent,
    private val kpiType: ZCRMKPIType
) : DataProvider(component) {
    /**
     * Nullable; when absent, getKPIData leaves rateColor and growth at the KPIData defaults.
     */
    private val objective: Objective? = component.objective
    /**
     * Captured once from the first chunk at construction; both builders search only this list,
     * while getcomparisonKey walks every chunk.
     */
    private val verticalGroupingList =
        component.componentChunks.first().verticalGroupingList
    /**
     * The first grouping column's custom groups (current, previous period); data without them is
     * faulty (kpiDataList null).
     */
    lateinit var toolTipTitle: Pair<String, String?>
    /**
     * Set in constructData to the label of the first aggregate column.
     */
    var toolTipLabel: String = String()
    /**
     * Stays null unless the first aggregate column's label equals the record-count string
     * resource.
     */
    var yAxisAggregationType: String? = null
    /**
     * Null before constructData and after any failure routed through handleFaultyData, so null
     * marks unusable data while an empty list means no grouping matched.
     */
    var kpiDataList:ArrayList<KPIData>? = null

    companion object {

        /**
         * Rejects components whose first chunk has no vertical groupings before any provider is
         * built.
         */
        private fun isDataSufficient(component:ZCRMDashboardComponent):Boolean{
            if(component.componentChunks.first().verticalGroupingList.isEmpty()){
                return false
            }
            return totalAggregateCheck(component)
        }

        private fun totalAggregateCheck(component: ZCRMDashboardComponent):Boolean{
            val totalAggregate =
                component.componentChunks.first().verticalGroupingTotalAggregate
            // Requires at least one total aggregate and a non-null value on its first entry.
            return !totalAggregate.isNullOrEmpty() && totalAggregate.first().value != null
        }

        /**
         * Returns null when data is insufficient or an IllegalArgumentException escapes type
         * lookup or construction; failures handled inside constructData instead return a provider
         * whose kpiDataList is null.
         */
        suspend fun getChartData(context: Context, component: ZCRMDashboardComponent): DataProvider? {

            if(isDataSufficient(component)){
                try {
                    val kpiType = CommonUtils.getKPIType(component.type)
                    val kpiDataProvider = KPIDataProvider(context, component, kpiType)
                    kpiDataProvider.constructData()
                    return kpiDataProvider
                } catch (exception: IllegalArgumentException) {
                }
            }
            return null
        }
    }

    override suspend fun constructData() {
        // Starts empty so the builders can append; handleFaultyData may later replace it with
        // null.
        kpiDataList = arrayListOf()
        val chunk = component.componentChunks.first()
        toolTipLabel = chunk.aggregateColumnInfoList.first().label
        // The first custom group labels the current period and an optional second one the
        // previous; with no custom groups the method logs and returns before any row is built.
        chunk.groupingColumnInfoList.first().customGroups?.run {
            val current =
                this.first().label!!
            val previous =
                if(this.size == 2) this.second().label else null
            toolTipTitle = Pair(current, previous)
        } ?: return handleFaultyData(IllegalStateException("KPI grouping without custom groups"))
        chunk.aggregateColumnInfoList.first().run{
            if (label == mContext.getString(R.string.zcrma_record_count)) {
                yAxisAggregationType = this.aggregationTypes?.first()
            }
        }
        // These three types compare whole top-level groupings; every other type compares their
        // sub-groupings.
        if(kpiType == ZCRMKPIType.STANDARD || kpiType == ZCRMKPIType.GROWTH_INDEX || kpiType == ZCRMKPIType.BASIC){
            constructSimpleKPIData()
        }else{
            constructKPIData()
        }
    }

    /**
     * Pairs current and previous sub-groupings by equal value, each previous item used at most
     * once. Example: current [A, B] and previous [B, C] give rows (A, none), (B, B), then (none,
     * C), in that order.
     */
    private fun constructKPIData() {
        val groupingValuesList = getcomparisonKey()
        try {
            var currentVerticalAggregation:ArrayList<VerticalGrouping>? = null
            var prevVerticalAggregation:ArrayList<VerticalGrouping>? = null
            verticalGroupingList.forEach { grouping ->
                if (grouping.value == groupingValuesList.first().first?.value) {
                    currentVerticalAggregation = grouping.subGrouping
                }
                // BASIC and RANKINGS never look up a previous grouping, so the non-null assertion
                // on the second custom group is skipped for them.
                if (kpiType != ZCRMKPIType.BASIC && kpiType != ZCRMKPIType.RANKINGS) {
                    if (grouping.value == groupingValuesList.first().second!!.value) {
                        prevVerticalAggregation = grouping.subGrouping
                    }
                }
            }
            if (currentVerticalAggregation != null) {
                // Indices of previous sub-groupings already paired, so duplicate values in the
                // current list cannot claim the same previous item twice.
                val currentPrevMatchingIndexList = arrayListOf<Int>()
                currentVerticalAggregation?.forEach { cVItem ->
                    if (prevVerticalAggregation != null) {
                        var isMatched = false
                        for (index in prevVerticalAggregation!!.indices) {
                            if (currentPrevMatchingIndexList.contains(index)) continue
                            if (cVItem.value == (prevVerticalAggregation!![index]).value) {
                                kpiDataList?.add(
                                    getKPIData(
                                        cVItem,
                                        (prevVerticalAggregation!![index]),
                                        getcomparisonKey().first().second?.value
                                    )
                                )
                                currentPrevMatchingIndexList.add(index)
                                isMatched = true
                                break
                            }
                        }
                        if (!isMatched) {
                            kpiDataList?.add(
                                getKPIData(
                                    cVItem,
                                    null,
                                    getcomparisonKey().first().second?.value
                                )
                            )
                        }
                    } else {
                        kpiDataList?.add(
                            getKPIData(
                                cVItem,
                                null,
                                getcomparisonKey().first().second?.value
                            )
                        )
                    }
                }
                // Appends previous sub-groupings left unpaired, after all current rows.
                if (prevVerticalAggregation != null) {
                    prevVerticalAggregation?.forEachIndexed { index, _ ->
                        if (!currentPrevMatchingIndexList.contains(index)) {
                            kpiDataList?.add(
                                getKPIData(
                                    null,
                                    (prevVerticalAggregation!![index]),
                                    getcomparisonKey().first().second?.value
                                )
                            )
                            currentPrevMatchingIndexList.add(index)
                        }
                    }
                }
            } else if (prevVerticalAggregation != null) {
                // With no current grouping found, each previous sub-grouping becomes a row with no
                // current side.
                prevVerticalAggregation?.forEach { pVItem ->
                    kpiDataList?.add(
                        getKPIData(
                            null,
                            pVItem
                        )
                    )
                }
            }
        } catch (exception: Exception) {
            // Any exception here, including a missing second custom group for types that need it,
            // is logged and clears kpiDataList.
            exception.printStackTrace()
            AnalyticsLogger.logFailureOf(exception)
            handleFaultyData(exception)
        }
    }


    /**
     * Finds the top-level groupings whose values equal the first and second custom group values
     * and turns them into exactly one row.
     */
    private fun constructSimpleKPIData() {
        val groupingValuesList = getcomparisonKey()
        try {
            var currentVerticalAggregation:VerticalGrouping? = null
            var prevVerticalAggregation:VerticalGrouping? = null
            verticalGroupingList.forEach { grouping ->
                if (grouping.value == groupingValuesList.first().first?.value) {
                    currentVerticalAggregation = grouping
                }
                if (kpiType != ZCRMKPIType.BASIC && kpiType != ZCRMKPIType.RANKINGS) {
                    if (grouping.value == groupingValuesList.first().second!!.value) {
                        prevVerticalAggregation = grouping
                    }
                }
            }
            val kpiData = getKPIData(currentVerticalAggregation, prevVerticalAggregation, getcomparisonKey().first().second?.value)
            kpiDataList?.add(kpiData)
        } catch (exception: Exception) {
            exception.printStackTrace()
            AnalyticsLogger.logFailureOf(exception)
            handleFaultyData(exception)
        }
    }

    /**
     * Yields one pair per chunk: the first and, if present, second custom group of the last
     * grouping column in that chunk that has custom groups; a chunk without any gives (null,
     * null). Callers here read only the first pair.
     */
    fun getcomparisonKey(): ArrayList<Pair<GroupingConfigData?, GroupingConfigData?>> {
        val comparisonKeyList = arrayListOf<Pair<GroupingConfigData?, GroupingConfigData?>>()
        component.componentChunks.forEach {
            var valuePair:Pair<GroupingConfigData?, GroupingConfigData?>? = null
            it.groupingColumnInfoList.forEach { group ->
                group.customGroups?.run {
                    valuePair = if (this.size > 1) {
                        Pair(
                            this.first(),
                            this.second()
                        )
                    } else {
                        Pair(this.first(), null)
                    }
                }
            }
            if(valuePair != null){
                comparisonKeyList.add(valuePair!!)
            }else{
                comparisonKeyList.add(Pair(null, null))
            }
        }
        return comparisonKeyList
    }

    private fun getKPIData(
        cVerticalGrouping: VerticalGrouping?,
        pVerticalGrouping: VerticalGrouping?,
        pLabel: String? = null
    ): KPIData {
        // Index 0 holds the current aggregate and index 1 the previous; a missing side stays 0.0.
        val chartAttributeValues = arrayOf(0.0, 0.0)
        val kpiData = KPIData()
        val cValue =
            cVerticalGrouping?.run {
                // Goes through Float before Int, so a value like 12.7 becomes 12; a null aggregate
                // gives 0.
                kpiData.cData = aggregates.first().value?.toFloat()?.toInt() ?: 0
                kpiData.cLabel = aggregates.first().label
                chartAttributeValues[0] = aggregates.first().value ?: 0.0
                chartAttributeValues.first().toInt()
            }

        // For BASIC and RANKINGS pValue is null and pLabel keeps its default.
        val pValue = if (kpiType != ZCRMKPIType.BASIC && kpiType != ZCRMKPIType.RANKINGS) {
            kpiData.pLabel = getcomparisonKey().first().second!!.label.toString()
            pVerticalGrouping?.run {
                kpiData.pData = aggregates.first().label
                chartAttributeValues[1] = aggregates.first().value ?: 0.0
                chartAttributeValues.second().toInt()
            }
        } else {
            null
        }

        // cValue is null when there is no current grouping; pValue is null when there is no
        // previous one or the type ignores it.
        kpiData.recordCount = RecordCount(cValue, pValue)

        if (cVerticalGrouping != null) {
            kpiData.name = cVerticalGrouping.label
        } else if (pVerticalGrouping != null) {
            kpiData.name = pVerticalGrouping.label
        }

        // calculatePercent is called only when at least one side is non-zero; when both are zero
        // the rate is 0.0.
        val rateValue: Double? =
            if (chartAttributeValues.first() != 0.0 || chartAttributeValues.second() != 0.0) {
                calculatePercent(
                    chartAttributeValues.first(),
                    chartAttributeValues.second()
                )
            } else {
                0.0
            }
        // The sign is dropped; direction is carried by growth. Examples: 25.0 % 25 is 0, giving
        // "25%"; -12.5 % -12 is -0.5, so it formats as "12.5%"; 0.0 % 0 is NaN, so zero falls to
        // "0%"; a null rate shows "100%".
        kpiData.rate = when {
            rateValue != null && rateValue % rateValue.toLong() == 0.0 -> "${kotlin.math.abs(rateValue.toLong())}%"
            rateValue != null && rateValue == 0.0 -> "0%"
            rateValue == null -> "100%"
            else -> "${DecimalFormat("#0.0").format(kotlin.math.abs(rateValue))}%"
        }

        objective?.run {
            // The returned pair supplies the outcome first and the growth direction second.
            val rateColor = getRateColor(rateValue, this)
            kpiData.rateColor = rateColor.first
            kpiData.growth = rateColor.second
        }

        component.componentChunks.first().groupingColumnInfoList.first().name?.run {
            kpiData.currentPrimaryAPIName = this
        }
        kpiData.currentPrimaryAPINameLabel =
            component.componentChunks.first().groupingColumnInfoList.first().label
        getcomparisonKey().first().first?.run {
            // A value starting with [" is reduced to characters 2 to 11 and 15 to 24 joined by a
            // comma; any other value is copied as it is.
            kpiData.currentPrimaryAPIValue = if (value.startsWith("[\"")) {
                "${value.substring(2, 12)},${value.substring(15, 25)}"
            } else {
                value
            }
            kpiData.currentPrimaryAPIValueLabel = label
        }

        // Only when a second grouping column exists is the current grouping's own value recorded
        // as the secondary value.
        if (component.componentChunks.first().groupingColumnInfoList.size > 1) {
            component.componentChunks.first().groupingColumnInfoList.second().name?.run {
                kpiData.secondaryAPIName = this
                kpiData.secondaryAPINameLabel=component.componentChunks.first().groupingColumnInfoList.second().label
            }
            val primaryValue = cVerticalGrouping?.value
            if (cVerticalGrouping != null && primaryValue != null) {
                kpiData.secondaryAPIValue =
                    if (primaryValue.startsWith("[\"")) {
                        primaryValue.substring(2, 12) + "," + primaryValue.substring(
                            15,
                            25
                        )
                    } else {
                        primaryValue
                    }
                kpiData.secondaryAPIValueLabel = cVerticalGrouping.label
            } else if (kpiData.secondaryAPIName != null){
                kpiData.secondaryAPIValue = "\${EMPTY}"
                kpiData.secondaryAPIValueLabel = "\${EMPTY}"
            }
        }

        // Previous-period fields are filled only for these three types, taken from the second
        // custom group of the first chunk.
        if (kpiType == ZCRMKPIType.STANDARD || kpiType == ZCRMKPIType.GROWTH_INDEX || kpiType == ZCRMKPIType.SCORECARD) {
            component.componentChunks.first().groupingColumnInfoList.first().name?.run {
                kpiData.prevPrimaryAPIName = this
                kpiData.prevPrimaryAPINameLabel =
                    component.componentChunks.first().groupingColumnInfoList.first().label
            }

            getcomparisonKey().first().second?.run {
                kpiData.prevPrimaryAPIValue = value
                kpiData.prevPrimaryAPIValueLabel = label
            }
        }

        return kpiData
    }

    /**
     * The null list is the failure signal read by callers; the exception goes to the non-fatal
     * handler rather than being rethrown.
     */
    private fun handleFaultyData(exception: Exception) {
        kpiDataList = null
        AnalyticsLogger.handleNonFatalException(exception)
    }

    /**
     * One displayed KPI row; fields that getKPIData does not set keep these defaults, such as rate
     * "100%", pData "0" and pLabel "no Data".
     */
    internal class KPIData{
        var cData:Int = 0
        var cLabel:String = "0"
        var rate:String = "100%"
        var rateColor:ZCRMOutcome = ZCRMOutcome.POSITIVE
        var growth:ZCRMGrowth = ZCRMGrowth.INCREASE
        var pData:String = "0"
        var pLabel:String = "no Data"

        var name: String? =null
        var recordCount: RecordCount = RecordCount()

        var currentPrimaryAPIName:String = "\${EMPTY}"
        var currentPrimaryAPINameLabel: String = "\${EMPTY}"
        var currentPrimaryAPIValue: String = "\${EMPTY}"
        var currentPrimaryAPIValueLabel:String? = null
        var secondaryAPIName: String? =null
        var secondaryAPINameLabel: String? =null
        var secondaryAPIValue: String? =null
        var secondaryAPIValueLabel: String? =null
        var prevPrimaryAPINameLabel: String? =null
        var prevPrimaryAPIName: String? =null
        var prevPrimaryAPIValue: String? =null
        var prevPrimaryAPIValueLabel: String? =null
    }
}
