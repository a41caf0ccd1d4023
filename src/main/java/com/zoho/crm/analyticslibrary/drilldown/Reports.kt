/*
 * Holds a chart drill-down selection in process-wide companion state, announces it through
 * LocalBroadcastManager, and turns it into readable descriptions, record-count subtitles,
 * ZCRMCriteria filters and table data. The first broadcastData copies one selection into the
 * shared reportsData. The list overload instead replaces reportsList with one entry per selected
 * quadrant. generateDescription and getRecordCountData take the list path whenever reportsList is
 * non-empty, and the single broadcastData leaves that list alone, so a single selection is
 * described from reportsData only after clearReportsCache has emptied the list. getReportsData
 * stands apart: it maps one ZCRMAnalyticsData page into table sections plus a map from
 * row-and-column keys to record delegates.
 */
package com.zoho.crm.analyticslibrary.drilldown

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil.getFiscalQuarterRange
import com.zoho.crm.analytics.utils.domain.FiscalYearUtil.getFiscalYearEndDate
import com.zoho.crm.analyticslibrary.R.string
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.common.RecordCount
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getDateRangeLabel
import com.zoho.crm.analyticslibrary.data.matches
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmatable.view.ZCRMARow
import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableData
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.crud.ZCRMAnalyticsData
import com.zoho.crm.sdk.android.crud.ZCRMComparator
import com.zoho.crm.sdk.android.crud.ZCRMQuery.Companion.ZCRMCriteria
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo.FiscalYear
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo.FiscalYear.Custom
import com.zoho.crm.sdk.android.setup.sdkUtil.ZCRMSDKUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reports has no instance fields; every method reads or writes the companion's shared state, so
 * all instances see the same selection.
 */
