package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.data.third
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getIfIndexExist
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.charts.commons.second
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

class CohortDataProvider(val context: Context , component : ZCRMDashboardComponent, cohortType : Int) : DataProvider(component) {
    companion object{
        suspend fun getChartData(
            context: Context,
            component: ZCRMDashboardComponent
        ) : DataProvider?{
            // Any exception gives null. constructData catches its own failures, so a returned
            // provider can still have a null cohortData.
            try {
                if(!isDataSufficient(component)){
                    return null
                }
                val cohortDataProvider = CohortDataProvider(context,component, CommonUtils.getCohortType(component.type))
                cohortDataProvider.constructData()
                return cohortDataProvider
            }catch (e : Exception){
                return null
            }
        }

        private fun isDataSufficient(component: ZCRMDashboardComponent) : Boolean {
            // Rejects data with no chunks, or whose first chunk has no total aggregate.
            if(component.componentChunks.isEmpty() || component.componentChunks.first().verticalGroupingTotalAggregate == null){
                return false
            }
            var nullCount = 0

            component.componentChunks.forEach {
                if(it.verticalGroupingTotalAggregate != null && it.verticalGroupingTotalAggregate?.first()?.value == null){
                    nullCount++
                }
            }
            // Data is insufficient only when every chunk has a total aggregate whose first value
            // is null. A chunk with no total aggregate at all is not counted.
            return nullCount != component.componentChunks.size
        }
    }

    var cohortData : CohortData? = null

    override suspend fun constructData() {
        try {
            // Builds into a local object so cohortData is set only once every part has been built.
            val tempCohortData = CohortData()

            // Create a tabular data
            setTableData(tempCohortData,componentChunk = component.componentChunks.first())

            // Create a heat map data
            setHeatMapData(tempCohortData,componentChunk = component.componentChunks.second())

            // Create metric data if there is more than two data fields
            if(component.componentChunks.size > 2){
                // The first two chunks are used by the table and the heat map, so metric columns
                // start at chunk index 2.
                val unSupportedFieldCount = 2
                for(i in unSupportedFieldCount until component.componentChunks.size){
                    setMetricData(tempCohortData, componentChunk = component.componentChunks[i])
                    // Maps the metric header just added to its chunk index.
                    component.componentChunks[i].name?.also { chunkName ->
                        tempCohortData.criteriaChunkPosition[tempCohortData.headers[tempCohortData.headers.indexOf(chunkName)]] = i
                    }
                }

            }


            cohortData = tempCohortData

        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.logFailureOf(e)
            // On any failure cohortData is reset to null rather than left partly built.
            handleFaultyData()
        }
    }

    /**
     * COUNT values are counts, so they are summed. An unknown type gives an empty string. Callers
     * only pass a list holding at least one value.
     */
    private fun getCalculatedValue(type: String, values: List<Double>) : String {
        return when(type) {
        "MIN" -> values.min().toString()
        "MAX" -> values.max().toString()
        "SUM", "COUNT" -> values.sum().toString()
        "AVG" -> values.average().toString()
        else -> ""
    }
    }

    /**
     * This method is to get the data row position of the given [grouping]
     * If vertical grouping not found then will return -1
     * */
    private fun getDataRowPosition(cohortData: CohortData, grouping: ZCRMDashboardComponent.Companion.VerticalGrouping) : Int {
        // A row matches only when both value and label are equal, and the first match wins.
        // Returns -1 when nothing matches.
        cohortData.data.forEachIndexed { index, cohortRowData ->
            if(grouping.value == cohortRowData.value && grouping.label == cohortRowData.label){
                return index
            }
        }
        return -1
    }

