package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.BarChartData
import com.zoho.crm.ziaprediction.data.chart.data.ChipChartData
import com.zoho.crm.ziaprediction.data.chart.data.DonutChartData
import com.zoho.crm.ziaprediction.data.chart.data.LineChartData
import com.zoho.crm.ziaprediction.data.chart.data.MultiTableChartData
import com.zoho.crm.ziaprediction.data.chart.data.PredictionChartData
import com.zoho.crm.ziaprediction.data.chart.data.TableData
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.ui.charts.BarChart
import com.zoho.crm.ziaprediction.ui.charts.ChipChartView
import com.zoho.crm.ziaprediction.ui.charts.DonutChart
import com.zoho.crm.ziaprediction.ui.charts.DonutChartLandScape
import com.zoho.crm.ziaprediction.ui.charts.LineChart
import com.zoho.crm.ziaprediction.ui.charts.TableChart
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.getScreenHeight
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.isOverview
import com.zoho.crm.ziaprediction.util.isPortrait

/**
 * Renders the chart that matches the given prediction type; unsupported types show an error view.
 */
@Composable
fun Chart(
    chartData: PredictionChartData,
    type: ZiaPrediction.Type,
    onComponentClick: (() -> Unit)? = null,
    loadImage: ((String, (ImageBitmap?) -> Unit) -> Unit)?,
    chartDetailState: Triple<Boolean, Float, Float>? = null,
    onValueSelected: ((Int, Int) -> Unit)? = null,
    showDataCard: ((Int) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null,
    moduleName: String?,
) {
    // Each branch casts chartData to the class its type expects, so a mismatched pair throws
    // ClassCastException during composition rather than falling through to the error view.
    when (type) {
        ZiaPrediction.Type.PREDICTION_ACCURACY_CHART -> {
            LineChart(
                lineChartData = chartData as LineChartData,
                onComponentClick = onComponentClick,
                closeDataCard = closeDataCard,
                showDataCard = showDataCard,
                chartDetailState = chartDetailState,
                onValueSelected = onValueSelected
            )
        }

        // CURRENT_STAGES, FAILED_SEGMENTATION and MOST_CONVERTED_USERS render through identical
        // BarChart calls, so a change to one should be mirrored in the others.
        ZiaPrediction.Type.CURRENT_STAGES -> {
            BarChart(
                barChartData = chartData as BarChartData,
                onComponentClick = onComponentClick,
                closeDataCard = closeDataCard,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                chartDetailState = chartDetailState,
                moduleName = moduleName
            )
        }

        ZiaPrediction.Type.FAILED_SEGMENTATION -> {
            BarChart(
                barChartData = chartData as BarChartData,
                onComponentClick = onComponentClick,
                closeDataCard = closeDataCard,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                chartDetailState = chartDetailState,
                moduleName = moduleName
            )
        }

        ZiaPrediction.Type.MOST_CONVERTED_USERS -> {
            BarChart(
                barChartData = chartData as BarChartData,
                onComponentClick = onComponentClick,
                closeDataCard = closeDataCard,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                chartDetailState = chartDetailState,
                moduleName = moduleName
            )
        }

        ZiaPrediction.Type.MODULES_PREDICTION_CHART -> {
            // The overview always uses the portrait donut layout; the landscape variant is used
            // only outside the overview in landscape.
            if (isPortrait() || isOverview()) {
                DonutChart(
                    donutChartData = chartData as DonutChartData,
                    onComponentClick = onComponentClick,
                    closeDataCard = closeDataCard,
                    showDataCard = showDataCard,
                    chartDetailState = chartDetailState,
                    onValueSelected = onValueSelected
                )
            } else {
                DonutChartLandScape(
                    donutChartData = chartData as DonutChartData,
                    onComponentClick = onComponentClick,
                    closeDataCard = closeDataCard,
                    showDataCard = showDataCard,
                    chartDetailState = chartDetailState,
                    onValueSelected = onValueSelected
                )
            }
        }

        ZiaPrediction.Type.WIN_LOSS_ANALYSE -> {
            TableChart(
                tableData = (chartData as TableData),
                onComponentClick = onComponentClick,
            )
        }

        // No callbacks are passed, so contributing-factor chips cannot open a component or show a
        // data card.
        ZiaPrediction.Type.CONTRIBUTING_FACTORS -> {
            ChipChartView(chipChartData = (chartData as ChipChartData))
        }

        // This is the only table type that receives loadImage; the other TableChart calls leave it
        // at the callee's default.
        ZiaPrediction.Type.FAILED_USERS -> {
            TableChart(
                tableData = (chartData as TableData),
                onComponentClick = onComponentClick,
                loadImage = loadImage,
            )
        }

        ZiaPrediction.Type.DELAYED_RECORDS -> {
            TableChart(
                tableData = (chartData as TableData),
                onComponentClick = onComponentClick,
            )
        }

        ZiaPrediction.Type.PREDICTION_SEGMENTATION -> {
            // The cast here also smart-casts chartData to MultiTableChartData for both branches
            // below. A single table is drawn bare, with no title and no scroll container.
            if ((chartData as MultiTableChartData).data.size == 1) {
                TableChart(
                    tableData = chartData.data[0],
                    onComponentClick = onComponentClick,
                )
            } else {
                // The fixed height bounds the scroll area so the tables scroll inside it. For
                // example, two tables on mobile need 500dp, which overflows a 350dp overview card.
                // An empty data list also lands here and draws an empty column.
                Column(
                    modifier = Modifier
                        .height(if (isOverview()) 350.dp else getScreenHeight())
                        .verticalScroll(rememberScrollState())
                ) {
                    // Each table gets its own fixed-height slot, 250dp on mobile and 300dp
                    // otherwise, so tables do not size to their rows.
                    chartData.data.forEachIndexed { index, it ->
                        Column(modifier = Modifier
                            .height(
                                when {
                                    isMobile() -> 250.dp
                                    else -> 300.dp
                                }
                            )) {
                            // A null moduleName is formatted as an empty string rather than
                            // omitted from the title.
                            Text(
                                text =
                                stringResource(
                                    when (index) {
                                        // Only index 0 gets the won title; every later table, not
                                        // just the second, is titled as loss deals.
                                        0 -> R.string.zcrma_won_deals_segmentation
                                        else -> R.string.zcrma_loss_deals_segmentation
                                    },
                                    moduleName ?: ""
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                style = ZiaPredictionTheme.typography.chartCardTitle,
                                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            TableChart(
                                tableData = it,
                                onComponentClick = onComponentClick,
                            )
                        }
                    }
                }
            }
        }

        else -> {
            // Any type without a branch renders an inline chart error instead of throwing.
            ErrorView(
                getPredictionException(
                    "Unsupported chart",
                    Exception("Unsupported chart")
                ),
                isChart = true
            )
        }
    }
}
