/*
 * Turns the first chunk of a dashboard component into a cohort table. build() checks
 * isDataSufficient(), setTableHeaders() fills the column titles, and processData() picks one of
 * three processors by the component's apiName. Each processor first gathers CohortData sections
 * whose row strings line up, index for index, with a parallel list of ToolTipData. It then walks
 * headers to turn every row into a ZCRMVRow, colors cells by intensity and fills mToolTipMap
 * through getTootTipData. The headers, cohortData, valueForData and sectionList fields are shared
 * by these steps and are never cleared, so each build adds to whatever an earlier build left.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet
import com.zoho.crm.analytics.utils.presentation.customviews.bottomsheet.tooltip.ToolTipRow
import com.zoho.crm.analyticslibrary.model.VOCDashboardComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVRow
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVSection
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableCell
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableData
import com.zoho.crm.charts.zcrmvtable.view.ZCRMVTableTitle

/**
 * A label written over several lines becomes one line, with each newline replaced by a space;
 * labels are flattened this way before they become map keys, row values or section names, so that
 * lookups by the same label match.
 */
fun String.asSingleLine(): String =
    replace("\n", " ")

class ZCRMACohortData(val mContext: Context, component: ZCRMBaseComponent) : ZCRMADataBuilder {
    override val component: ZCRMBaseComponent

    // Holds the finished table; it stays null until build(chunk) runs one of the processors, and
    // each processor replaces it as its last step.
    internal var zcrmaTableViewData: ZCRMATableViewData? = null
    // Top-level column titles filled by setTableHeaders; only the last title carries subtitles,
    // one per aggregate column. Every processor reads its row values in the leaf order of these
    // titles.
    private val headers = ArrayList<ZCRMVTableTitle>()
    private val heatMapHeaders = LinkedHashSet<ZCRMVTableTitle>()
    // Sections gathered before they are converted to ZCRMVSection; processMultiRowCohort appends
    // rows to an existing entry that has the same section name, while the other processors add one
    // entry per row.
    private val cohortData = ArrayList<CohortData>()
    // Maps an aggregate's display label to its numeric value, so a cell can find its intensity
    // from the text it shows; a label with no entry counts as 0.0, and equal labels share
    // whichever value was stored last.
    private val valueForData = HashMap<String, Double>()
    // Finished sections, in cohortData order, handed to ZCRMVTableData at the end of each
    // processor.
    private val sectionList = ArrayList<ZCRMVSection>()
    // Tooltip for each cell, keyed by the row key and the subtitle title; a cell showing "0" gets
    // no entry, and a chart type that getTootTipData does not handle stores null.
    internal val mToolTipMap = HashMap<Pair<String, String>, ToolTipDataSet?>()
    // Module names are read from the component in init and passed into the string resources for
    // the lead and deal count labels.
    private val currentModuleName: String?
    private val dealModuleName: String?
    internal val surveys = ArrayList<String>()
    // Sort order for sentiment rows in setToolTipTableData. The localized names come first and the
    // English names after, so a row matches whichever form it carries; a label found in neither
    // list gets index -1 and sorts ahead of all the others.
    private val sentimentOrder = arrayListOf(mContext.getString(R.string.positive), mContext.getString(R.string.neutral), mContext.getString(R.string.negative), "Positive", "Neutral", "Negative")

    // Charts listed here skip the text coloring of row labels in processDefaultCohort and
    // processMultiRowCohort; their cell backgrounds are still colored by intensity.
    private val sectionUnColoredCharts: ArrayList<String> = arrayListOf("Top_Keywords_By_Timeframe", "Deal_Lost_By_Keyword", "Lead_Conversion_By_Keyword", "Lead_Lost_By_Keyword", "Intent_Based_Purchase_rate_Cohort_Analysis", "Competitor_Cohort_Analysis", "Competitor_Configuration_Wise_Cohort_Analysis", "Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis", "IndustryWise_Competitor_Cohort_Analysis", "Surveywise_Keyword_for_Deal_Lost")

    // Input to getTootTipData for one cell: sectionTitle is the row's first value, dataTitle is
    // the subtitle title and dataValue is the looked-up numeric value; the vars are copied over
    // from the cell's ToolTipData.
    internal data class CellData(val sectionTitle: String, val dataTitle: String, val dataValue: String) {
        var toolTipTitle: String? = null
        var timeframe: String? = null
        var toolTipDescription: String? = null
        var keywords: ArrayList<String>? = null
        var tableData: ArrayList<ArrayList<ToolTipRow.Column>>? = null
        var labelVsValue: HashMap<String, String>? = null

    }