    private fun setMetricData(cohortData: CohortData, componentChunk: ZCRMDashboardComponent.Companion.ComponentChunk) {

        var allRowFooterDataTotal : String? = null
        val aggregateValues: ArrayList<Double> = ArrayList()

        if(componentChunk.name != null) {

            cohortData.headers.add(componentChunk.name!!)

            // Maps the metric column name to the name of its first aggregate column.
            cohortData.metricNameVsAggregateName[componentChunk.name!!] = componentChunk.aggregateColumnInfoList.first().name

            val commonRows = BooleanArray(cohortData.data.size)
            for (i in commonRows.indices) {
                commonRows[i] = false
            }

            componentChunk.verticalGroupingList.forEach { verticalGrouping ->

                val dataRowPosition = getDataRowPosition(cohortData, verticalGrouping)

                if(dataRowPosition >= 0) {
                    // A "-" aggregate is shown as "0" in table and metric cells, but as a blank in
                    // heat map cells.
                    cohortData.data[dataRowPosition].add( if(verticalGrouping.aggregates.first().label == "-") "0" else verticalGrouping.aggregates.first().label)

                    // Stored first aggregation value [Vertical grouping]
                    verticalGrouping.aggregates.first().value?.toDouble()?.let {
                        // valueForData is keyed by the display label, so equal labels overwrite
                        // each other.
                        cohortData.valueForData[verticalGrouping.aggregates.first().label] = it
                        aggregateValues += it
                        // Keeps the first non-null aggregate label as the template for formatting
                        // a Currency footer.
                        allRowFooterDataTotal = allRowFooterDataTotal ?: verticalGrouping.aggregates.first().label
                    }

                    // Add the common data into the array for finding blank rows ( Vertical grouping label which is not overlapped will be blank)
                    commonRows[dataRowPosition] = true
                }
            }

            // Add the api name of vertical grouping header
            componentChunk.groupingColumnInfoList.getIfIndexExist(0)?.also {
                if (it.name != null) {
                    cohortData.apiNameForHeaders[componentChunk.groupingColumnInfoList.first().label] =
                        it.name!!
                }
            }

            // Use the common data for adding blank into the [No value] rows
            commonRows.mapIndexed { index: Int, hasData: Boolean ->
                if (hasData) null else index
            }.filterNotNull().forEach { rowPos -> cohortData.data[rowPos].add("")}

            // Add the footer data with calculated value
            if (allRowFooterDataTotal == null) cohortData.footerData.add("0")
            allRowFooterDataTotal?.let {
                componentChunk.aggregateColumnInfoList.first().aggregationTypes?.let { aggregationTypes ->
                    val aggregationValue = getCalculatedValue(
                        aggregationTypes.first(),
                        aggregateValues
                    )
                    // Footer order is the table footer, then one per heat map sub header, then one
                    // per metric.
                    cohortData.footerData.add(
                        if (componentChunk.aggregateColumnInfoList.first().type == "Currency") CommonUtils.getFormattedString(
                            context,
                            allRowFooterDataTotal!!,
                            aggregationValue
                        ) else aggregationValue
                    )
                    cohortData.yAxisVsAggregationType[componentChunk.aggregateColumnInfoList.first().name ?: ""] = aggregationTypes.first()
                }
            }
        }
    }

