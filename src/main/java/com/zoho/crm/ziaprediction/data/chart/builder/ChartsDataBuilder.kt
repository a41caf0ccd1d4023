package com.zoho.crm.ziaprediction.data.chart.builder

import android.content.Context
import android.text.SpannableString
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import chart.view.PlotChartView
import com.zoho.charts.model.data.AbstractDataSet
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.crm.analytics.utils.domain.ZCRMCriteriaStringBuilder
import com.zoho.crm.analyticslibrary.data.toArrayList
import com.zoho.crm.charts.commons.second
import com.zoho.crm.charts.tableview.data.TableCell
import com.zoho.crm.charts.tableview.data.TableCell.CellData
import com.zoho.crm.charts.tableview.data.TableCell.Section
import com.zoho.crm.charts.tableview.data.TableHeader
import com.zoho.crm.forecasts.presentation.utils.LabelFormatter
import com.zoho.crm.sdk.android.common.ZiaPrediction.Type
import com.zoho.crm.sdk.android.crud.ZCRMField
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.ContributingFactor
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.CurrentStage
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.DelayedRecords
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.FailedSegmentation
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.FailedUser
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.ModulePrediction
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.MostConvertedUsers
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.PredictionSegmentation
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.RealTimeAccuracy
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.Analytics.WinLossAnalysis
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction.FieldType
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.AnnotatedValue
import com.zoho.crm.ziaprediction.data.chart.data.BarChartData
import com.zoho.crm.ziaprediction.data.chart.data.ChipChartData
import com.zoho.crm.ziaprediction.data.chart.data.DonutChartData
import com.zoho.crm.ziaprediction.data.chart.data.LegendData
import com.zoho.crm.ziaprediction.data.chart.data.LineChartData
import com.zoho.crm.ziaprediction.data.chart.data.MultiTableChartData
import com.zoho.crm.ziaprediction.data.chart.data.PredictionChartData
import com.zoho.crm.ziaprediction.data.chart.data.TableData
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