    // Builds the tooltip for one cell by matching component.apiName, and each branch reads only
    // the CellData fields it needs. An unlisted chart type returns null, and so does
    // Top_Keywords_By_Timeframe when the cell has no tableData.
    private fun getTootTipData(cellData: CellData): ToolTipDataSet?{
        return if (component.apiName == "Lead_Lost_By_Keyword") {
            ToolTipDataSet(cellData.sectionTitle, arrayListOf(ToolTipRow("${mContext.getString(R.string.number_of_leads_lost,currentModuleName)}:", cellData.dataValue)))
        } else if (component.apiName == "Lead_Conversion_By_Keyword"){
            ToolTipDataSet(cellData.sectionTitle, arrayListOf(ToolTipRow("${mContext.getString(R.string.number_of_leads_converted,currentModuleName)}:", cellData.dataValue)))
        } else if (component.apiName == "Lead_Conversion_By_Sentiment"){
            // The sentiment variants show the count and, when the cell collected keywords, a
            // keyword list under a fixed title.
            val toolTipRow = ToolTipRow(mContext.getString(R.string.number_of_leads_converted,currentModuleName), cellData.dataValue)
            toolTipRow.keywords = cellData.keywords
            if (toolTipRow.keywords != null){
                toolTipRow.keywordsTitle = mContext.getString(R.string.top_keywords_mentioned)
            }
            ToolTipDataSet(cellData.sectionTitle, arrayListOf(toolTipRow))
        } else if (component.apiName == "Lead_Lost_By_Sentiment"){
            val toolTipRow = ToolTipRow(mContext.getString(R.string.number_of_leads_lost,currentModuleName), cellData.dataValue)
            toolTipRow.keywords = cellData.keywords
            if (toolTipRow.keywords != null){
                toolTipRow.keywordsTitle = mContext.getString(R.string.top_keywords_mentioned)
            }
            ToolTipDataSet(cellData.sectionTitle, arrayListOf(toolTipRow))
        } else if (component.apiName == "Sentiment_Based_Cohort_Analysis") {
            // Only the keyword list is shown for this chart, so the row has an empty label and no
            // value.
            val toolTipRow = ToolTipRow("", null)
            toolTipRow.keywords = cellData.keywords
            if (toolTipRow.keywords != null){
                toolTipRow.keywordsTitle = mContext.getString(R.string.top_keywords_mentioned)
            }
            ToolTipDataSet("", arrayListOf(toolTipRow))
        } else if (component.apiName == "Top_Keywords_By_Timeframe") {
            // setToolTipTableData rewrites the cell's table in place, adding the header, overall
            // and missing-sentiment rows, and that same list becomes the tooltip table. The return
            // inside apply leaves the whole method, so the null below is reached only when
            // tableData is null.
            val toolTipRow = ToolTipRow(arrayListOf())
            cellData.tableData?.apply {
                setToolTipTableData(this)
                toolTipRow.tableData = this
                ToolTipDataSet(cellData.dataTitle, arrayListOf(toolTipRow)).apply {
                    description = "${mContext.getString(R.string.in_camel)} ${cellData.sectionTitle}"
                    return this
                }
            }
            null
        } else if (component.apiName == "Deal_Lost_By_Keyword") {
            val toolTipRowList = ArrayList<ToolTipRow>()
            // Each entry of labelVsValue becomes one row; for this chart processDefaultCohort
            // stores a single timeframe label against the cell's count.
            cellData.labelVsValue?.forEach { (label, value) ->
                toolTipRowList.add(ToolTipRow(label, value))
            }
            ToolTipDataSet(cellData.sectionTitle, toolTipRowList)
        } else if (component.apiName == "Intent_Based_Purchase_rate_Cohort_Analysis") {
            val toolTipRowList = ArrayList<ToolTipRow>()
            // labelVsValue is a HashMap, so the rows follow its iteration order, not the order in
            // which processMultiRowCohort put the keyword, the intent and the values.
            cellData.labelVsValue?.forEach { (label, value) ->
                toolTipRowList.add(ToolTipRow(label, value))
            }
            ToolTipDataSet("", toolTipRowList)
        } else if (component.apiName == "Competitor_Configuration_Wise_Cohort_Analysis" || component.apiName == "IndustryWise_Competitor_Cohort_Analysis" || component.apiName == "Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis" || component.apiName == "IndustryWise_Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis") {
            // These competitor charts show the table built in processDefaultCohort, with the title
            // and description set there; a missing title falls back to an empty string.
            val toolTipRow = ToolTipRow(arrayListOf())
            toolTipRow.tableData = cellData.tableData
            ToolTipDataSet(cellData.toolTipTitle ?: "", arrayListOf(toolTipRow)).apply {
                description = cellData.toolTipDescription
                return this
            }
        } else {
            null
        }
    }

    // Chooses the processor by apiName. One keyword-by-sentiment chart goes to
    // processGroupedCohort, five charts whose rows pair two labels go to processMultiRowCohort,
    // and every other name goes to processDefaultCohort.
    private fun processData(chunk: ComponentChunk) {
        val secondLabel = (this.component as VOCDashboardComponent).apiName
        if (secondLabel == "Top_Keywords_By_Sentiment_Based_Cohort_Analysis") {
            processGroupedCohort(chunk)
        } else if (secondLabel == "Top_Keywords_By_Customer_Trend_Cohort" || secondLabel == "Intent_Based_Purchase_rate_Cohort_Analysis" || secondLabel == "Surveywise_Keyword_for_Deal_Lost" || secondLabel == "Surveywise_Customer_Trend" || secondLabel == "Surveywise_Keyword_for_Lead_Conversion") {
            processMultiRowCohort(chunk)
        } else {
            processDefaultCohort(chunk)
        }
    }