    private fun setHeatMapData(cohortData: CohortData, componentChunk: ZCRMDashboardComponent.Companion.ComponentChunk) {

        val commonRows = BooleanArray(cohortData.data.size)
        for (i in commonRows.indices) {
            commonRows[i] = false
        }

        val nthMonthsAggregate : MutableMap<String, ArrayList<Double>>  = mutableMapOf()

        // Needs at least two grouping columns, because the second one holds the period formula and
        // the allowed range.
        if(componentChunk.groupingColumnInfoList.isNotEmpty() && componentChunk.groupingColumnInfoList.size > 1) {

            componentChunk.groupingColumnInfoList.second().formula?.let {
                // The text after the last "/" is read as the period length in days. It maps to a
                // unit label, and an unknown value gives an empty label.
                val afterCriteriaFormula = it.expression.split("/").last()
                val criteriaLabel =
                    when (afterCriteriaFormula) {  // Add the value based on the formula
                        "1" -> context.resources.getString(R.string.zcrma_days)
                        "7" -> context.resources.getString(R.string.zcrma_weeks)
                        "30" -> context.resources.getString(R.string.zcrma_months)
                        "90" -> context.resources.getString(R.string.zcrma_quaters)
                        "365" -> context.resources.getString(R.string.zcrma_years)
                        else -> ""
                    }
                // Uses the first two entries of details in their map iteration order.
                val cohortHeaderText =
                    "${it.details[it.details.keys.elementAt(0)]} ${context.resources.getString(R.string.zcrma_from)} ${it.details[it.details.keys.elementAt(1)]} ${context.resources.getString(R.string.zcrma_in)} $criteriaLabel"
                cohortData.headers.add(cohortHeaderText)
                cohortData.apiNameForHeaders[cohortHeaderText] = it.expression
                cohortData.criteriaFormula = it.expression
                // %s is left in the label as a placeholder to be formatted later.
                cohortData.criteriaFormulaLabel =
                    "${it.details[it.details.keys.elementAt(0)]} ${context.getString(R.string.zcrma_is)} %s $criteriaLabel ${context.getString(R.string.zcrma_from)} ${it.details[it.details.keys.elementAt(1)]}"
                componentChunk.aggregateColumnInfoList.getIfIndexExist(0)?.also { aggregateColumn ->
                    cohortData.yAxisVsAggregationType[cohortHeaderText] =
                        aggregateColumn.aggregationTypes?.getIfIndexExist(0)
                }
            }

            //Add the allowed nmonth allowed value to the nth month header
            componentChunk.groupingColumnInfoList.second().allowedValues?.also { allowedNthMonth ->
                val subHeaderValues = mutableListOf<String>()

                val start = allowedNthMonth.first().value.toInt()
                val end   = allowedNthMonth.second().value.toInt()

                for (i in start..end){
                    subHeaderValues.add(i.toString())
                }

                // The heat map header added above is the third entry, after the two table headers,
                // and its sub headers are keyed by it. Both bounds are inclusive, so allowed
                // values "0" and "11" give twelve sub headers, "0" to "11".
                cohortData.subHeader[cohortData.headers.third()] = subHeaderValues.toList()
            }

        }

        var aggregateLabel : String? = null

        componentChunk.verticalGroupingList.forEach { verticalGrouping ->
            cohortData.subHeader[cohortData.headers.third()]?.let { subHeaders ->

                val dataRowPosition = getDataRowPosition(cohortData, verticalGrouping)

                if(dataRowPosition >= 0){
                    // Add the blank value to the heat map particular subheader row
                    subHeaders.forEach { _ ->
                        cohortData.data[dataRowPosition].add("")
                    }

                    /**
                     * Gets the sub headers position [rowNumber][subHeaderPosition][nthMonthNumber]
                     * The nthMonthPosition will get from the data rows [RowDatas]
                     *
                     * Then add the nth month  value into the corresponding index of header in the corresponding rows
                     * */

                    verticalGrouping.subGrouping?.forEachIndexed { index, subGrouping ->

                        val subHeaderAreaPosition = (subGrouping.value?.toIntOrNull() ?: 0) + 2 // +2 for the row label and table aggregate

                        // The slot index is the sub grouping value plus two, so a value of "3"
                        // writes index 5 of the row. A non-numeric value falls back to index 2. An
                        // index beyond the row's length throws, which is caught in constructData
                        // and leaves cohortData null.
                        cohortData.data[dataRowPosition][subHeaderAreaPosition] =
                            if (subGrouping.aggregates.first().label == "-") "" else subGrouping.aggregates.first().label

                        subGrouping.aggregates.first().value?.toDouble()?.also {
                            cohortData.valueForData[subGrouping.aggregates.first().label] = it
                            // Collects values per period label for that period's footer.
                            if (nthMonthsAggregate.containsKey(subGrouping.label)) {
                                nthMonthsAggregate[subGrouping.label]?.add(it)
                            } else {
                                nthMonthsAggregate[subGrouping.label] = arrayListOf(it)
                            }
                            // Keeps the first vertical grouping label that has a period value, as
                            // the template for a Currency footer.
                            aggregateLabel = aggregateLabel ?: verticalGrouping.aggregates.first().label
                        }
                    }

                    // Add the common data into the array for finding blank rows and storing nth month aggregate datas ( Vertical grouping label which is not overlapped will be blank)
                    commonRows[dataRowPosition] = true

                    // Ends this grouping here, so the log below runs only when no row matched.
                    return@forEach
                }

                // Reached when no data row matches the vertical grouping
                AnalyticsLogger.logInfo("Vertical Grouping header not found.")
            }
        }

        // Use the common data for adding blank into the [No value] rows
        commonRows.mapIndexed { index: Int, hasData: Boolean -> if (hasData) null else index }.filterNotNull().forEach { rowPos ->
            cohortData.subHeader[cohortData.headers.third()]?.forEach { _ -> cohortData.data[rowPos].add("")}
        }

        // Gives every sub header at least a [0.0] list, so the non-null assertion in the footer
        // loop below cannot fail and getCalculatedValue never gets an empty list.
        cohortData.subHeader[cohortData.headers.third()]?.forEach { subHeader ->
            if(!nthMonthsAggregate.containsKey(subHeader)){
                nthMonthsAggregate[subHeader] = arrayListOf(0.0)
            }
        }

        /*
          * Add the footer data of the heat map area with the calculated value of each sub header
          * */
        cohortData.subHeader[cohortData.headers.third()]?.forEach { subHeaderValue ->
            componentChunk.aggregateColumnInfoList.first().aggregationTypes?.apply {
                val footerData = getCalculatedValue(
                    this.first(),
                    nthMonthsAggregate[subHeaderValue]!!.apply {
                        // Pads the list with zeros up to the number of rows, so rows with no value
                        // for this period still count in MIN and AVG. For example, 5 rows with 3
                        // values gain two 0.0 entries, and AVG of 10, 20 and 30 becomes 12.0.
                        nthMonthsAggregate[subHeaderValue]?.addAll(Array(cohortData.data.size - this.size) { 0.0 }) //Pad with zeros if fewer values exist than rows
                    })

                cohortData.footerData.add(
                    if (componentChunk.aggregateColumnInfoList.first().type == "Currency") CommonUtils.getFormattedString(
                        context,
                        aggregateLabel ?: "",
                        footerData
                    ) else footerData
                )
            }
        }
    }