internal object ChartsDataBuilder {
    /**
     * Maps a chart type to its chart data. Each listed type needs the matching Analytics subtype,
     * or it throws "TYPE_UNMATCHED_EXCEPTION". Types not listed get UnknownChart instead.
     */
    fun build(
        response: Analytics,
        chartType: Type,
        predictionDataSet: PredictionDataSet?,
        context: Context,
        fieldType: FieldType,
        fieldLabel: String,
        moduleName: String,
        fields: List<ZCRMField>?
    ): PredictionChartData {
        // The palette is read from the global configs on every call, so a changed palette applies
        // from the next build.
        val colorPalette = ZCRMPrediction.configs.chartColorPalette
        return when (chartType) {
            Type.FAILED_SEGMENTATION -> {
                if (response is FailedSegmentation)
                    // This and the most-converted-users and current-stages charts get
                    // colorPalette.toList(). Accuracy and module charts get the palette as is.
                    getFailedSegmentationData(
                        response,
                        colorPalette.toList(),
                        context,
                        moduleName,
                        fields
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.PREDICTION_SEGMENTATION -> {
                if (response is PredictionSegmentation) {
                    // Falls back to the literal "Module" when the dataset or its configuration is
                    // null.
                    val moduleApiName =
                        predictionDataSet?.configuration?.moduleName ?: "Module"
                    getPredictionSegmentationData(response, context, moduleApiName)
                } else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.WIN_LOSS_ANALYSE -> {
                if (response is WinLossAnalysis) {
                    // Failures are printed and logged here, then rethrown, so the caller still
                    // sees the error.
                    try {
                        getWinLossAnalysisData(response, context, moduleName)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ZCRMLogger.logError(e)
                        throw e
                    }
                } else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.MOST_CONVERTED_USERS -> {
                if (response is MostConvertedUsers)
                    getMostConvertedUserData(response, colorPalette.toList(), context, moduleName)
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.CURRENT_STAGES -> {
                if (response is CurrentStage)
                    getCurrentStagesChartData(
                        response,
                        colorPalette.toList(),
                        context,
                        moduleName,
                        fieldLabel
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.PREDICTION_ACCURACY_CHART -> {
                if (response is RealTimeAccuracy)
                    getPredictionAccuracyChartData(
                        context,
                        response,
                        colorPalette,
                        fieldType,
                        fieldLabel
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.MODULES_PREDICTION_CHART -> {
                if (response is ModulePrediction)
                    getModuleAccuracyChartData(response, colorPalette, context, moduleName)
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.DELAYED_RECORDS -> {
                if (response is DelayedRecords)
                    // "Module" and "Field" stand in for names missing from the dataset.
                    getDelayedRecordData(
                        response,
                        context,
                        predictionDataSet?.configuration?.moduleName ?: "Module",
                        predictionDataSet?.prediction?.field?.displayName ?: "Field"
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.FAILED_USERS -> {
                if (response is FailedUser)
                    getFailedUserData(
                        response,
                        context,
                        predictionDataSet?.configuration?.moduleName ?: "Module"
                    )
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            Type.CONTRIBUTING_FACTORS -> {
                if (response is ContributingFactor)
                    // Needs only the response, with no context, palette or labels.
                    getContributingFactorsData(response)
                else throw Exception("TYPE_UNMATCHED_EXCEPTION")
            }
            else -> {
                // Any other Type, including values added later, yields UnknownChart rather than an
                // exception.
                PredictionChartData.UnknownChart
            }
        }
    }
}

internal fun getCurrentStagesChartData(data: ZCRMZiaPrediction.Analytics.CurrentStage, colors: List<Int>, context: Context, moduleName: String, fieldLabel: String): PredictionChartData {

    // The index suffix keeps each x label unique even when two stages share a percentage.
    val dataSet = ArrayList(data.stages.mapIndexed { index, stage ->

        DataEntry2("${stage.percentage}%_$index", stage.totalCount.toDouble()).apply {
            // The lower bound of each bucket is the percentage minus 9, except that 10 maps to 0.
            // For example, 10 gives "0 % – 10 %", 30 gives "21 % – 30 %" and 100 gives "91 % – 100
            // %". The percentage is truncated with toInt before the subtraction.
            val rank = stage.percentage.toInt() - if (stage.percentage.toInt() == 10) 10 else 9
            val label = context.getString(R.string.zcrma_likelihood_percentage, fieldLabel, moduleName, "$rank %", "${stage.percentage} %")

            val value = AnnotatedValue(context.getString(R.string.zcrma_total_count) + " : " + stage.totalCount.toString() + " " + context.getString(R.string.zcrma_records) + " \n", buildAnnotatedString {
                for (data in stage.stageData) {
                    append(data.label + " : " + data.count + "\n")
                }
            }.text)
            this.data = ToolTipData(label, null, null, value)
        }
    })

    val data1 = DataSet2(dataSet, "", PlotChartView.PlotType.BAR).apply {
        // Uses colors[1], so at least two colors must be supplied.
        addColor(Color(colors[1]).toArgb())
    }
    val datasets = ArrayList<AbstractDataSet>().apply { add(data1) }

    return BarChartData(ChartData(datasets).apply {
        setDrawValues(false)
        setValueTextSize(10f)
    }).apply {
        this.xAxis = BarChartData.AxisInfo.create(context.getString(R.string.zcrma_probability, moduleName))
    }
}

internal fun getContributingFactorsData(data: ZCRMZiaPrediction.Analytics.ContributingFactor): PredictionChartData {
    return ChipChartData(data = data.data)
}

internal fun getModuleAccuracyChartData(
    data: ZCRMZiaPrediction.Analytics.ModulePrediction,
    chartColors: List<Int>,
    context: Context,
    moduleName: String,
): PredictionChartData {
    val entries = ArrayList<DataEntry2>().apply {
        // A zero total adds no slices, which keeps the percentage divisions below from dividing by
        // zero.
        if (data.totalCount != 0) {
            add(
                DataEntry2(context.getString(R.string.zcrma_success), data.successCount.toDouble()).apply {
                    this.data = ToolTipData(
                        title = context.getString(R.string.zcrma_success),
                        value = AnnotatedValue(
                            label = "${context.getString(R.string.zcrma_count_of_module, moduleName)} :",
                            value = "${data.successCount} (${restrictToOneDecimalPlaces((data.successCount.toDouble() / data.totalCount) * 100)}%)",
                        ),
                        color = chartColors[0],
                    )
                },
            )
            add(
                DataEntry2(context.getString(R.string.zcrma_failure), data.failureCount.toDouble()).apply {
                    this.data = ToolTipData(
                        title = context.getString(R.string.zcrma_failure),
                        value = AnnotatedValue(
                            label = "${context.getString(R.string.zcrma_count_of_module, moduleName)} :",
                            value = "${data.failureCount} (${restrictToOneDecimalPlaces((data.failureCount.toDouble() / data.totalCount) * 100)}%)",
                        ),
                        color = chartColors[1],
                    )
                },
            )
        }
    }
    val dataSet = DataSet2(entries, "", PlotChartView.PlotType.PIE).apply {
        this.setDrawValues(false)
        this.colors = chartColors
    }

    return DonutChartData(ChartData(dataSet), moduleName).apply {
        // Both legend items are always built, even with no slices. They read the first two dataset
        // colors, so chartColors needs at least two entries.
        customLegend = arrayListOf(
            LegendData(
                label = context.getString(R.string.zcrma_success),
                value = data.successCount.toString(),
                color = Color(dataSet.getColors().first()),
            ),
            LegendData(
                label = context.getString(R.string.zcrma_failure),
                value = data.failureCount.toString(),
                color = Color(dataSet.getColors().second()),
            ),
        )
    }
}

internal fun getPredictionAccuracyChartData(context: Context, data: ZCRMZiaPrediction.Analytics.RealTimeAccuracy, colors: List<Int>, fieldType: ZCRMZiaPrediction.FieldType, fieldLabel: String): PredictionChartData {
    val rawDataMap = LinkedHashMap<String, ArrayList<DataEntry2>>()
    when (fieldType) {
        is ZCRMZiaPrediction.FieldType.Boolean, is ZCRMZiaPrediction.FieldType.Picklist -> {
            // && binds tighter than ||, so this reads Boolean || (Picklist && more than one
            // value). A Picklist with null or a single value falls through to the one-series
            // branch.
            if (fieldType is ZCRMZiaPrediction.FieldType.Boolean || fieldType is ZCRMZiaPrediction.FieldType.Picklist && (fieldType.values?.size ?: 0) > 1) {
                setBooleanPickListMapData(context, fieldLabel, fieldType, data, rawDataMap)
            } else {
                // Single series for the whole field. Null categories give an empty series, and a
                // null accuracy is plotted as 0.0.
                rawDataMap["$fieldLabel ${context.getString(R.string.zcrma_accuracy)}"] = data.categories?.map {
                    DataEntry2(
                        it.label,
                        it.accuracy?.toDouble() ?: 0.0,
                    ).apply {
                        this.data = ToolTipData(
                            title = it.label,
                            value = AnnotatedValue(
                                label = "$fieldLabel ${context.getString(R.string.zcrma_accuracy)} : ",
                                value = it.accuracy.toString(),
                            ),
                            color = colors[0],
                        )
                    }
                }?.toArrayList() ?: arrayListOf()
            }
        }
        else -> {
            // Types other than Boolean and Picklist always use the same single-series layout as
            // the branch above.
            data.let { dData ->
                rawDataMap["$fieldLabel ${context.getString(R.string.zcrma_accuracy)}"] = dData.categories?.map {
                    DataEntry2(
                        it.label,
                        it.accuracy?.toDouble() ?: 0.0,
                    ).apply {
                        this.data = ToolTipData(
                            title = it.label,
                            value = AnnotatedValue(
                                label = "$fieldLabel ${context.getString(R.string.zcrma_accuracy)} : ",
                                value = it.accuracy.toString(),
                            ),
                            color = colors[0],
                        )
                    }
                }?.toArrayList() ?: arrayListOf()
            }
        }
    }

    val linedataSets = ArrayList<DataSet2>(rawDataMap.size)
    rawDataMap.entries.forEach {
        linedataSets.add(DataSet2(it.value, it.key, PlotChartView.PlotType.LINE))
    }
    // Each series gets colors[index] in map insertion order, so colors needs at least as many
    // entries as there are series. This also overwrites every tooltip color, including colors[0]
    // set above, and gives the Boolean/Picklist entries the only color they get. Every entry's
    // data must be a ToolTipData, or the cast throws.
    val coloredDataSets = linedataSets.mapIndexed { index, dataSet -> dataSet.apply { addColor(colors[index]); values.forEach { (it.data as ToolTipData).color = colors[index] } } }
        .onEachIndexed { index, dataSet -> dataSet.addColor(colors[index]).also { dataSet.values.forEach { (it.data as ToolTipData).color = colors[index] } } }
    // x labels come from the longest series. The headline value is the overall accuracy truncated
    // to an integer.
    return LineChartData(ChartData(coloredDataSets), coloredDataSets.maxByOrNull { it.values.size }?.values?.map { entry -> entry.getXLabel() } ?: listOf(), data.accuracy.toInt().toString())
}

/**
 * Builds one series per category, named from its label and average. Categories with null
 * granularity are skipped. For Boolean the name reads "<fieldLabel> - Yes/No (Avg N) : ", and for
 * Picklist it reads "<label> (Avg N) " with no colon, while the tooltip key always ends with " :
 * ".
 */
private fun setBooleanPickListMapData(context: Context, fieldLabel: String, fieldType: ZCRMZiaPrediction.FieldType, data: ZCRMZiaPrediction.Analytics.RealTimeAccuracy, entriesMap: LinkedHashMap<String, ArrayList<DataEntry2>>) {
    data.categories?.forEach { category ->
        val granularityList = category.granularity ?: return@forEach
        granularityList.forEach { granularity ->
            val labelKeyData = if (fieldType is ZCRMZiaPrediction.FieldType.Boolean) {
                val booleanLabel = getBooleanValue(context, fieldLabel, category.label)
                "$booleanLabel ${getAvg(fieldType, granularityList)} : "
            } else {
                "${category.label} ${getAvg(fieldType, granularityList)}"
            }

            // The first granularity of a series creates its list and later ones append to it. Two
            // categories with the same label and the same average share one series.
            if (entriesMap[labelKeyData] == null) {
                val key = if (fieldType is ZCRMZiaPrediction.FieldType.Boolean) {
                    val booleanLabel = getBooleanValue(context, fieldLabel, category.label)
                    "$booleanLabel ${getAvg(fieldType, granularityList)} : "
                } else {
                    "${category.label} ${getAvg(fieldType, granularityList)} : "
                }
                entriesMap[labelKeyData] = arrayListOf(
                    DataEntry2(granularity.label, granularity.accuracy).apply {
                        this.data = ToolTipData(
                            title = granularity.label,
                            value = AnnotatedValue(
                                label = key,
                                value = granularity.accuracy.toInt().toString(),
                            ),

                        )
                    },
                )
            } else {
                entriesMap.getValue(labelKeyData).add(
                    DataEntry2(granularity.label, granularity.accuracy.toDouble()).apply {
                        val key = if (fieldType is ZCRMZiaPrediction.FieldType.Boolean) {
                            "${getBooleanValue(context, fieldLabel, category.label)} ${getAvg(fieldType, granularityList)} : "
                        } else {
                            "${category.label} ${getAvg(fieldType, granularityList)} : "
                        }
                        this.data = ToolTipData(
                            title = granularity.label,
                            value = AnnotatedValue(
                                label = key,
                                value = granularity.accuracy.toInt().toString(),
                            ),
                        )
                    },
                )
            }
        }
    }
}

/**
 * Rounded mean of the granularity accuracies, for example 80, 85 and 91 give 256 / 3 = 85.33 and
 * then "(Avg 85) ". reduce throws on an empty list, so callers must pass at least one item. Field
 * types other than Boolean and Picklist give "".
 */
fun getAvg(fieldType: ZCRMZiaPrediction.FieldType, granularity: List<ZCRMZiaPrediction.Granularity>) = when (fieldType) {
    is ZCRMZiaPrediction.FieldType.Boolean, is ZCRMZiaPrediction.FieldType.Picklist -> "(Avg ${((granularity.map { it.accuracy }).reduce { sum, accuracy -> sum + accuracy } / granularity.size).roundToInt()}) "
    else -> ""
}

/**
 * Only the exact string "true" maps to yes. Any other label, including "True", maps to no.
 */
fun getBooleanValue(context: Context, fieldLabel: String, label: String) = fieldLabel + " - " + context.getString(if (label == "true") R.string.yes else R.string.no)

@Throws(ZCRMException::class)
internal fun getDelayedRecordData(data: ZCRMZiaPrediction.Analytics.DelayedRecords, context: Context, moduleName: String, fieldLabel: String): PredictionChartData {
    val headers = listOf(
        TableHeader(context.getString(R.string.zcrma_name, moduleName), ""),
        TableHeader(context.getString(R.string.zcrma_predicted_time, fieldLabel), ""),
        TableHeader(context.getString(R.string.zcrma_actual_time, fieldLabel), ""),
        TableHeader(context.getString(R.string.zcrma_deviation), ""),
    )
    // Reads ISO-8601 timestamps with an offset such as +05:30 or Z. The configured display format
    // below is used for output.
    val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
    val format1 = SimpleDateFormat(ZCRMPrediction.configs.getDateFormat(context), Locale.getDefault())
    val sections = ArrayList<TableCell.Section>().apply {
        // Any failure while building rows, such as an unparseable date, is rethrown as one
        // ZCRMException, so no partial table is returned.
        try {
            data.data.forEach { record ->
                Section(CellData(record.name, "").apply { isClickable = false }).apply {
                    isClickable = false
                    rows = listOf(
                        listOf(
                            CellData(format1.format(parser.parse(record.predictedDate) ?: ""), "").apply { isClickable = false },
                            CellData(format1.format(parser.parse(record.actualDate) ?: ""), "").apply { isClickable = false },
                            CellData(record.deviationInDays.toString(), "").apply { isClickable = false },
                        ),
                    )
                }.also {
                    add(it)
                }
            }
        } catch (e: Exception) {
            throw ZCRMException("Something went wrong", "Something went wrong")
        }
    }

    return TableData(headers, sections)
}

internal fun getPredictionSegmentationData(data: ZCRMZiaPrediction.Analytics.PredictionSegmentation, context: Context, moduleName: String): PredictionChartData {
    val headers = listOf(
        TableHeader("", ""),
        TableHeader(context.getString(R.string.zcrma_no_of_predicted, moduleName), ""),
        TableHeader(context.getString(R.string.zcrma_successful_predictions), ""),
        TableHeader(context.getString(R.string.zcrma_failed_predictions), ""),
        TableHeader(context.getString(R.string.zcrma_contributors), ""),
    )
    val tableData = ArrayList<TableData>()

    // Split mode starts only if some row is named exactly Won or Lost, in any case. The split then
    // matches "Won" and "Lost" as case-sensitive substrings, so rows containing neither are
    // dropped. The Won table always comes first.
    if (data.data.firstOrNull { it.name.equals("Won", true) || it.name.equals("Lost", true) } != null) {
        // Strips the "- Won" suffix from the name, so "Region A - Won" becomes "Region A " with
        // its trailing space kept.
        tableData.add(TableData(headers, getTableSectionData(data.data.filter { it.name.contains("Won") }.map { it.copy(name = it.name.replace("- Won", "")) }, context)))
        tableData.add(TableData(headers, getTableSectionData(data.data.filter { it.name.contains("Lost") }.map { it.copy(name = it.name.replace("- Lost", "")) }, context)))
    } else {
        tableData.add(TableData(headers, getTableSectionData(data.data, context)))
    }
    return MultiTableChartData(tableData)
}

private fun getTableSectionData(data: List<ZCRMZiaPrediction.PredictionSegmentationData>, context: Context): List<TableCell.Section> {
    return data.map { record ->
        Section(CellData(record.name, "").apply { isClickable = false }).apply {
            isClickable = false
            rows = listOf(
                listOf(
                    CellData(record.totalCount.toString(), "").apply { isClickable = false },
                    CellData("${record.successPercentage}%", "").apply { isClickable = false },
                    CellData("${record.failurePercentage}%", "").apply { isClickable = false },
                    CellData(buildAnnotatedString {
                        // Joins names as "A ,B and C". Two names give "A and B", one gives "A",
                        // and an empty list gives an empty cell.
                        record.segmentationData.forEachIndexed { index, segmentationData ->
                            append(segmentationData.fieldData.displayName)
                            if (index < record.segmentationData.size - 2) {
                                append(" ,")
                            }
                            if (index == record.segmentationData.size - 2) {
                                append(" " + context.getString(R.string.zcrma_and) + " ")
                            }
                        }
                    }, "").apply { isClickable = false },
                ),
            )
        }
    }
}

@Suppress("DEPRECATED_IDENTITY_EQUALS")
internal fun getWinLossAnalysisData(data: ZCRMZiaPrediction.Analytics.WinLossAnalysis, context: Context, moduleName: String): PredictionChartData {
    // Only the first WIN and first LOSS rows are used, and any further rows of either type are
    // ignored.
    val winData = data.data.firstOrNull { it.type === ZCRMZiaPrediction.Type.WIN }
    val lossData = data.data.firstOrNull { it.type === ZCRMZiaPrediction.Type.LOSS }
    val headers = listOf(
        TableHeader(context.getString(R.string.zcrma_parameters), ""),
        TableHeader(context.getString(R.string.zcrma_won_deals, moduleName), ""),
        TableHeader(context.getString(R.string.zcrma_lost_deals, moduleName), ""),
    )
    val sections = mutableListOf<Section>()
    val rowSection1 = Section(CellData(context.getString(R.string.zcrma_no_of_deals, moduleName), "").apply { isClickable = false }).apply {
        isClickable = false
        rows = listOf(
            listOf(
                CellData(winData?.totalCount ?: "-", "").apply { isClickable = false },
                CellData(lossData?.totalCount ?: "-", "").apply { isClickable = false },
            ),
        )
    }
    sections.add(rowSection1)
    val rowSection2 = Section(CellData(context.getString(R.string.zcrma_predicted_deals, moduleName), "").apply { isClickable = false }).apply {
        isClickable = false
        rows = listOf(
            listOf(
                CellData(winData?.successCount ?: "-", "").apply { isClickable = false },
                CellData(lossData?.successCount ?: "-", "").apply { isClickable = false },
            ),
        )
    }
    sections.add(rowSection2)
    val rowSection3 = Section(CellData(context.getString(R.string.zcrma_predicted_successfully), "").apply { isClickable = false }).apply {
        isClickable = false
        rows = listOf(
            listOf(
                CellData("${(winData?.accuracy?.toInt() ?: 0)}%", "").apply { isClickable = false },
                CellData("${(lossData?.accuracy?.toInt() ?: 0)}%", "").apply { isClickable = false },
            ),
        )
    }
    sections.add(rowSection3)
    // The influential-factors row is added only when both sides have contributors.
    if (winData?.contributors != null && lossData?.contributors != null) {
        val rowSection4 = Section(CellData(context.getString(R.string.zcrma_most_influential_factors), "").apply { isClickable = false }).apply {
            isClickable = false
            rows = listOf(
                listOf(
                    CellData(buildAnnotatedString {
                        winData.contributors?.forEachIndexed { index, contributor ->
                            append(contributor.displayName)
                            if (index < (winData.contributors?.size ?: 0) - 2) {
                                append(" ,")
                            }
                            if (index == (winData.contributors?.size ?: 0) - 2) {
                                append(" " + context.getString(R.string.zcrma_and) + " ")
                            }
                        }
                    }.text, "").apply { isClickable = false },
                    CellData(buildAnnotatedString {
                        lossData.contributors?.forEachIndexed { index, contributor ->
                            append(contributor.displayName)
                            if (index < (lossData.contributors?.size ?: 0) - 2) {
                                append(" ,")
                            }
                            if (index == (lossData.contributors?.size ?: 0) - 2) {
                                append(" " + context.getString(R.string.zcrma_and) + " ")
                            }
                        }
                    }.text, "").apply { isClickable = false },
                ),
            )
        }
        sections.add(rowSection4)
    }
    return TableData(headers, sections)
}

internal fun getFailedUserData(data: ZCRMZiaPrediction.Analytics.FailedUser, context: Context, moduleName: String): PredictionChartData {
    val headers = listOf(
        TableHeader(context.getString(R.string.zcrma_user_name), ""),
        TableHeader(context.getString(R.string.zcrma_no_of_owned, moduleName), ""),
        TableHeader(context.getString(R.string.zcrma_total_predictions), ""),
        TableHeader(context.getString(R.string.zcrma_failed_predictions), ""),
        TableHeader(context.getString(R.string.zcrma_active_predictions), ""),
    )
    val sections: ArrayList<Section> = ArrayList<Section>().apply {
        data.data.forEach {
            val icon = Section(
                CellData(it.userName, it.userDelegate.id).apply { isClickable = false },
            ).apply {
                isClickable = false
                rows = listOf(
                    listOf(
                        CellData(it.totalCount.toString(), "").apply { isClickable = false },
                        CellData(it.totalPredictions.toString(), "").apply { isClickable = false },
                        CellData(it.failedPredictions.toString(), "").apply { isClickable = false },
                        CellData(it.activePredictions.toString(), "").apply { isClickable = false },
                    ),
                )
                // The name cell of each user row is drawn with an icon.
                containsIcon = true
            }
            add(icon)
        }
    }
    return TableData(headers, sections).apply {
        // The user id stored as the cell value must be a numeric string, or toLong throws when
        // this map is built.
        this.sectionVsId = HashMap(sections.associateWith { it.cellData.value.toString().toLong() })
        // Maps each section to the user name, used as its popup label.
        valueVsPopupLabel = HashMap(sections.associateWith { it.cellData.label.toString() })
    }
}

internal fun getFailedSegmentationData(
    data: ZCRMZiaPrediction.Analytics.FailedSegmentation,
    colors: List<Int>,
    context: Context,
    moduleName: String,
    fields: List<ZCRMField>?,
): PredictionChartData {
    // The index suffix keeps bars distinct when two segments share a label.
    val dataSet = ArrayList(data.data.mapIndexed { index, failure ->
        DataEntry2("${failure.label}_$index", failure.totalCount.toDouble()).apply {
            val label = failure.label
            this.data = ToolTipData(
                title = label,
                value = AnnotatedValue(
                    label = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                        ) {
                            append("${failure.totalCount} $moduleName \n")
                        }
                        failure.contributors.forEach { contributor ->
                            contributor.relatedCriteria.forEach { criteria ->
                                val spannableString = SpannableString(criteria.displayName ?: "")
                                append('\u25CF')
                                append(" $spannableString")
                                val comparatorString = ZCRMCriteriaStringBuilder(
                                    currencyFormatter = ZCRMCriteriaStringBuilder.CurrencyFormatter {
                                        LabelFormatter.asCurrency(it)
                                    },
                                ).getComparatorLabelWithValue(
                                    context,
                                    criteria,
                                    fields?.firstOrNull { it.apiName == criteria.apiName },
                                )
                                append(" ${comparatorString.first} ${comparatorString.second}")
                                append("\n")
                            }
                        }
                    }.text,
                    value = "",
                ),
            )
        }
    })
    val data1 = DataSet2(dataSet, "", PlotChartView.PlotType.BAR).apply {
        addColor(Color(colors[1]).toArgb())
    }
    // Value labels are turned off on both the dataset and the chart data.
    val datasets = ArrayList<AbstractDataSet>().apply { add(data1) }.apply { data1.isDrawValues = false }

    return BarChartData(ChartData(datasets).apply {
        setDrawValues(false)
        setValueTextSize(10f)
    }).apply {
        this.xAxis = BarChartData.AxisInfo.create(context.getString(R.string.zcrma_segments))
    }
}

internal fun getMostConvertedUserData(data: ZCRMZiaPrediction.Analytics.MostConvertedUsers, colors: List<Int>, context: Context, moduleName: String): PredictionChartData {
    // Each user gets four bars in this order: won, lost, successful predictions and failed
    // predictions. colors needs at least four entries.
    val dataEntryWon = data.data.mapIndexed { index, mostConvertedUsers ->
        DataEntry2("${mostConvertedUsers.userName}_$index", mostConvertedUsers.successCount.toDouble()).apply {
            this.data = ToolTipData(
                title = mostConvertedUsers.userName,
                value = AnnotatedValue(
                    label = "${context.getString(R.string.zcrma_module_count, moduleName)} : ",
                    value = mostConvertedUsers.successCount.toString(),
                ),
                color = Color(colors[0]).toArgb(),
            )
        }
    }
    val dataEntryLoss = data.data.mapIndexed { index, mostConvertedUsers ->
        DataEntry2("${mostConvertedUsers.userName}_$index", mostConvertedUsers.failureCount.toDouble()).apply {
            this.data = ToolTipData(
                title = mostConvertedUsers.userName,
                value = AnnotatedValue(
                    label = "${context.getString(R.string.zcrma_module_count, moduleName)} : ",
                    value = mostConvertedUsers.failureCount.toString(),
                ),
                color = Color(colors[1]).toArgb(),
            )
        }
    }
    val dataEntryWonPrediction = data.data.mapIndexed { index, mostConvertedUsers ->
        DataEntry2(
            "${mostConvertedUsers.userName}_$index",
            (mostConvertedUsers.userdata[0] as ZCRMZiaPrediction.ConvertedUserData).successCount.toDouble(),
        ).apply {
            this.data = ToolTipData(
                title = mostConvertedUsers.userName,
                value = AnnotatedValue(
                    label = "${context.getString(R.string.zcrma_module_count, moduleName)} : ",
                    value = (mostConvertedUsers.userdata[0] as ZCRMZiaPrediction.ConvertedUserData).successCount.toString(),
                ),
                color = Color(colors[2]).toArgb(),
            )
        }
    }
    val dataEntryLossPrediction = data.data.mapIndexed { index, mostConvertedUsers ->
        DataEntry2(
            "${mostConvertedUsers.userName}_$index",
            (mostConvertedUsers.userdata[0] as ZCRMZiaPrediction.ConvertedUserData).failureCount.toDouble(),
        ).apply {
            this.data = ToolTipData(
                title = mostConvertedUsers.userName,
                value = AnnotatedValue(
                    label = "${context.getString(R.string.zcrma_module_count, moduleName)} : ",
                    value = (mostConvertedUsers.userdata[0] as ZCRMZiaPrediction.ConvertedUserData).failureCount.toString(),
                ),
                color = Color(colors[3]).toArgb(),
            )
        }
    }
    val datasets = ArrayList<AbstractDataSet>()
    datasets.add(
        DataSet2(dataEntryWon, context.getString(R.string.zcrma_won_label), PlotChartView.PlotType.BAR).apply {
            addColor(Color(colors[0]).toArgb())
        },
    )
    datasets.add(
        DataSet2(dataEntryLoss, context.getString(R.string.zcrma_lost_label), PlotChartView.PlotType.BAR).apply {
            addColor(Color(colors[1]).toArgb())
        },
    )
    datasets.add(
        DataSet2(dataEntryWonPrediction, context.getString(R.string.zcrma_successful_predictions), PlotChartView.PlotType.BAR).apply {
            addColor(Color(colors[2]).toArgb())
        },
    )
    datasets.add(
        DataSet2(dataEntryLossPrediction, context.getString(R.string.zcrma_failed_predictions), PlotChartView.PlotType.BAR).apply {
            addColor(Color(colors[3]).toArgb())
        },
    )
    return BarChartData(
        chartData = ChartData(datasets).apply {
            setDrawValues(false)
            setValueTextSize(10f)
        },
    )
}

/**
 * Rounds to at most one decimal place using DecimalFormat's default HALF_EVEN mode. For example,
 * 77.777 gives 77.8, 12.0 gives 12.0 and 0.25 gives 0.2.
 */
fun restrictToOneDecimalPlaces(number: Double): Double {
    // Always format with '.' as the decimal separator so the text can be parsed back as a Double
    val formatter = DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT))
    return formatter.format(number).toDouble()
}