    // Makes one section per vertical grouping, each holding a single row: the flattened label, the
    // first aggregate label, then the first aggregate label of each horizontal subgrouping. The
    // tooltip list gets an empty ToolTipData for each of the first two values, so its indices
    // match the row's indices.
    private fun processDefaultCohort(chunk: ComponentChunk) {
        val apiName = component.apiName
        val basedOnTitle = CommonUtils.getBasedOnTitle(mContext, (component as VOCDashboardComponent).basedOn)
        // Color ids by row label: the first map drives the cell background intensity and the
        // second the label's text color. Each id is also the group key passed to
        // applyColorBasedOnIntensity, and at the end it is resolved to a color through
        // ZChartStateManager.
        val colorBasedOnIntensityMap = HashMap<String, Int>()
        val colorBasedOnScaleIntensityMap = HashMap<String, Int>()

        for (verticalGrouping in chunk.verticalGroupingList) {
            val rowData = ArrayList<String>()
            val rowToolTipData = ArrayList<ToolTipData>()
            rowData.add(verticalGrouping.label.asSingleLine())
            rowToolTipData.add(ToolTipData())

            // On the survey comparison dashboard each distinct row label is recorded once in
            // surveys, in the order it is first seen.
            if ("survey_comparison_dashboard" == component.dashboardApiName) {
                if (!surveys.contains(verticalGrouping.label.asSingleLine())){
                    surveys.add(verticalGrouping.label.asSingleLine())
                }
            }

            // Only a label that getColorIdBasedOn recognizes gets a text color; any other label
            // keeps its default text color.
            if (!sectionUnColoredCharts.contains(component.apiName)) {
                mContext.getColorIdBasedOn(verticalGrouping.label.asSingleLine())?.let { colorId ->
                    colorBasedOnScaleIntensityMap[verticalGrouping.label.asSingleLine()] = colorId
                }
            }

            // Deal_Lost_By_Keyword colors every row with the negative id; other charts use the
            // label's own id or fall back to the default id, so every row has a background group.
            if (apiName == "Deal_Lost_By_Keyword")
                colorBasedOnIntensityMap[verticalGrouping.label.asSingleLine()] = mContext.getNegativeColorId()
            else {
                mContext.getColorIdBasedOn(verticalGrouping.label.asSingleLine())?.let { colorId ->
                    colorBasedOnIntensityMap[verticalGrouping.label.asSingleLine()] = colorId
                } ?: run {
                    colorBasedOnIntensityMap[verticalGrouping.label.asSingleLine()] = mContext.getDefaultColorId()
                }
            }

            // first() requires every vertical grouping to have at least one aggregate, not only
            // the first grouping that isDataSufficient checks.
            rowData.add(verticalGrouping.aggregates.first().label)
            rowToolTipData.add(ToolTipData())
            verticalGrouping.subGrouping?.forEach { horizontalGrouping ->
                val value = horizontalGrouping.aggregates.first().value
                val aggregateLabel = horizontalGrouping.aggregates.first().label
                rowData.add(aggregateLabel)
                val toolTipData = ToolTipData()
                if (component.apiName == "Deal_Lost_By_Keyword") {
                    // The numeric prefix of the horizontal value fills the timeframe text. For
                    // example, "7_day" splits on "_day" into "7", which is then formatted with the
                    // deal module name. Day is tested before week, month and year, and a value
                    // matching none of them leaves an empty label.
                    var timeframe = ""
                    (horizontalGrouping.value ?: "").let {
                        when {
                            it.contains("day") -> {
                                val day = it.split("_day").first()
                                timeframe = mContext.getString(R.string.number_of_deals_lost_in_day, dealModuleName, day)
                            }
                            it.contains("week") -> {
                                val week = it.split("_week").first()
                                timeframe = mContext.getString(R.string.number_of_deals_lost_in_week, dealModuleName, week)
                            }
                            it.contains("month") -> {
                                val month = it.split("_month").first()
                                timeframe = mContext.getString(R.string.number_of_deals_lost_in_month, dealModuleName, month)
                            }
                            it.contains("year") -> {
                                val year = it.split("_year").first()
                                timeframe = mContext.getString(R.string.number_of_deals_lost_in_year, dealModuleName, year)
                            }
                        }
                    }
                    // This single label-to-count pair becomes the tooltip rows for
                    // Deal_Lost_By_Keyword in getTootTipData.
                    toolTipData.title = verticalGrouping.label.asSingleLine()
                    toolTipData.labelVsValue = HashMap()
                    toolTipData.labelVsValue?.put(timeframe, aggregateLabel)
                }
                // Nested groupings fill the cell's tooltip in a chart-specific way. For the
                // competitor charts the table's header row is created only on the first nested
                // item, and each later competitor appends a row under it.
                horizontalGrouping.subGrouping?.forEach { nesterHorizontalGrouping ->

                    if (component.apiName == "Competitor_Configuration_Wise_Cohort_Analysis" || component.apiName == "IndustryWise_Competitor_Cohort_Analysis" || component.apiName == "IndustryWise_Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis") {
                        toolTipData.title = verticalGrouping.label.asSingleLine()
                        toolTipData.description =
                            "${mContext.getString(R.string.in_camel)} ${horizontalGrouping.label.asSingleLine()}\n${mContext.getString(R.string.no_of_customers_mentioned_competitor)} $aggregateLabel"
                        if (toolTipData.tableData == null) {
                            toolTipData.tableData = arrayListOf(
                                arrayListOf(ToolTipRow.Column(mContext.getString(R.string.competitors)), ToolTipRow.Column(basedOnTitle))
                            )
                        }
                        toolTipData.tableData?.add(
                            arrayListOf(
                                ToolTipRow.Column(nesterHorizontalGrouping.label.asSingleLine()),
                                ToolTipRow.Column(nesterHorizontalGrouping.aggregates.first().label)
                            )
                        )
                    } else if (component.apiName == "Deal_Lost_After_Competitor_Mentioning_Cohort_Analysis") {
                        toolTipData.title = verticalGrouping.label.asSingleLine()
                        toolTipData.description = "${mContext.getString(R.string.in_camel)} ${horizontalGrouping.label.asSingleLine()}"

                        // For this chart the first table row pairs the deal-lost title with the
                        // row's total from the vertical grouping, followed by one row per
                        // competitor.
                        if (toolTipData.tableData == null) {
                            toolTipData.tableData =
                                arrayListOf(
                                    arrayListOf(
                                        ToolTipRow.Column(mContext.getString(R.string.deals_lost_count, dealModuleName)),
                                        ToolTipRow.Column(verticalGrouping.aggregates.first().label)
                                    )
                                )
                        }

                        toolTipData.tableData?.add(
                            arrayListOf(
                                ToolTipRow.Column(nesterHorizontalGrouping.label.asSingleLine()),
                                ToolTipRow.Column(nesterHorizontalGrouping.aggregates.first().label)
                            )
                        )

                    } else {
                        // For other charts, a nested item with aggregates becomes a
                        // label-and-value table row, and one without aggregates becomes a bare
                        // keyword.
                        if (nesterHorizontalGrouping.aggregates.isNotEmpty()) {
                            if (toolTipData.tableData == null) toolTipData.tableData = arrayListOf()
                            toolTipData.tableData?.add(
                                arrayListOf(
                                    ToolTipRow.Column(nesterHorizontalGrouping.label.asSingleLine()),
                                    ToolTipRow.Column(nesterHorizontalGrouping.aggregates.first().label)
                                )
                            )
                        } else {
                            if (toolTipData.keywords == null) toolTipData.keywords = arrayListOf()
                            toolTipData.keywords?.add(nesterHorizontalGrouping.label.asSingleLine())
                        }
                    }
                }
                // Adding this after the nested loop keeps exactly one ToolTipData for each value
                // appended to rowData above.
                rowToolTipData.add(toolTipData)
                // A null value stores nothing for this label, so the cell's intensity lookup falls
                // back to 0.0 unless another aggregate with the same label stored a value.
                value?.let {
                    valueForData[aggregateLabel] = value.toDouble()
                }
            }
            // The section is named by the flattened label and holds exactly one row along with its
            // tooltip row.
            val cohortData = CohortData(verticalGrouping.label.asSingleLine(), arrayListOf(rowData), arrayListOf(rowToolTipData))
            this.cohortData.add(cohortData)
        }
        // Converts each section by walking headers in order. sectionTitleIndex moves one step per
        // plain header and one per subtitle, so rowData must hold one value per leaf column or the
        // indexing throws. For example, headers [A, B with subtitles X and Y] read rowData[0] for
        // A, rowData[1] for X and rowData[2] for Y.
        for (data in cohortData) {
            val rows = ArrayList<ZCRMVRow>()
            data.rowData.forEachIndexed { index, rowData ->
                val rowToolTipData = data.toolTipData[index]
                val row = ZCRMVRow()
                var sectionTitleIndex = 0
                headers.forEachIndexed { headerIndex, header ->
                    if (headerIndex == 0)
                        // Gravity is set on the shared title objects each time a row is built: the
                        // first column is start-aligned and the rest are centered.
                        header.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    else
                        header.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

                    if (header.containsSubTitles()) {
                        header.subTitles?.forEach { subTitle ->
                            subTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                            val value = rowData[sectionTitleIndex]
                            var toolTipData = rowToolTipData[sectionTitleIndex]
                            // The displayed text is used to look up the numeric value; a label
                            // missing from valueForData counts as 0.0.
                            val mappedValue = valueForData[value] ?: 0.0

                            // The row's first value serves as the cell id, as the color map key
                            // and as the first half of the tooltip key.
                            val cellId = rowData.first()
                            var colorId = colorBasedOnIntensityMap[cellId]
                            val cell = ZCRMVTableCell(cellId, subTitle, value)
                            // A cell whose text is exactly "0" gets neither a color nor a tooltip,
                            // though its value is still added to the row below.
                            if (value != "0") {
                                colorId?.let { color ->
                                    row.applyColorBasedOnIntensity(cell, mappedValue, color)
                                }
                                val toolTipDataSet = getTootTipData(CellData(cellId, subTitle.title, mappedValue.toIntString()).apply {
                                    this.toolTipTitle = toolTipData.title
                                    this.timeframe = subTitle.title
                                    this.toolTipDescription = toolTipData.description
                                    this.keywords = toolTipData.keywords
                                    this.tableData = toolTipData.tableData
                                    this.labelVsValue = toolTipData.labelVsValue
                                })
                                this.mToolTipMap[Pair(cellId, subTitle.title)] = toolTipDataSet
                            }
                            row.addValue(subTitle, value, true, false)
                            row.setGravity(subTitle, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                            sectionTitleIndex++
                        }
                    } else {
                        val value = rowData[sectionTitleIndex]
                        row.addValue(header, value, true, false)
                        if (headerIndex == 0) {
                            row.setGravity(header, Gravity.START or Gravity.CENTER_VERTICAL)
                        } else {
                            row.setGravity(header, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                        }

                        // Only a row label that has a text color id matches here, and it is drawn
                        // at the full intensity of 100.0.
                        val colorId = colorBasedOnScaleIntensityMap[value]
                        if (colorId != null) {
                            val cell = ZCRMVTableCell(value, header, value)
                            row.applyTextColorBasedOnIntensity(cell, 100.0, colorId)
                        }
                        sectionTitleIndex++
                    }
                }
                rows.add(row)
            }
            sectionList.add(ZCRMVSection(data.sectionName, rows))
        }

        // For backgrounds, each color id is registered with white and its resolved color; for
        // text, each label's id is registered with its resolved color at both ends.
        val zcrmStateManager = ZChartStateManager.getInstance()
        val tableData = ZCRMVTableData(headers, sectionList)
        colorBasedOnIntensityMap.forEach { (_, parent) ->
            tableData.setIntensityColors(parent, Color.WHITE, zcrmStateManager.getColorBasedOn(parent))
        }
        colorBasedOnScaleIntensityMap.forEach { (_, parent) ->
            val color = zcrmStateManager.getColorBasedOn(parent)
            tableData.setIntensityTextColors(parent, color, color)
        }
        zcrmaTableViewData = ZCRMATableViewData(tableData)
    }

    // Serves the keyword-by-sentiment chart: every keyword under a sentiment becomes its own
    // one-row section named by the keyword, and the sentiment picks the color family. A row holds
    // the keyword with its sentiment suffix, the keyword's first aggregate label, then each nested
    // aggregate label, or an empty string where a nested item has none.
    private fun processGroupedCohort(chunk: ComponentChunk) {
        // colorAsPerMentioning gives each keyword row its own intensity group id,
        // colorAsPerMentioningValues holds the suffix to strip for display, and the three lists
        // record which ids belong to which sentiment.
        val colorAsPerMentioning = HashMap<String, Int>()
        val colorAsPerMentioningValues = HashMap<String, String>()
        val positiveTableSection = ArrayList<Int>()
        val negativeTableSection = ArrayList<Int>()
        val neutralTableSection = ArrayList<Int>()
        var scale = 0
        for (verticalGrouping in chunk.verticalGroupingList) {
            val firstLabel = verticalGrouping.label.asSingleLine()
            verticalGrouping.subGrouping?.forEach { horizontalGrouping ->
                val rowData = ArrayList<String>()
                val rowToolTipData = ArrayList<ToolTipData>()
                // The sentiment suffix keeps the same keyword under two sentiments apart in every
                // map; for example, "price" under Positive and under Negative gives
                // "price_Positive" and "price_Negative".
                val sectionUniqueLabel = horizontalGrouping.label.asSingleLine().asSingleLine() + "_" + firstLabel
                rowData.add(sectionUniqueLabel)
                rowToolTipData.add(ToolTipData())
                colorAsPerMentioningValues[sectionUniqueLabel] = "_$firstLabel"
                // Each recognized sentiment, in English or localized form, takes the next id in
                // visit order. With Positive keywords a and b and Negative keyword c, the ids are
                // 0, 1 and 2, and the lists become [0, 1] and [2]. Other labels get no id and stay
                // uncolored.
                when {
                    "Positive" == firstLabel || firstLabel == mContext.getString(R.string.positive) -> {
                        colorAsPerMentioning[sectionUniqueLabel] = scale
                        positiveTableSection.add(scale)
                        scale++
                    }
                    "Negative" == firstLabel || firstLabel == mContext.getString(R.string.negative) -> {
                        colorAsPerMentioning[sectionUniqueLabel] = scale
                        negativeTableSection.add(scale)
                        scale++
                    }
                    "Neutral" == firstLabel || firstLabel == mContext.getString(R.string.neutral) -> {
                        colorAsPerMentioning[sectionUniqueLabel] = scale
                        neutralTableSection.add(scale)
                        scale++
                    }

                }
                rowData.add(horizontalGrouping.aggregates.first().label)
                rowToolTipData.add(ToolTipData())
                horizontalGrouping.subGrouping?.forEach { nesterHorizontalGrouping ->
                    val value = nesterHorizontalGrouping.aggregates.firstOrNull()?.value
                    // firstOrNull lets a nested item without aggregates show an empty cell and
                    // store no value, instead of throwing.
                    val aggregateLabel = nesterHorizontalGrouping.aggregates.firstOrNull()?.label ?: ""
                    rowData.add(aggregateLabel)
                    val toolTipData = ToolTipData()
                    // A nested item with aggregates becomes a tooltip row whose label column
                    // carries the cohort color for that label; an item without aggregates becomes
                    // a keyword.
                    if (nesterHorizontalGrouping.aggregates.isNotEmpty()) {
                        if (toolTipData.tableData == null) toolTipData.tableData = arrayListOf()
                        toolTipData.tableData?.add(
                            arrayListOf(
                                ToolTipRow.Column(
                                    nesterHorizontalGrouping.label.asSingleLine(),
                                    mContext.getCohortColorBasedOn(nesterHorizontalGrouping.label.asSingleLine())
                                ),
                                ToolTipRow.Column(nesterHorizontalGrouping.aggregates.first().label)
                            )
                        )
                    } else {
                        if (toolTipData.keywords == null) toolTipData.keywords = arrayListOf()
                        toolTipData.keywords?.add(nesterHorizontalGrouping.label.asSingleLine())
                    }
                    rowToolTipData.add(toolTipData)
                    value?.let {
                        valueForData[aggregateLabel] = value.toDouble()
                    }
                }

                val cohortData = CohortData(horizontalGrouping.label.asSingleLine(), arrayListOf(rowData), arrayListOf(rowToolTipData))
                this.cohortData.add(cohortData)
            }
        }

        // Uses the same header walk as processDefaultCohort, but strips the sentiment suffix from
        // whatever is displayed.
        for (data in cohortData) {
            val rows = ArrayList<ZCRMVRow>()
            data.rowData.forEachIndexed { index, rowData ->
                val rowToolTipData = data.toolTipData[index]
                val row = ZCRMVRow()
                var sectionTitleIndex = 0
                headers.forEachIndexed { headerIndex, header ->
                    if (headerIndex == 0)
                        header.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    else
                        header.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

                    if (header.containsSubTitles()) {
                        header.subTitles?.forEach { subTitle ->
                            subTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                            val value = rowData[sectionTitleIndex]
                            val toolTipData = rowToolTipData[sectionTitleIndex]
                            val mappedValue = valueForData[value] ?: 0.0
                            val cellId = rowData.first()
                            // The cell id drops the sentiment suffix that keeps section labels unique
                            val cellIds = cellId.removeSuffix(colorAsPerMentioningValues[cellId] ?: "")
                            val cell = ZCRMVTableCell(cellIds, subTitle, value)
                            if (value != "0") {
                                // Color and tooltip still use the suffixed label, so the same
                                // keyword under two sentiments keeps separate entries in
                                // colorAsPerMentioning and mToolTipMap.
                                colorAsPerMentioning[cellId]?.let { color ->
                                    row.applyColorBasedOnIntensity(cell, mappedValue, color)
                                }
                                val toolTipDataSet = getTootTipData(CellData(cellId, subTitle.title, mappedValue.toIntString()).apply {
                                    this.toolTipTitle = toolTipData.title
                                    this.timeframe = subTitle.title
                                    this.toolTipDescription = toolTipData.description
                                    this.keywords = toolTipData.keywords
                                    this.tableData = toolTipData.tableData
                                    this.labelVsValue = toolTipData.labelVsValue
                                })
                                this.mToolTipMap[Pair(cellId, subTitle.title)] = toolTipDataSet
                            }
                            row.addValue(subTitle, value, false, false)
                            row.setGravity(subTitle, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                            sectionTitleIndex++
                        }
                    } else {
                        val value = rowData[sectionTitleIndex]
                        // Row labels are displayed without their suffix, but the suffixed value is
                        // still the key for the text color lookup.
                        val headerValues = value.removeSuffix(colorAsPerMentioningValues[value] ?: "")
                        row.addValue(header, headerValues, false, false)
                        if (headerIndex == 0) {
                            row.setGravity(header, Gravity.START or Gravity.CENTER_VERTICAL)
                        } else {
                            row.setGravity(header, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                        }
                        val colorId = colorAsPerMentioning[value]
                        if (colorId != null) {
                            val cell = ZCRMVTableCell(headerValues, header, headerValues)
                            row.applyTextColorBasedOnIntensity(cell, 100.0, colorId)
                        }
                        sectionTitleIndex++
                    }
                }
                rows.add(row)
            }
            sectionList.add(ZCRMVSection(data.sectionName, rows))
        }
        // Ids are colored by sentiment, passing 1, 2 and 3 to getColorBasedOn for positive,
        // negative and neutral. Each id gets white and the base color for its background, and the
        // base color at both ends for its text.
        val zcrmStateManager = ZChartStateManager.getInstance()
        val tableData = ZCRMVTableData(headers, sectionList)
        val positiveBaseColor = zcrmStateManager.getColorBasedOn(1)
        val negativeBaseColor = zcrmStateManager.getColorBasedOn(2)
        val neutralBaseColor = zcrmStateManager.getColorBasedOn(3)
        positiveTableSection.forEach {
            tableData.setIntensityColors(it, Color.WHITE, positiveBaseColor)
            tableData.setIntensityTextColors(it, positiveBaseColor, positiveBaseColor)
        }
        negativeTableSection.forEach {
            tableData.setIntensityColors(it, Color.WHITE, negativeBaseColor)
            tableData.setIntensityTextColors(it, negativeBaseColor, negativeBaseColor)
        }
        neutralTableSection.forEach {
            tableData.setIntensityColors(it, Color.WHITE, neutralBaseColor)
            tableData.setIntensityTextColors(it, neutralBaseColor, neutralBaseColor)
        }
        zcrmaTableViewData = ZCRMATableViewData(tableData)
    }

    // Serves the five two-label charts. Each pair of a vertical and a horizontal grouping becomes
    // a row made of the vertical label, the horizontal label, the vertical's first aggregate
    // label, and then each nested aggregate label. Rows are gathered into sections by vertical
    // label, so a label seen again appends its row to the existing section.
    private fun processMultiRowCohort(chunk: ComponentChunk) {
        // Unlike processDefaultCohort, the intensity maps here hold group ids per label, and the
        // group maps tie each cohort color value to its list of ids; a section's id drives its
        // cell intensity and, for colored charts, its label's text color.
        val colorBasedOnIntensityMap = HashMap<String, Int>()
        val colorBasedOnGroups = HashMap<Int, ArrayList<Int>>()

        val colorBasedOnScaleIntensityMap = HashMap<String, Int>()
        val colorBasedOnScaleGroups = HashMap<Int, ArrayList<Int>>()
        val firstLabelComponent = (this.component as VOCDashboardComponent).apiName
        var scale = 0
        for (verticalGrouping in chunk.verticalGroupingList) {
            verticalGrouping.subGrouping?.forEach { horizontalGrouping ->
                val firstLabel = verticalGrouping.label.asSingleLine()
                val rowValues = ArrayList<String>().apply {
                    add(firstLabel)
                    add(horizontalGrouping.label.asSingleLine())
                }
                // Two empty tooltip entries match the two labels, and one more is added with the
                // aggregate label below, so the indices stay aligned.
                val rowToolTipDataList = ArrayList<ToolTipData>().apply {
                    repeat(rowValues.size) { add(ToolTipData()) }
                }

                // On the survey comparison dashboard the horizontal labels, not the vertical ones,
                // are collected in surveys.
                if ("survey_comparison_dashboard" == component.dashboardApiName) {
                    if (!surveys.contains(horizontalGrouping.label.asSingleLine())){
                        surveys.add(horizontalGrouping.label.asSingleLine())
                    }
                }

                rowValues.add(verticalGrouping.aggregates.first().label)
                rowToolTipDataList.add(ToolTipData())

                horizontalGrouping.subGrouping?.forEach { nesterHorizontalGrouping ->
                    val value = nesterHorizontalGrouping.aggregates.first().value
                    val aggregateLabel = nesterHorizontalGrouping.aggregates.first().label
                    rowValues.add(aggregateLabel)
                    val toolTipData = ToolTipData()

                    nesterHorizontalGrouping.subGrouping?.forEach { thirdHorizontalGrouping ->
                        if (firstLabelComponent == "Intent_Based_Purchase_rate_Cohort_Analysis") {
                            // For the intent chart, every third-level item rewrites the keyword
                            // and intent pairs under the same keys with the same values, and adds
                            // its own label paired with its first aggregate label.
                            if (toolTipData.labelVsValue == null) toolTipData.labelVsValue = HashMap()
                            toolTipData.labelVsValue?.put(mContext.getString(R.string.keyword), horizontalGrouping.label.asSingleLine())
                            toolTipData.labelVsValue?.put(mContext.getString(R.string.intent), firstLabel)
                            toolTipData.labelVsValue?.put(thirdHorizontalGrouping.label.asSingleLine(), thirdHorizontalGrouping.aggregates.first().label)

                        } else {
                            // Other charts follow the same table-or-keyword rule used by the other
                            // processors.
                            if (thirdHorizontalGrouping.aggregates.isNotEmpty()) {
                                if (toolTipData.tableData == null) toolTipData.tableData = arrayListOf()
                                toolTipData.tableData?.add(
                                    arrayListOf(
                                        ToolTipRow.Column(thirdHorizontalGrouping.label.asSingleLine()),
                                        ToolTipRow.Column(thirdHorizontalGrouping.aggregates.first().label)
                                    )
                                )
                            } else {
                                if (toolTipData.keywords == null) toolTipData.keywords = arrayListOf()
                                toolTipData.keywords?.add(thirdHorizontalGrouping.label.asSingleLine())
                            }
                        }
                    }

                    rowToolTipDataList.add(toolTipData)
                    value?.let {
                        valueForData[aggregateLabel] = value.toDouble()
                    }
                }

                // An existing section with this vertical label takes the row, and only a new
                // section uses up a scale id. For example, Q1 with horizontals h1 and h2 creates
                // section Q1 with id 0 on h1 and appends on h2; Q2 with the same cohort color then
                // gets id 1, giving the group {that color: [0, 1]}.
                val existingSections = this.cohortData.filter { it.sectionName == firstLabel }
                val sectionValueAvailable = existingSections.isNotEmpty()
                val cohortData = if (sectionValueAvailable) {
                    existingSections.first().apply {
                        rowData.add(rowValues)
                        toolTipData.add(rowToolTipDataList)
                    }
                } else {
                    // colorBasedOnScaleGroups receives the very same list object as
                    // colorBasedOnGroups for that color, so any ids added later under that color
                    // appear in both maps.
                    if (!sectionUnColoredCharts.contains(component.apiName)) {
                        mContext.getCohortColorBasedOn(verticalGrouping.label.asSingleLine()).let { colorId ->
                            colorBasedOnGroups[colorId] = (colorBasedOnGroups[colorId]
                                ?: ArrayList()).apply {
                                add(scale)
                            }
                            colorBasedOnScaleIntensityMap[firstLabel] = scale
                            colorBasedOnScaleGroups[colorId] = colorBasedOnGroups[colorId] ?: ArrayList()
                            colorBasedOnIntensityMap[firstLabel] = scale
                        }
                    } else {
                        mContext.getCohortColorBasedOn(verticalGrouping.label.asSingleLine()).let { colorId ->
                            colorBasedOnGroups[colorId] = (colorBasedOnGroups[colorId]
                                ?: ArrayList()).apply {
                                add(scale)
                            }
                            colorBasedOnIntensityMap[firstLabel] = scale
                        }
                    }
                    scale++
                    CohortData(firstLabel, arrayListOf(rowValues), arrayListOf(rowToolTipDataList))
                }
                if (!sectionValueAvailable) this.cohortData.add(cohortData)
            }
        }

        for (data in cohortData) {
            val rows = ArrayList<ZCRMVRow>()
            data.rowData.forEachIndexed { index, rowData ->
                val rowToolTipData = data.toolTipData[index]
                // The row key joins the first label with second(rowData), and the tooltip key
                // below uses the same join, while the intensity color is looked up by the first
                // label alone.
                val row = ZCRMVRow(rowData.first() + second(rowData))
                var sectionTitleIndex = 0
                headers.forEachIndexed { headerIndex, header ->
                    if (headerIndex == 0 || headerIndex == 1) {
                        header.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    } else {
                        header.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }

                    if (header.containsSubTitles()) {
                        header.subTitles?.forEach { subTitle ->
                            subTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                            val value = rowData[sectionTitleIndex]
                            var toolTipData = rowToolTipData[sectionTitleIndex]
                            val mappedValue = valueForData[value] ?: 0.0
                            val cellId = rowData.first()
                            val cell = ZCRMVTableCell(cellId, subTitle, value)
                            if (value != "0") {
                                colorBasedOnIntensityMap[cellId]?.let { color ->
                                    row.applyColorBasedOnIntensity(cell, mappedValue, color)
                                }
                                val toolTipDataSet = getTootTipData(CellData(cellId, subTitle.title, mappedValue.toIntString()).apply {
                                    this.toolTipTitle = toolTipData.title
                                    this.timeframe = subTitle.title
                                    this.toolTipDescription = toolTipData.description
                                    this.keywords = toolTipData.keywords
                                    this.tableData = toolTipData.tableData
                                    this.labelVsValue = toolTipData.labelVsValue
                                })
                                this.mToolTipMap[Pair(rowData.first() + second(rowData), subTitle.title)] = toolTipDataSet
                            }
                            row.addValue(subTitle, value, true, false)
                            row.setGravity(subTitle, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                            sectionTitleIndex++
                        }
                    } else {
                        val value = rowData[sectionTitleIndex]
                        row.addValue(header, value, true, false)
                        if (headerIndex == 0 || headerIndex == 1) {
                            row.setGravity(header, Gravity.START or Gravity.CENTER_VERTICAL)
                        } else {
                            row.setGravity(header, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                        }

                        val colorId = colorBasedOnScaleIntensityMap[value]
                        if (colorId != null) {
                            val cell = ZCRMVTableCell(value, header, value)
                            row.applyTextColorBasedOnIntensity(cell, 100.0, colorId)
                        }
                        sectionTitleIndex++
                    }
                }
                rows.add(row)
            }
            sectionList.add(ZCRMVSection(data.sectionName, rows))
        }

        // Each group id gets white and its cohort color for its background and, for colored
        // charts, that color at both ends for its label text; these colors are used directly,
        // without going through ZChartStateManager.
        val tableData = ZCRMVTableData(headers, sectionList)
        colorBasedOnGroups.forEach { (parent, secondaries) ->
            secondaries.forEach { secondary ->
                tableData.setIntensityColors(secondary, Color.WHITE, parent)
            }
        }

        colorBasedOnScaleGroups.forEach { (parent, secondaries) ->
            secondaries.forEach { secondary ->
                tableData.setIntensityTextColors(secondary, parent, parent)
            }
        }
        zcrmaTableViewData = ZCRMATableViewData(tableData)
    }

    // Adds one header per grouping column, and the last header takes one subtitle per aggregate
    // column. For example, groupings [G1, G2] with aggregates [A1, A2, A3] give headers G1 and G2,
    // with G2 over A1, A2 and A3. Each aggregate title is also added to heatMapHeaders.
    private fun setTableHeaders(chunk: ComponentChunk) {
        chunk.groupingColumnInfoList.forEachIndexed { index, horizontalGroup ->
            if (index == chunk.groupingColumnInfoList.size - 1) {
                val subTitles = ArrayList<ZCRMVTableTitle>().apply {
                    chunk.aggregateColumnInfoList.forEach { aggregate ->
                        add(ZCRMVTableTitle(aggregate.label))
                        heatMapHeaders.add(ZCRMVTableTitle(aggregate.label))
                    }
                }
                headers.add(ZCRMVTableTitle(horizontalGroup.label, subTitles))
            } else {
                headers.add(ZCRMVTableTitle(horizontalGroup.label))
            }
        }
    }

    // Mutable collector for one cell's tooltip content while a processor reads the groupings; each
    // field is copied into CellData when the cell is converted.
    internal class ToolTipData {
        var title: String? = null
        var description: String? = null
        var keywords: ArrayList<String>? = null
        var tableData: ArrayList<ArrayList<ToolTipRow.Column>>? = null
        var labelVsValue: HashMap<String, String>? = null

    }

    // Completes a sentiment table in place. It flags which sentiments appear in the first column,
    // sums every other column into the overall count with non-numbers counted as 0, and sorts the
    // rows by sentimentOrder. It then inserts the header row, the overall row and a 0 row for each
    // missing sentiment.
    private fun setToolTipTableData(data: ArrayList<ArrayList<ToolTipRow.Column>>) {
        var totalOverAll = 0
        var positive = false
        var neutral = false
        var negative = false

        data.forEach { columnList ->
            columnList.forEachIndexed { index, column ->
                if (index == 0) {
                    when (column.value) {
                        "Positive", mContext.getString(R.string.positive) -> {
                            positive = true
                        }
                        "Neutral", mContext.getString(R.string.neutral) -> {
                            neutral = true
                        }
                        "Negative", mContext.getString(R.string.negative) -> {
                            negative = true
                        }
                    }
                } else {
                    totalOverAll += (column.value.toIntOrNull() ?: 0)
                }
            }
        }

        data.sortWith { o1, o2 ->
            val index1 = sentimentOrder.indexOf(o1.first().value)
            val index2 = sentimentOrder.indexOf(o2.first().value)
            index1.compareTo(index2)
        }

        val basedOnTitle = CommonUtils.getBasedOnTitle(mContext, (this.component as VOCDashboardComponent).basedOn)

        data.add(0, arrayListOf(ToolTipRow.Column(mContext.getString(R.string.sentiment)), ToolTipRow.Column(basedOnTitle)))
        data.add(1, arrayListOf(ToolTipRow.Column(mContext.getString(R.string.overall)), ToolTipRow.Column(totalOverAll.toString())))
        // Fixed indices keep the order positive, neutral, negative. With only a Negative row,
        // [header, overall, Negative] becomes [header, overall, Positive 0, Neutral 0, Negative].
        // Each insert lands at or before the end of the list, so no index exceeds the size.
        if (!positive) data.add(2, arrayListOf(ToolTipRow.Column(mContext.getString(R.string.positive)), ToolTipRow.Column("0")))
        if (!neutral) data.add(3, arrayListOf(ToolTipRow.Column(mContext.getString(R.string.neutral)), ToolTipRow.Column("0")))
        if (!negative) data.add(4, arrayListOf(ToolTipRow.Column(mContext.getString(R.string.negative)), ToolTipRow.Column("0")))
    }

    // rowData and toolTipData run in parallel: entry i of each belongs to the same row, and within
    // a row each tooltip matches the value at the same index.
    internal data class CohortData(var sectionName: String = "", var rowData: ArrayList<ArrayList<String>> = ArrayList(), var toolTipData: ArrayList<ArrayList<ToolTipData>> = ArrayList())

    // Returns this builder with its table filled, or null when the first chunk lacks enough data.
    override fun build(): ZCRMADataBuilder? {
        return if (isDataSufficient()) build(component.chunks.first()) else null
    }

    // Only the first chunk and its first vertical grouping are checked: that grouping needs an
    // aggregate, a non-empty subGrouping, and an aggregate on its first subgrouping.
    override fun isDataSufficient(): Boolean {
        if (component.chunks.isEmpty()) return false
        val verticalGroupingList = component.chunks.first().verticalGroupingList
        if (!(verticalGroupingList.isNotEmpty() && verticalGroupingList.first().aggregates.isNotEmpty())) {
            return false
        }
        // Surveywise_Keyword_for_Lead_Conversion also needs at least two distinct horizontal
        // labels across all vertical groupings; these labels are compared as given, without
        // flattening.
        if ("Surveywise_Keyword_for_Lead_Conversion" == component.apiName){
            val questions = ArrayList<String>()
            verticalGroupingList.forEach { verticalGrouping ->
                verticalGrouping.subGrouping?.forEach { horizontalGrouping ->
                    if (!questions.contains(horizontalGrouping.label)){
                        questions.add(horizontalGrouping.label)
                    }
                }
            }

            if (!(verticalGroupingList.first().subGrouping != null && verticalGroupingList.first().subGrouping!!.isNotEmpty())){
                return false
            } else if ((verticalGroupingList.first().subGrouping!!.first().aggregates.isEmpty())){
                return false
            } else if (questions.size <= 1){
                return false
            }
            return true
        }
        if (!(verticalGroupingList.first().subGrouping != null && verticalGroupingList.first().subGrouping!!.isNotEmpty())) {
            return false
        } else if (!(verticalGroupingList.first().subGrouping!!.first().aggregates.isNotEmpty())) {
            return false
        }
        return true
    }

    // Headers must be set before processing, because every processor walks them to read the row
    // values.
    private fun build(chunk: ComponentChunk): ZCRMADataBuilder {
        setTableHeaders(chunk)
        processData(chunk)
        return this
    }

    // component must be a VOCDashboardComponent; otherwise these casts throw ClassCastException.
    init {
        this.component = component
        currentModuleName = (this.component as VOCDashboardComponent).currentModuleName
        dealModuleName = (this.component as VOCDashboardComponent).dealModuleName
    }
}