    private fun setTableData(cohortData: CohortData, componentChunk: ZCRMDashboardComponent.Companion.ComponentChunk) {

        val aggregValues : ArrayList<Double> = arrayListOf()
        var footerDataTitle : String? = null

        // Headers are added only when both a grouping column and an aggregate column exist.
        if(componentChunk.groupingColumnInfoList.isNotEmpty() && componentChunk.aggregateColumnInfoList.isNotEmpty()){
            // Add the xAxis data
            cohortData.headers.add(componentChunk.groupingColumnInfoList.first().label)
            componentChunk.groupingColumnInfoList.first().name?.also {
                cohortData.apiNameForHeaders[componentChunk.groupingColumnInfoList.first().label] = it
            }

            // Add the yAxis data
            cohortData.headers.add(componentChunk.aggregateColumnInfoList.first().label)
            componentChunk.aggregateColumnInfoList.first().name?.also {
                cohortData.apiNameForHeaders[componentChunk.aggregateColumnInfoList.first().label] = it
            }
        }

        // Add the tabular data
        componentChunk.verticalGroupingList.forEachIndexed { index , verticalGrouping ->
            if(cohortData.data.size > index){
                cohortData.data[index].add(verticalGrouping.label)
                verticalGrouping.value?.also {
                    cohortData.apiNameForData[verticalGrouping.label] = it
                }
                cohortData.data[index].add( if(verticalGrouping.aggregates.first().label == "-") "0" else verticalGrouping.aggregates.first().label)
                // Stored first aggregation value [Vertical grouping]
                verticalGrouping.aggregates.first().value?.toDouble()?.also {
                    cohortData.valueForData[verticalGrouping.aggregates.first().label] = it
                    aggregValues += it
                    // Here the last non-null aggregate label is kept as the Currency footer
                    // template.
                    footerDataTitle = verticalGrouping.aggregates.first().label
                }
            }else{ // No row exists yet at this index, so create one
                cohortData.data.add(CohortRowData(verticalGrouping.label,verticalGrouping.value,arrayListOf<String>().apply {
                    add(verticalGrouping.label)
                    verticalGrouping.value?.also {
                        cohortData.apiNameForData[verticalGrouping.label] = it
                    }
                    add( if(verticalGrouping.aggregates.first().label == "-") "0" else verticalGrouping.aggregates.first().label)
                    // Stored first aggregation value [Vertical grouping]
                    verticalGrouping.aggregates.first().value?.toDouble()?.also {
                        cohortData.valueForData[verticalGrouping.aggregates.first().label] = it
                        aggregValues += it
                        footerDataTitle = verticalGrouping.aggregates.first().label
                    }
                }))
            }
        }

        // Add the aggregation type of the yAxis
        componentChunk.aggregateColumnInfoList.getIfIndexExist(0)?.also {
            // An aggregate column without a name is stored under the empty key.
            cohortData.yAxisVsAggregationType[it.name ?: ""] = it.aggregationTypes?.first()
        }

        // Add the footer data with calculated value
        footerDataTitle?.also {
            componentChunk.aggregateColumnInfoList.first().aggregationTypes?.also { aggregateDataTypes ->
                val calculatedAggregatedValue = getCalculatedValue(
                    aggregateDataTypes.first(),
                    aggregValues
                )
                cohortData.footerData.add(
                    if (componentChunk.aggregateColumnInfoList.first().type == "Currency") CommonUtils.getFormattedString(
                        context,
                        footerDataTitle!!,
                        calculatedAggregatedValue
                    ) else calculatedAggregatedValue
                )
            }
        } ?: kotlin.run {
            // No aggregate value found, so add 0 to the tabular footer
            cohortData.footerData.add("0")
        }


    }

