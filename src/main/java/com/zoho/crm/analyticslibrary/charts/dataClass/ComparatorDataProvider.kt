/*
 * Builds the model for a comparator chart from a dashboard component: one grouping list shared by
 * every chunk, plus one detail record per chunk and grouping holding labels, API values, aggregate
 * values and a growth rate. getChartData is the entry point; it creates the provider and awaits
 * constructData, which fills comparatorData in place. Per-chunk comparison keys are computed once
 * at construction and read by chunk position while values are matched. The fiscal-year settings
 * are fetched lazily, under a mutex shared by all instances, only when a grouping value refers to
 * a fiscal year. Any failure other than a network error leaves comparatorData null.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context

import com.zoho.crm.analytics.utils.domain.FiscalYearUtil
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.isNetworkError
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.repository.OrgRepository
import com.zoho.crm.charts.commons.ZCRMGrowth
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.GroupingConfigData
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent.Companion.VerticalGrouping
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import java.text.DecimalFormat
import kotlin.math.abs

/**
 * The component is passed to DataProvider first, so it is already available when comparisonKeyList
 * is initialised below.
 */
class ComparatorDataProvider(
    val context: Context,
    component: ZCRMDashboardComponent
) : DataProvider(component) {
    /**
     * Stays null before constructData runs and after any non-network failure inside it; callers
     * must check for null.
     */
    var comparatorData: ComparatorData? = null
    /**
     * Has one entry per component chunk, in chunk order, so constructData can look it up with its
     * running chunk index.
     */
    private val comparisonKeyList = getComparisonKey()
    /**
     * Loaded on the first fiscal-year lookup and then reused for the life of this provider.
     */
    private lateinit var fiscalYear: ZCRMCompanyInfo.FiscalYear

    companion object {
        /**
         * Shared by every provider instance, so concurrent fiscal-year fetches run one at a time.
         */
        private val apiCallMutex = Mutex()

        /**
         * True when at least one chunk has a vertical grouping; without any there are no values to
         * match against the groupings.
         */
        private fun isDataSufficient(component: ZCRMDashboardComponent): Boolean {
            return component.componentChunks.any {
                it.verticalGroupingList.size > 0
            }
        }

        /**
         * Returns null without building anything when the data is insufficient; otherwise it waits
         * for constructData, so the returned provider is fully built, or holds null data after a
         * handled failure.
         */
        suspend fun getChartData(
            context: Context,
            component: ZCRMDashboardComponent
        ): DataProvider? {
            return if (isDataSufficient(component).not()) {
                null
            } else {
                val comparatorDataProvider = ComparatorDataProvider(context, component)
                comparatorDataProvider.constructData()
                return comparatorDataProvider
            }
        }
    }

    private fun getComparisonKey(): ArrayList<Pair<GroupingConfigData?, GroupingConfigData?>> {
        val comparisonKeyList = ArrayList<Pair<GroupingConfigData?, GroupingConfigData?>>()
        // Uses each chunk's last grouping column; its first custom group becomes the displayed key
        // and its second, if any, the key to compare against.
        component.componentChunks.forEach { chunk ->
            val value = chunk.groupingColumnInfoList[chunk.groupingColumnInfoList.size - 1]
            var valPair : Pair<GroupingConfigData?, GroupingConfigData?>? = null
            // A custom group whose label or value matches a vertical grouping is a real category,
            // not a time-period pair, so that chunk gets (null, null) and shows its whole value
            // with no comparison.
            value.customGroups?.let {
                if(isCustomGrpTimePeriod(it.first(), chunk.verticalGroupingList)){
                    valPair = if (it.size > 1) Pair(it.first(), it.second()) else Pair(
                        it.first(),
                        null
                    )
                }
            }
            if(valPair != null){
                comparisonKeyList.add(valPair!!)
            }else{
                comparisonKeyList.add(Pair(null, null))
            }
        }
        return comparisonKeyList
    }

    /**
     * Parses the number after the first dot as the fiscal-year id; "TFiscalYear.2023" gives 2023,
     * and for a custom year based on its end month 2022 is looked up instead. The two range ends
     * are joined with a comma.
     */
    private suspend fun getDateRange(value: String): String? {
        // The initialised check sits outside the lock, so the first lookup may still fetch more
        // than once when calls overlap.
        if (!this::fiscalYear.isInitialized) {
            apiCallMutex.withLock {
                fiscalYear = OrgRepository.getFiscalYear(true)
            }
        }
        val year = fiscalYear
        var fyId = value.split(".")[1].toInt()
        val range = when (year) {
            is ZCRMCompanyInfo.FiscalYear.Custom -> {
                if (year.basedOn == ZCRMCompanyInfo.FiscalYear.BasedOn.END_MONTH)
                    fyId--
                with(FiscalYearUtil) { year.getFiscalYearRange(fyId) }
            }
            is ZCRMCompanyInfo.FiscalYear.Gregorian -> with(FiscalYearUtil) { year.getFiscalYearRange(fyId) }
        }
        return "${range.first},${range.second}"
    }

    /**
     * Fiscal-year values become a date range, other values pass through unchanged, and a grouping
     * with no value falls back to its id as text.
     */
    private suspend fun getGroupingAPIValue(grouping: GroupingData): String {
        return if (grouping.value != null) {
            if (grouping.value!!.contains("TFiscalYear", ignoreCase = true)
            ) {
                getDateRange(grouping.value!!) ?: "${grouping.id}"
            } else {
                grouping.value!!
            }
        } else {
            "${grouping.id}"
        }
    }

    /**
     * Strips "TCalendarYear." (14 characters) from values and relabels fiscal-year values, so
     * "TFiscalYear.2023" is labelled "FY 2023" while its value keeps the prefix for getDateRange.
     */
    private suspend fun getGroupingsFromGroupingConfigs(grpConfigs: ArrayList<GroupingConfigData>) {
        grpConfigs.forEach {
            val value = if (it.value.startsWith("TCalendarYear.")) it.value.substring(
                14
            ) else it.value
            val label =
                if (it.value.startsWith("TFiscalYear.")) "FY " + it.value.substring(
                    12
                ) else it.label
            // A value that fits in a Long but not an Int, such as a 16-digit record id, is stored
            // as an id with the config's own label; shorter numbers such as years stay text
            // values.
            val groupingData: GroupingData = if (value.toLongOrNull() != null && value.toIntOrNull() == null) {
                GroupingData(it.label!!, value.toLong(), null)
            } else {
                GroupingData(label!!, null, value)
            }
            // Nothing is added when comparatorData is null.
            comparatorData?.groupings?.add(groupingData)
        }
    }

    /**
     * Reports the exception only when the SDK is initialised, since the logger depends on it.
     */
    private fun handleFaultyData(exception: Exception) {
        comparatorData = null
        if (ZCRMAnalyticsSDK.isInitialized())
            AnalyticsLogger.handleNonFatalException(exception)
    }

    /**
     * True only when no vertical grouping shares either the label or the value of the custom
     * group.
     */
    private fun isCustomGrpTimePeriod(customGroup: GroupingConfigData, vGrpngs: List<VerticalGrouping>): Boolean{
        return vGrpngs.none { vGrpng -> vGrpng.label == customGroup.label || vGrpng.value == customGroup.value }
    }

    /**
     * Takes the first chunk having any grouping column with custom groups and uses its first, and
     * optional second, custom-group labels as tooltip titles.
     */
    private fun setTooltipTitles(component: ZCRMDashboardComponent) {
        var customGroupIndex = -1
        // customGroupIndex is overwritten for each chunk searched, so after a match it still holds
        // that chunk's column index; with no match both indices end at -1 and the titles stay
        // unset.
        val chunkIndex = component.componentChunks.findWithIndex { chunk ->
            customGroupIndex = chunk.groupingColumnInfoList.findWithIndex {
                it.customGroups != null
            }.index
            customGroupIndex != -1
        }.index
        if (chunkIndex != -1 && customGroupIndex != -1) {
            val customGroups = component.componentChunks[chunkIndex]
                .groupingColumnInfoList[customGroupIndex].customGroups!!
            comparatorData?.toolTipTitle = Pair(
                customGroups.first().label!!,
                if (customGroups.size > 1) customGroups.second().label else null
            )
        }
    }

    /**
     * Runs in stages: pick the grouping list, sort it for dates, create one ChunkDetails per chunk
     * and grouping, fill values and rates from the vertical groupings, then set tooltip titles.
     * Later stages index chunkDetails by the order built here.
     */
    override suspend fun constructData() {
        try {
            comparatorData = ComparatorData()
            comparatorData!!.name = component.name
            //Adding grouping name
            if (component.componentChunks.isNotEmpty()) {
                // Only the first chunk's first grouping column decides the heading; unknown types
                // fall back to that column's own name.
                val type = component.componentChunks.first().groupingColumnInfoList.first().type
                comparatorData?.groupingName = when (type.lowercase()) {
                    "date" -> context.getString(R.string.zcrma_time_period)
                    "users" -> context.getString(R.string.zcrma_users)
                    "datetime" -> context.getString(R.string.zcrma_time_period)
                    "roles" -> context.getString(R.string.zcrma_roles)
                    else -> component.componentChunks.first()
                        .groupingColumnInfoList.first().name
                }
            }

            // Searches the first chunk's grouping columns for a value list that defines the
            // groupings directly.
            val groupingColumnInfoList = component.componentChunks.first().groupingColumnInfoList
            var created = false
            // Each branch that reaches a usable list ends the loop, so at most one column supplies
            // the groupings; columns with no allowed-value or custom-group label are skipped.
            for (i in groupingColumnInfoList.indices) {
                if (comparatorData!!.groupings.isNotEmpty())
                // Grouping Is Already Created
                    break
                // With no allowed values, custom groups are tried; a placeholder value starting
                // with "${" or a single group ends the search so groupings come from the data
                // instead.
                if (groupingColumnInfoList[i].allowedValues?.first()?.label == null) {
                    if (groupingColumnInfoList[i].customGroups?.first()?.label == null)
                        continue
                    if (groupingColumnInfoList[i].customGroups?.first()?.value?.startsWith("\${") == true)
                        break
                    if (groupingColumnInfoList[i].customGroups?.size == 1)
                        break
                    getGroupingsFromGroupingConfigs(groupingColumnInfoList[i].customGroups!!)
                    created = true
                    break
                }
                // Here allowedValues is known to be non-null because its first label was found
                // above.
                if (groupingColumnInfoList[i].allowedValues?.first()?.value?.startsWith("\${") == true) {
                    break
                }else if (groupingColumnInfoList[i].allowedValues!!.size == 1) {
                    break
                } else {
                    getGroupingsFromGroupingConfigs(groupingColumnInfoList[i].allowedValues!!)
                    created = true
                    break
                }
            }
            // Falls back to collecting the distinct values seen in every chunk's vertical
            // groupings, in order of first appearance.
            if (!created) {
                component.componentChunks.forEach {
                    it.verticalGroupingList.forEach {
                        if (it.value == null) {
                            return@forEach
                        }
                        // Unlike the config path, both the calendar-year and the fiscal-year
                        // prefixes are stripped here.
                        val value = if (it.value!!.startsWith("TCalendarYear.")) it.value!!.substring(
                            14
                        )
                        else if (it.value!!.startsWith("TFiscalYear.")) it.value!!.substring(12)
                        else it.value!!
                        val label = it.label

                        // Same rule as in getGroupingsFromGroupingConfigs: only values too large
                        // for an Int become ids.
                        val groupingData = if (value.toLongOrNull() != null && value.toIntOrNull() == null) {
                            GroupingData(label, value.toLong(), null)
                        } else {
                            GroupingData(label, null, value)
                        }
                        // A value repeated across chunks is added once, judged by the list's
                        // contains check.
                        if (comparatorData != null) {
                            if (!comparatorData!!.groupings.contains(groupingData)) {
                                comparatorData!!.groupings.add(groupingData)
                            }
                        }
                    }
                }
            }
            // This comparison is case-sensitive, unlike the lowercase match used for the grouping
            // name.
            val type = component.componentChunks.first().groupingColumnInfoList.first().type
            if (type == "Date" || type == "DateTime") {
                // Values compare as text, so ["2022","2020","2021"] sorts descending to
                // ["2022","2021","2020"] and the reverse below leaves it ascending; null values
                // end up first.
                comparatorData!!.groupings.run {
                    if (this.size > 1) {
                        this.sortByDescending {
                            it.value
                        }
                    }
                }
                comparatorData!!.groupings.reverse()
            }
            // Creates details chunk by chunk, so the entry for chunk c and grouping g sits at
            // groupings.size * c + g; with 3 groupings, chunk 1 and grouping 2 land at index 5.
            component.componentChunks.forEach { chunk ->
                comparatorData?.chunks?.add(chunk.name!!)
                val details = comparatorData!!.chunkDetails
                comparatorData!!.groupings.forEach { grouping ->
                    val chunkDetails = ChunkDetails(chunk.name!!, grouping.label)
                    // The first grouping column gives the primary field for every grouping; its
                    // API value comes from getGroupingAPIValue.
                    chunkDetails.primaryAPIName = chunk.groupingColumnInfoList.first().name!!
                    chunkDetails.primaryAPINameLabel = chunk.groupingColumnInfoList.first().label!!
                    chunkDetails.primaryAPIValue = getGroupingAPIValue(grouping)
                    chunkDetails.primaryAPIValueLabel = grouping.label
                    if (chunk.groupingColumnInfoList.size > 1) {
                        chunkDetails.secondaryAPIName =
                            chunk.groupingColumnInfoList.second().name!!
                        chunkDetails.secondaryAPINameLabel =
                            chunk.groupingColumnInfoList.second().label!!
                        // The second column's allowed values take priority; otherwise its custom
                        // groups must exist, and a missing list throws and is handled by the catch
                        // below. The second entry, when present, fills the p-prefixed fields.
                        chunk.groupingColumnInfoList.second().allowedValues?.let {
                            chunkDetails.secondaryAPIValue = it.first().value
                            chunkDetails.secondaryAPIValueLabel = it.first().label
                            if (it.size > 1) {
                                chunkDetails.pSecondaryAPIValue = it.second().value
                                chunkDetails.pSecondaryAPIValueLabel = it.second().label
                            }
                        } ?: kotlin.run {
                            val customGroups =
                                chunk.groupingColumnInfoList.second().customGroups!!
                            chunkDetails.secondaryAPIValue = customGroups.first().value
                            chunkDetails.secondaryAPIValueLabel = customGroups.first().label
                            if (customGroups.size > 1) {
                                chunkDetails.pSecondaryAPIValue = customGroups.second().value
                                chunkDetails.pSecondaryAPIValueLabel =
                                    customGroups.second().label
                            }
                        }
                    }
                    details.add(chunkDetails)
                }
            }
            // chunkIndex must advance once per chunk so it lines up with comparisonKeyList and
            // with the detail layout above.
            var chunkIndex = 0
            val definiteData = ArrayList<Int>()
            component.componentChunks.forEach { cmpChunk ->
                val verticalGrouping = cmpChunk.verticalGroupingList
                verticalGrouping.forEach { cmpGroup ->
                    var count = 0
                    while (count < comparatorData!!.groupings.size) {
                        val grouping = comparatorData!!.groupings[count]
                        // Same layout as when the details were created, so this points at the
                        // entry for this chunk and grouping.
                        val gBasedIndex =
                            comparatorData!!.groupings.size * chunkIndex + count
                        // Labels must match, and then the values must match either directly, after
                        // stripping year prefixes, or as a number equal to the grouping id; any
                        // fiscal-year grouping matches on label alone.
                        if (cmpGroup.label == grouping.label &&
                            (grouping.value?.contains("TFiscalYear.") == true ||
                                    cmpGroup.value == grouping.value ||
                                    cmpGroup.value?.removePrefix("TCalendarYear.")
                                        ?.removePrefix("TFiscalYear.") == grouping.value ||
                                    (cmpGroup.value!!.toLongOrNull() != null &&
                                            cmpGroup.value!!.toLong() == grouping.id))
                        ) {
                            // Read by chunk position, in the same order as getComparisonKey.
                            val secondKey = comparisonKeyList[chunkIndex]
                            var groupingToDisplay: VerticalGrouping? = null
                            var toCompare: VerticalGrouping? = null
                            var secsize: Int? = null
                            var firstsize: Int? = null
                            // With comparison keys, the subgroup whose value equals the first key
                            // is shown and the one equal to the second key is compared against;
                            // firstsize and secsize take their first aggregate values as record
                            // counts.
                            if (secondKey != Pair(null, null)) {
                                cmpGroup.subGrouping?.forEach { sub ->
                                    if (sub.value == secondKey.first?.value) {
                                        if (comparatorData?.chunkDetails != null) {
                                            firstsize = sub.aggregates?.first()?.value?.toInt()
                                        }
                                        groupingToDisplay = sub
                                    }
                                    if (sub.value == secondKey.second?.value) {
                                        if (comparatorData?.chunkDetails != null) {
                                            secsize = sub.aggregates!!.first().value?.toInt()
                                        }
                                        // The compared subgroup's first aggregate is stored as
                                        // pLabel and pValue next to the displayed value.
                                        comparatorData?.chunkDetails?.let {
                                            it[gBasedIndex].chunkData.pLabel =
                                                sub.aggregates!!.first().label

                                            it[gBasedIndex].chunkData.pValue =
                                                sub.aggregates!!.first().value
                                        }
                                        toCompare = sub
                                    }
                                }
                            } else {
                                // Without keys the whole vertical grouping is shown and no
                                // comparison is made, so secsize stays null.
                                if (comparatorData?.chunkDetails != null) {
                                    firstsize = cmpGroup.aggregates!!.first().value?.toInt()
                                }
                                groupingToDisplay = cmpGroup
                            }
                            groupingToDisplay?.let {
                                comparatorData?.chunkDetails?.get(gBasedIndex)?.chunkData?.label = it.aggregates!!.first().label!!
                                comparatorData?.chunkDetails?.get(gBasedIndex)?.chunkData?.value =
                                    it.aggregates!!.first().value ?: 0.0
                            }
                            comparatorData?.chunkDetails?.get(gBasedIndex)?.recordCount =  RecordCount(firstsize, secsize)

                            // Kept as "100%" when there is nothing to compare with.
                            var rateToShow = "100%"
                            toCompare?.let {
                                val toDiff = groupingToDisplay?.let { display -> display.aggregates!!.first().value } ?: 0.0
                                val withDiff = it.aggregates!!.first().value ?: 0.0
                                // calculatePercent is inherited from DataProvider; its result,
                                // when not null, is formatted below.
                                val diff = calculatePercent(toDiff, withDiff)
                                // A whole number such as -25.0 gives -25.0 % -25 = 0 and shows
                                // "25%". Zero gives 0.0 % 0 = NaN, so the second branch shows
                                // "0%". 12.34 leaves 0.34 and shows "12.3%"; 0.5 also gives NaN
                                // and shows "0.5%". The sign is always dropped.
                                rateToShow =
                                    if (diff != null && diff % diff.toLong() == 0.0) "${abs(diff.toLong())}%"
                                    else if (diff != null && diff == 0.0) "0%"
                                    else if (diff != null) DecimalFormat("#0.0").format(abs(diff)) + "%" else "100%"

                                // getRateColor gets the signed diff, so direction survives in
                                // rateColor and growth even though the rate text is unsigned.
                                if(comparatorData != null){
                                    val objective = cmpChunk.objective!!
                                    val rate = getRateColor(diff, objective)
                                    comparatorData!!.chunkDetails[gBasedIndex].chunkData.run {
                                        rateColor = rate.first
                                        growth = rate.second
                                        this.rate = rateToShow
                                    }
                                }
                            } ?: kotlin.run {
                                // A second key was expected but no matching subgroup was found;
                                // the colour is taken for a null diff and the rate stays "100%".
                                if (secondKey.second != null && cmpChunk.objective != null){
                                    if(comparatorData != null){
                                        val rate = getRateColor(null, cmpChunk.objective!!)
                                        comparatorData!!.chunkDetails[gBasedIndex].chunkData.run {
                                            rateColor = rate.first
                                            growth = rate.second
                                            this.rate = rateToShow
                                        }
                                    }
                                }
                            }
                            definiteData.add(gBasedIndex)
                            // Each vertical grouping fills at most one detail, the first grouping
                            // that matches.
                            break
                        }
                        count++
                    }
                }
                // Only the first aggregate column and its first aggregation type are recorded per
                // chunk.
                if(comparatorData != null){
                    comparatorData!!.yAxisVsAggregationType[cmpChunk.aggregateColumnInfoList.first().name!!] =
                        cmpChunk.aggregateColumnInfoList.first().aggregationTypes?.first()
                }
                if(comparatorData != null){
                    // A chunk with no name is stored under the key "".
                    comparatorData!!.chunkNameVsYAxisValue[cmpChunk.name ?: ""] = cmpChunk.aggregateColumnInfoList.first().name
                }
                chunkIndex++
            }

            setTooltipTitles(component)
        } catch (ex: java.lang.Exception) {
            // Network errors are rethrown so the caller can react; any other error is logged and
            // leaves comparatorData null.
            if (ex is ZCRMException && ex.isNetworkError())
                throw ex
            else {
                AnalyticsLogger.logFailureOf(ex)
                handleFaultyData(ex)
            }
        }
    }

    /**
     * Holds the chart model; groupings are shared by all chunks, and chunkDetails holds
     * chunks.size times groupings.size entries in chunk-major order.
     */
    inner class ComparatorData {
        var groupingName: String? = null
        var name: String? = null
        var toolTipTitle: Pair<String?, String?>? = null
        val chunks = ArrayList<String>()
        val groupings = ArrayList<GroupingData>()
        val chunkDetails = ArrayList<ChunkDetails>()
        val yAxisVsAggregationType = HashMap<String, String?>()
        val chunkNameVsYAxisValue = HashMap<String, String?>()
    }

    /**
     * The lateinit primary fields are all set in constructData before the entry is added, so
     * reading them from a listed entry is safe.
     */
    inner class ChunkDetails(val chunkName: String, val groupName: String) {
        lateinit var primaryAPIName: String
        lateinit var primaryAPINameLabel: String
        lateinit var primaryAPIValue: String
        lateinit var primaryAPIValueLabel: String
        var pSecondaryAPIValue: String? = null
        var pSecondaryAPIValueLabel: String? = null
        var secondaryAPIName: String? = null
        var secondaryAPINameLabel: String? = null
        var secondaryAPIValue: String? = null
        var secondaryAPIValueLabel: String? = null
        var recordCount: RecordCount = RecordCount()
        /**
         * Keeps the label "0" and value 0.0 until a matching vertical grouping overwrites them.
         */
        val chunkData = ChunkData("0", 0.0)

    }

    /**
     * label and value describe the displayed group; the p-prefixed fields hold the compared group,
     * and rate, rateColor and growth describe the change between them.
     */
    inner class ChunkData(var label: String, var value: Double) {
        var pLabel: String? = null
        var pValue: Double? = null
        var rateColor: ZCRMOutcome? = null
        var growth: ZCRMGrowth? = null
        var rate: String? = null
    }
}