class Reports {
    companion object {
        const val COMPONENT_POSITION = "ComponentPosition"
        const val DATA_NAME = "DataAPIName"
        const val DATA_VALUE = "DataValue"
        const val DESCRIPTION = "Description"
        /**
         * DURATION_DAILY and DURATION_MONTHLY pick between the secondaryValue/cRecordCount pair
         * and the pSecondaryValue/pRecordCount pair in descriptions, criteria and record counts.
         */
        const val DURATION_DAILY = 0
        const val DURATION_MONTHLY = 1
        const val SECTION_NAME = "sectionAPIName"
        const val SECTION_VALUE = "primaryValue"

        /**
         * Created lazily by getInstance; it carries no data itself.
         */
        private var instance: Reports? = null

        /**
         * The one single-selection holder; it is mutated in place and never reassigned, so a
         * reference to it stays current across broadcasts and clearReportsCache.
         */
        internal val reportsData = ReportData()
        /**
         * The ReportsParam last passed to the single broadcastData, kept as given, so its
         * primaryValueLabel can still be null.
         */
        internal var prevReportsData = ReportsParam()
        /**
         * Filled only by the list overload of broadcastData and emptied by clearReportsCache;
         * whether it is empty decides which path generateDescription and getRecordCountData take.
         */
        internal var reportsList: List<ReportData> = listOf()
        /**
         * Written by the list path of generateDescription.
         */
        internal var quadrantReportsDescription : String = ""
        internal var quadrantReportTitle = ""
        /**
         * The params last passed to the list overload of broadcastData.
         */
        internal var prevReportsList: List<ReportsParam> = listOf()
        /**
         * Creates the shared Reports on the first call and returns that same object on every later
         * call.
         */
        fun getInstance(): Reports {
            if(instance == null){
                instance = Reports()
            }
            return instance!!
        }

        /**
         * Resets the string fields of reportsData to the ${EMPTY} sentinel, duration to
         * DURATION_DAILY and componentPosition to -1, empties reportsList and both quadrant
         * strings, then clears ToolTip data. The grouping types, prevReportsData and
         * prevReportsList keep their values.
         */
        fun clearReportsCache() {
            reportsData.apply {
                primaryAPIName = "\${EMPTY}"
                primaryAPINameLabel = "\${EMPTY}"
                primaryValue = "\${EMPTY}"
                primaryValueLabel = "\${EMPTY}"
                secondaryAPIName = "\${EMPTY}"
                secondaryAPINameLabel = "\${EMPTY}"
                secondaryValue = "\${EMPTY}"
                secondaryValueLabel = "\${EMPTY}"
                pSecondaryValue = "\${EMPTY}"
                pSecondaryValueLabel = "\${EMPTY}"
                description = null
                title = ""
                componentPosition = -1
                duration = DURATION_DAILY
                recordCount = null
            }
            quadrantReportTitle=""
            reportsList = mutableListOf()
            quadrantReportsDescription = ""
            ToolTip.getInstance().clearData()
        }

        /**
         * True when the stored pSecondaryValue is anything other than the ${EMPTY} sentinel; after
         * the single broadcastData it agrees with the ContainsMultipleDuration extra that was
         * sent.
         */
        internal fun isReportsContainsMultiDuration() = reportsData.pSecondaryValue != "\${EMPTY}"

        /**
         * Copies one selection from params into the shared reportsData, remembers params in
         * prevReportsData and only then sends a local broadcast, so receivers can read reportsData
         * as soon as the intent arrives. duration and description are not set here and keep
         * whatever earlier code stored.
         */
        fun broadcastData(
            context: Context,
            title: String,
            params: ReportsParam,
            componentPosition: Int = -1,
            isInstantOpen: Boolean = false
        ) {
            val bm = LocalBroadcastManager.getInstance(context)
            // The action is InstantOpen when isInstantOpen is true and reportsData otherwise; a
            // receiver registered for only one action misses the other.
            val intent = if(isInstantOpen) Intent("InstantOpen") else Intent("reportsData")
            reportsData.apply {
                primaryAPIName = params.primaryAPIName
                primaryAPINameLabel = params.primaryAPILabel
                primaryValue = params.primaryValue
                // A null value label falls back to the localized zcrma_none text, so
                // reportsData.primaryValueLabel is never null after this call.
                primaryValueLabel = params.primaryValueLabel ?: context.getString(string.zcrma_none)
                secondaryAPIName = params.secondaryAPIName
                secondaryAPINameLabel = params.secondaryAPILabel
                secondaryValue = params.secondaryValue
                secondaryValueLabel = params.secondaryLabel
                pSecondaryValue = params.pSecondaryValue
                pSecondaryValueLabel = params.pSecondaryLabel
                this.primaryGroupingType = params.primaryGroupingType
                this.secondaryGroupingType = params.secondaryGroupingType
                this.title = title
                this.componentPosition = componentPosition
                recordCount = params.recordCount
            }
            prevReportsData = params
            // The extra is true only when params carries a pSecondaryValue other than the
            // sentinel; ReportsParam defaults it to the sentinel, so it is false unless a caller
            // sets one.
            intent.putExtra("ContainsMultipleDuration", params.pSecondaryValue != "\${EMPTY}")
            bm.sendBroadcast(intent)
        }

        /**
         * Builds a fresh ReportData for each quadrant param, all sharing the same title, and
         * replaces reportsList with them while reportsData stays unchanged. The broadcast always
         * uses action reportsData with ContainsMultipleDuration false. An empty params list leaves
         * reportsList empty, so later calls take the single-selection path.
         */
        fun broadcastData(
            context: Context,
            title: String,
            params: List<ReportsParam>
        ) {
            val bm = LocalBroadcastManager.getInstance(context)
            val intent = Intent("reportsData")
            reportsList = mutableListOf<ReportData>().apply {
                params.forEach {
                    add(ReportData().apply {
                        primaryAPIName = it.primaryAPIName
                        primaryAPINameLabel = it.primaryAPILabel
                        primaryValue = it.primaryValue
                        primaryValueLabel = it.primaryValueLabel ?: context.getString(string.zcrma_none)
                        secondaryAPIName = it.secondaryAPIName
                        secondaryAPINameLabel = it.secondaryAPILabel
                        secondaryValue = it.secondaryValue
                        secondaryValueLabel = it.secondaryLabel
                        pSecondaryValue = it.pSecondaryValue
                        pSecondaryValueLabel = it.pSecondaryLabel
                        primaryGroupingType = it.primaryGroupingType
                        secondaryGroupingType = it.secondaryGroupingType
                        this.title = title
                        recordCount = it.recordCount
                    })
                }
            }
            // The quadrant title is kept apart because the single-selection title lives in
            // reportsData.
            quadrantReportTitle=title
            prevReportsList = params
            intent.putExtra("ContainsMultipleDuration", false)
            bm.sendBroadcast(intent)
        }

        /**
         * Mutable holder for one drill-down selection; the literal ${EMPTY} marks an unset string
         * field, and the description and criteria code compares against it.
         */
        class ReportData(){
            var primaryAPIName = "\${EMPTY}"
            var primaryValue = "\${EMPTY}"
            var primaryAPINameLabel = "\${EMPTY}"
            var primaryValueLabel = "\${EMPTY}"
            var secondaryAPIName = "\${EMPTY}"
            var secondaryValue = "\${EMPTY}"
            /**
             * Nullable, so a null label differs from the sentinel and passes the label-is-set
             * check in generateDescription.
             */
            var secondaryAPINameLabel : String? = null
            var secondaryValueLabel : String? = null
            /**
             * Read by generateDescription, generateCohortDescription and getRecordCountData;
             * neither broadcastData overload sets it.
             */
            var duration : Int = DURATION_DAILY
            /**
             * Null by default, but broadcastData and clearReportsCache store strings here;
             * getCriteria uses it only when it is non-null and the duration argument is
             * DURATION_MONTHLY.
             */
            var pSecondaryValue : String? = null
            var pSecondaryValueLabel : String? = null
            var description : String? = null
            var primaryGroupingType : String? = null
            var secondaryGroupingType : String? = null
            var title=""
            var recordCount: RecordCount? = null

            /**
             * -1 when unset; generateCohortDescription wraps its text in the secondary label and
             * parentheses when the value is above 1.
             */
            var componentPosition = -1
        }

        /**
         * Immutable input to broadcastData. String fields default to the ${EMPTY} sentinel and
         * recordCount to RecordCount.MOCK, so a param built with defaults counts as unset
         * everywhere except its record count.
         */
        data class ReportsParam(
            val primaryAPIName: String = "\${EMPTY}",
            val primaryAPILabel: String = "\${EMPTY}",
            val primaryValue: String = "\${EMPTY}",
            val primaryValueLabel: String? = "\${EMPTY}",
            val secondaryAPIName: String = "\${EMPTY}",
            val secondaryAPILabel: String = "\${EMPTY}",
            val secondaryValue: String = "\${EMPTY}",
            val secondaryLabel: String = "\${EMPTY}",
            val pSecondaryValue: String = "\${EMPTY}",
            val pSecondaryLabel: String = "\${EMPTY}",
            var primaryGroupingType : String? = null,
            var secondaryGroupingType : String? = null,
            var recordCount: RecordCount = RecordCount.MOCK
        )
    }