    private fun handleFaultyData() {
        cohortData = null
    }

    /**
     * An inner class, so it can only be created from a CohortDataProvider instance.
     */
    inner class CohortData {
        val headers: ArrayList<String> = arrayListOf()
        val subHeader: HashMap<String, List<String>> = hashMapOf()
        val apiNameForHeaders  = hashMapOf<String, String>() // Eg: ({key : Revenue}, {value : Last_Activity})
        val data:  ArrayList<CohortRowData> = arrayListOf()
        val apiNameForData     = hashMapOf<String, String>() // Eg: ({key : Temperature }, {value : Temperature_Samp}) This property for cross check API Name for data value
        val valueForData       = hashMapOf<String, Double>() //Eg: (Key : Completed value)
        val footerData         = arrayListOf<String>()
        val yAxisVsAggregationType = linkedMapOf<String, String?>() //YAxisName, AggregationType
        val metricNameVsAggregateName = linkedMapOf<String,String?>() //MetricName,AggregateName
        val criteriaChunkPosition = hashMapOf<String, Int>() //FieldLabel,ChunkPosition
        /**
         * Both formula fields are set only when the second grouping column has a formula. Reading
         * them otherwise throws UninitializedPropertyAccessException.
         */
        lateinit var criteriaFormula      : String
        lateinit var criteriaFormulaLabel : String
    }

    /**
     * label and value identify the row for matching. data holds the cells in column order,
     * starting with the label.
     */
    data class CohortRowData(val label: String, val value: String?, val data: ArrayList<String> ) {
        fun add(value: String) {
            data.add(value)
        }
        fun add(index : Int,value: String){
            data.add(index,value)
        }
        fun first(): String {
            return data[0]
        }
        operator fun get(index : Int) : String{
            return data[index]
        }
        operator fun set(index : Int,value : String){
            data[index] = value
        }
    }
}