    /**
     * Returns and caches a sentence for the current selection. With an empty reportsList it reads
     * reportsData, stores the text in reportsData.description, and yields an empty string when the
     * primary label is unset. Otherwise it joins the quadrant entries into
     * quadrantReportsDescription. For example, primary label Stage with value Won gives Stage, the
     * zcrma_is text, then Won; a daily secondary then adds the zcrma_and text and its own clause.
     * The result is never null.
     */
    fun generateDescription(context: Context, fiscalYear: FiscalYear): String? {
        if (reportsList.isEmpty()) {
            val d = StringBuilder("")
            reportsData.apply {
                if (primaryAPINameLabel != "\${EMPTY}") {
                    // Date-range values use the zcrma_is_between wording and a label that
                    // getDateRangeLabel builds from the raw range and fiscalYear, in place of the
                    // stored value label.
                    d.append(
                        primaryAPINameLabel + " ${
                            context.getString(
                                if (isDataRange(primaryValue)) {
                                    string.zcrma_is_between
                                } else string.zcrma_is
                            )
                        } " + if (isDataRange(primaryValue)) {
                            getDateRangeLabel(primaryValueLabel, primaryValue, fiscalYear)
                        } else {
                            primaryValueLabel
                        }
                    )
                    // The secondary clause needs only its label set; its value is not compared
                    // with the sentinel.
                    if (secondaryAPINameLabel != "\${EMPTY}") {
                        d.append(" ${context.getString(string.zcrma_and)} ")
                        // DURATION_DAILY reads secondaryValue and its label; any other duration
                        // reads the pSecondaryValue pair, whose nullable values become text
                        // through toString.
                        if (duration == DURATION_DAILY) {
                            d.append("$secondaryAPINameLabel ")
                            if (isDataRange(secondaryValue)) {
                                d.append(
                                    context.getString(string.zcrma_is_between) + " " + getDateRangeLabel(secondaryValueLabel.toString(), secondaryValue, fiscalYear)
                                )
                            } else {
                                d.append("${context.getString(string.zcrma_is)} $secondaryValueLabel")
                            }
                        } else {
                            d.append("$secondaryAPINameLabel ")
                            if (isDataRange(pSecondaryValue.toString())) {
                                d.append(
                                    context.getString(string.zcrma_is_between) + " " + getDateRangeLabel(pSecondaryValueLabel.toString(), pSecondaryValue.toString(), fiscalYear)
                                )
                            } else {
                                d.append("${context.getString(string.zcrma_is)} $pSecondaryValueLabel")
                            }
                        }
                    }
                }
            }
            reportsData.description = d.toString()
            return d.toString()
        } else {
            val d = StringBuilder("")
            // Quadrant entries always print their stored value label, even for date ranges, and
            // the zcrma_or text goes only between entries, so three entries read A or B or C.
            reportsList.forEachIndexed { index, it ->
                d.append(it.primaryAPINameLabel + " ${
                    context.getString(
                        if (isDataRange(it.primaryValue)) {
                            string.zcrma_is_between
                        } else string.zcrma_is
                    )
                } " + it.primaryValueLabel)
                if (index < reportsList.size - 1) {
                    d.append(" ${context.getString(string.zcrma_or)} ")
                }
            }
            quadrantReportsDescription = d.toString()
            return d.toString()
        }
    }

    /**
     * Builds the cohort form of the description from reportsData alone and stores it in
     * reportsData.description. Unlike generateDescription, the range check runs on
     * primaryValueLabel, which is printed as is. The secondary part is added only for
     * DURATION_DAILY and only when both the secondary label and field are set. When the primary
     * label is unset, whatever d already holds is returned.
     */
    fun generateCohortDescription(context: Context, fiscalYear: FiscalYear): String? {
        val d = StringBuilder("")
        reportsData.apply {
            if (componentPosition > 1) {
                d.append("$secondaryAPINameLabel ( ")
            }
            if (primaryAPINameLabel != "\${EMPTY}") {
                d.append(primaryAPINameLabel + " ${
                    context.getString(
                        if (isDataRange(primaryValueLabel)) {
                            string.zcrma_is_between
                        } else string.zcrma_is
                    )
                } $primaryValueLabel")
                if (secondaryAPINameLabel != "\${EMPTY}" && secondaryAPIName != "\${EMPTY}") {
                    d.append(" ${context.getString(string.zcrma_and)} ")
                    if (duration == DURATION_DAILY) {
                        // secondaryAPINameLabel acts as a format pattern with secondaryValue as
                        // its argument, so a label of %s days with value 30 renders as 30 days.
                        d.append("${context.getString(string.zcrma_cohort_duration_of)} ${secondaryAPINameLabel?.format((this.secondaryValue))}")
                    }
                }
                if (componentPosition > 1) {
                    d.append(" )")
                }
                reportsData.description = d.toString()
                return d.toString()
            } else {
                reportsData.description = d.toString()
                return d.toString()
            }
        }
    }
    /**
     * Decides whether a value is a two-date range. It drops braces, brackets, parentheses, double
     * quotes and spaces, splits on commas, and needs exactly two parts that each contain four
     * digits, a dash, two digits, a dash and two digits. A bracketed pair of such dates passes; a
     * single date, three dates or text such as A, B fails.
     */
    private fun isDataRange(value : String) : Boolean{
        var filtered = ""
        value.forEach {
            if(!listOf('{', '[', '(', '}', ']', ')', '"', ' ').contains(it)){
                filtered += it.toString()
            }
        }
        val range = filtered.split(",")

        val isDate1 = "\\d{4}-\\d{2}-\\d{2}".toRegex()

        // containsMatchIn accepts the pattern anywhere inside a part, so extra characters around a
        // date do not reject it.
        return (range.size == 2 && isDate1.containsMatchIn(range.first()) && isDate1.containsMatchIn(range.second()))
    }
    /**
     * Turns a JSON-style pair such as ["A","B"] into A,B, the comma-separated form that the
     * BETWEEN criteria receive.
     */
    private fun removeCustomDateChars(criteriaValue: String) = criteriaValue.replace(
        "[\"", ""
    ).replace("\"]", "").replace("\",\"", ",")
    /**
     * Adjusts a range for a custom fiscal year according to the period its label names. A quarter
     * label such as FY dddd-Q2 is recomputed by getFiscalQuarterRange, and a week label keeps
     * selectedDateRange. A year label FY dddd keeps the range start, reformatted as yyyy-MM-dd,
     * and ends at getFiscalYearEndDate for the start's calendar year. Anything else passes through
     * unchanged.
     */
    private fun getDateRangeForAPI(fiscalYear: Custom, primaryValueLabel : String, selectedDateRange : String) : String{
        val y = "(FY )?\\d{4}-Q\\d+".toRegex()
        val w = "(FY )?\\d{4}-W\\d+".toRegex()
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
        // Order matters: quarter and week labels can also contain FY followed by four digits, so
        // they are tested before the year branch.
        return if(primaryValueLabel.contains(y)){
            val range = fiscalYear.getFiscalQuarterRange(primaryValueLabel)
            "${range.lower},${range.upper}"
        }else if(primaryValueLabel.contains(w)){
            selectedDateRange
        }else if(primaryValueLabel.contains("FY \\d{4}+".toRegex())){
            val startDate = selectedDateRange.split(",").first()
            val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
            // A start date that does not parse as yyyy-MM-dd makes parse throw.
            cal.time = sdf.parse(startDate)!!
            val endDate = fiscalYear.getFiscalYearEndDate(cal.get(Calendar.YEAR))
            "${sdf.format(cal.time)},$endDate"
        } else selectedDateRange
    }

    /**
     * Builds the API filter for the single selection, or returns null when no primary field is
     * set. The primary field gets BETWEEN for a date range and EQUAL otherwise, and a set
     * secondary field is added through and. The duration argument, not reportsData.duration,
     * decides whether the pSecondaryValue pair is used.
     */
    fun getCriteria(duration: Int, fiscalYear: FiscalYear? = null): ZCRMCriteria? {
        if(reportsData.primaryAPIName != "\${EMPTY}"){
            var criteria : ZCRMCriteria
            if(isDataRange(reportsData.primaryValue)){
                val selectedDateRange = removeCustomDateChars(reportsData.primaryValue)
                // With a Custom fiscal year the range goes through getDateRangeForAPI; any other
                // fiscal year, or null, sends the stripped range as it is.
                criteria =
                    ZCRMCriteria(
                        reportsData.primaryAPIName,
                        ZCRMComparator.BETWEEN,
                        if(fiscalYear is Custom) getDateRangeForAPI(fiscalYear, reportsData.primaryValueLabel, selectedDateRange) else selectedDateRange
                    )
            }else{
                // Each comma in an EQUAL value gets two backslashes before it, so A,B is sent as
                // A\\,B.
                criteria =
                    ZCRMCriteria(
                        reportsData.primaryAPIName,
                        ZCRMComparator.EQUAL,
                        reportsData.primaryValue.replace(",","\\\\,")
                    )
            }
            if(reportsData.secondaryAPIName != "\${EMPTY}"){
                // The pSecondary branch needs a non-null pSecondaryValue and DURATION_MONTHLY;
                // otherwise secondaryValue is used, even when duration is monthly.
                if(reportsData.pSecondaryValue != null && duration == DURATION_MONTHLY){
                    if(isDataRange(reportsData.pSecondaryValue!!)){
                        val selectedDateRange = removeCustomDateChars(reportsData.pSecondaryValue!!)
                        criteria.and(
                            ZCRMCriteria(
                                reportsData.secondaryAPIName,
                                ZCRMComparator.BETWEEN,
                                if(fiscalYear is Custom) getDateRangeForAPI(fiscalYear, reportsData.pSecondaryValueLabel.toString(), selectedDateRange) else selectedDateRange
                            )
                        )
                    }else{
                        criteria.and(
                            ZCRMCriteria(
                                reportsData.secondaryAPIName,
                                ZCRMComparator.EQUAL,
                                reportsData.pSecondaryValue!!.replace(",","\\\\,")
                            )
                        )
                    }
                }else if(isDataRange(reportsData.secondaryValue)) {
                    val selectedDateRange = removeCustomDateChars(reportsData.secondaryValue)
                    criteria.and(
                        ZCRMCriteria(
                            reportsData.secondaryAPIName,
                            ZCRMComparator.BETWEEN,
                            if(fiscalYear is Custom) getDateRangeForAPI(fiscalYear, reportsData.secondaryValueLabel.toString(), selectedDateRange) else selectedDateRange
                        )
                    )
                }else{
                    criteria.and(
                        ZCRMCriteria(
                            reportsData.secondaryAPIName,
                            ZCRMComparator.EQUAL,
                            reportsData.secondaryValue.replace(",","\\\\,")
                        )
                    )
                }
            }
            return criteria
        }else return null
    }

    /**
     * Joins with or one EQUAL condition per quadrant entry, in list order, on each entry's primary
     * field and value, escaping commas as getCriteria does. Date ranges are not turned into
     * BETWEEN here. reportsList must be non-empty, because otherwise the lateinit criteria is read
     * uninitialized and Kotlin throws UninitializedPropertyAccessException.
     */
    fun getMultiQuadrantCriteria(fiscalYear: FiscalYear): ZCRMCriteria {
        lateinit var criteria : ZCRMCriteria
        reportsList.forEachIndexed { index, it ->
            if(index == 0){
                criteria =  ZCRMCriteria(
                    it.primaryAPIName,
                    ZCRMComparator.EQUAL,
                    it.primaryValue.replace(",","\\\\,")
                )
            }else{
                criteria.or(
                    ZCRMCriteria(
                        it.primaryAPIName,
                        ZCRMComparator.EQUAL,
                        it.primaryValue.replace(",","\\\\,")
                    )
                )
            }
        }
        return criteria
    }

    /**
     * Returns a subtitle made of the zcrma_record_count text, a colon and the count, or null when
     * the count is missing or not positive. A single selection takes cRecordCount for
     * DURATION_DAILY and pRecordCount for DURATION_MONTHLY. A quadrant list sums each entry's
     * cRecordCount as ints and skips entries without counts, so counts 3 and 4 give 7.
     */
    internal fun getRecordCountData(context: Context): String? {
        var subTitle : String? = null
        var count : Number? = null
        if(reportsList.isEmpty()){
            count = when(reportsData.duration){
                DURATION_DAILY -> reportsData.recordCount?.cRecordCount
                DURATION_MONTHLY -> reportsData.recordCount?.pRecordCount
                else -> null
            }
        }
        else {
            // The lambda parameter shadows the companion's reportsData; only list entries are read
            // here.
            reportsList.forEach { reportsData ->
                reportsData.recordCount?.let {
                    it.cRecordCount?.let {
                        count = (count?.toInt() ?: 0).plus(it.toInt())
                    }
                }
            }
        }
        // Elvis binds tighter than >, so a null count compares as 0 and yields no subtitle.
        if(count?.toInt() ?: 0 > 0){
            subTitle = "${context.getString(string.zcrma_record_count)} : ${count}"
        }
        return subTitle
    }
    /**
     * Converts one page of analytics data into table data. Column titles come from templateHeaders
     * when matches accepts the field labels, and from the labels themselves when no template is
     * given. apiNames keeps the field names in the same order, so a cell key finds its title. Each
     * row becomes a section titled by its first cell and holding one row of the remaining cells.
     * Record delegates go into labelPairVsRecordMap under the absolute row index, a plus sign and
     * the column title's string form.
     */
    @Throws(ZCRMException::class)
    fun getReportsData(context: Context, data : ZCRMAnalyticsData, startIndex : Long, templateHeaders:List<ZCRMATableTitle>? = null) : ReportData{
        // Read once per call; it decides whether record cells and sections can be opened.
        val shouldEnableDeepLinkingFeature = ZCRMAnalyticsSDK.getInstance().mConfigs.shouldEnableDeepLinkingFeature()
        val labelPairVsRecordMap = HashMap<String,Any>()
        val zcrmATableTitles = mutableListOf<ZCRMATableTitle>()
        var apiNames = mutableListOf<String>()
        // Given templateHeaders must match the field labels; a mismatch throws ZCRMException with
        // code INVALID_TABLE_TITLE.
        if(templateHeaders != null){
            val apiFields = data.fields.map { it.label }
            if (templateHeaders.matches(apiFields)) {
                zcrmATableTitles.addAll(templateHeaders)
                apiNames = data.fields.map { it.name }.toMutableList()
            } else throw ZCRMException(
                "INVALID_TABLE_TITLE",
                "The given TableTitles does not match with the existing ones."
            )
        }else{
            data.fields.forEach {
                zcrmATableTitles.add(ZCRMATableTitle(it.label))
                apiNames.add(it.name)
            }
        }
        val sections = arrayListOf<ZCRMASection>()
        // indexCorrection adds startIndex to the row's position, so keys stay distinct across
        // pages: row 2 of a page starting at 50 becomes 52.
        data.rows.forEachIndexed { index, it ->
            val indexCorrection = startIndex + index
            val zcrmaRow = ZCRMARow()
            // This index shadows the row index; cell 0 is skipped because it becomes the section
            // title below.
            it.cells.forEachIndexed { index, c ->
                if(index != 0){
                    val columnName = c.key
                    // Every later cell key must be a field name, since indexOf returns -1
                    // otherwise and the list lookup throws.
                    val columnTitle = zcrmATableTitles[apiNames.indexOf(columnName)]
                    val crmRecordDelegate = c.value
                    // Record cells without a label are left out of the row entirely.
                    if(crmRecordDelegate is ZCRMRecordDelegate){
                        c.label?.let {
                            // Two spaces on each side pad the label inside the colored background.
                            val pillText = "  $it  "
                            var colorLabel: CharSequence? = it
                            c.colorCode?.let { code ->
                                colorLabel = SpannableStringBuilder(pillText)
                                // White codes #FFF and #FFFFFF, in any letter case, are swapped
                                // for #EBEBEB; a code that Color.parseColor rejects yields 0, a
                                // fully transparent color int.
                                var color = try {
                                    if (!code.equals("#FFF", true) && !code.equals(
                                            "#FFFFFF",
                                            true
                                        )
                                    ) Color.parseColor(code) else Color.parseColor("#EBEBEB")
                                } catch (e: Exception) {
                                    0
                                }
                                (colorLabel as SpannableStringBuilder).apply {
                                    setSpan(
                                        BackgroundColorSpan(color),
                                        0,
                                        pillText.length,
                                        SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    // The text color comes from CommonUtils.getLabelColor for the
                                    // chosen background.
                                    setSpan(
                                        ForegroundColorSpan(CommonUtils.getLabelColor(context, color)),
                                        0,
                                        pillText.length,
                                        SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            // Without a color code the plain, unpadded label is used; deep linking
                            // follows the SDK setting.
                            zcrmaRow.addValue(columnTitle, colorLabel!!, shouldEnableDeepLinkingFeature)
                            // The key joins indexCorrection and the column title with a plus sign,
                            // for example 52+ followed by the title text.
                            c.value?.let { cr -> labelPairVsRecordMap["$indexCorrection+$columnTitle"] = cr }

                        }
                    }else {
                        // Other cells use their label or an empty string, are padded only when
                        // colored, and never enable deep linking.
                        var colorLabel: CharSequence = if(c.label != null) c.label!! else ""
                        c.colorCode?.let { code ->
                            colorLabel = SpannableStringBuilder("  $colorLabel  ").apply {
                                var color = try {
                                    if (!code.equals("#FFF", true) && !code.equals(
                                            "#FFFFFF",
                                            true
                                        )
                                    ) Color.parseColor(code) else Color.parseColor("#EBEBEB")
                                } catch (e: Exception) {
                                    0
                                }
                                setSpan(
                                    BackgroundColorSpan(color),
                                    0,
                                    length,
                                    SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    ForegroundColorSpan(CommonUtils.getLabelColor(context, color)),
                                    0,
                                    length,
                                    SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        zcrmaRow.addValue(columnTitle, colorLabel,false)
                    }
                }
            }
            // Sections start non-clickable, and the first-cell value and the MODULE and ENTITYID
            // entries may change that below; a row with no cells makes first() throw.
            val section = ZCRMASection(it.cells.first().label ?: "", mutableListOf(zcrmaRow)).apply {
                this.isClickable=false
            }
            it.cells.first().value?.let { cr ->
                section.isClickable = if (!shouldEnableDeepLinkingFeature) false else cr is ZCRMRecordDelegate
                if (cr is ZCRMRecordDelegate)
                    labelPairVsRecordMap["$indexCorrection+${zcrmATableTitles.first()}"] = cr
            }
            // MODULE and ENTITYID together override the first-cell result: clickability follows
            // the deep-linking setting alone, and the map entry is replaced by a delegate built
            // from the module and the numeric entity id. An ENTITYID that is not a number makes
            // toLong throw.
            it.fieldVsValue?.let { fieldVsValue->
                if(fieldVsValue.containsKey("MODULE")&& fieldVsValue.containsKey("ENTITYID")) {
                    section.isClickable = shouldEnableDeepLinkingFeature
                    val moduleDelegate = ZCRMSDKUtil.getModuleDelegate(fieldVsValue["MODULE"].toString())
                    labelPairVsRecordMap["$indexCorrection+${zcrmATableTitles.first()}"] =
                        moduleDelegate.getRecordDelegate(fieldVsValue["ENTITYID"].toString().toLong())
                }
            }

            sections.add(section)
        }
        // selectMode is set to 0 on every table built here.
        val zcrmataTableData = ZCRMATableData(zcrmATableTitles,sections).apply {
            this.selectMode = 0
        }
        return ReportData(zcrmataTableData, labelPairVsRecordMap)
    }

    /**
     * Result of getReportsData; inside Reports this name resolves to this inner class, not to the
     * companion's mutable ReportData.
     */
    inner class ReportData(
        val zcrmaTableData: ZCRMATableData,
        val labelPairVsRecordMap : HashMap<String,Any>
    )

}
