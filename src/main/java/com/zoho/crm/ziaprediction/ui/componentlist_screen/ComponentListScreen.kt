package com.zoho.crm.ziaprediction.ui.componentlist_screen

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.LineChartData
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.data.model.isFatal
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ProgressBar

@Composable
fun ChartContainer(
    context: Context,
    chartDatum: PredictionChart,
    sharedViewModel: SharedViewModel,
    onOptionSelected: (data: String) -> Unit,
    onFatalError: (data: Exception) -> Unit,
) {
    // Any chart state other than Fetching, Error or Success draws nothing.
    when (val myChartState = chartDatum.chartState) {
        is ChartState.Fetching -> {
            // The fixed 150dp height keeps the loading card from collapsing while only the title
            // and progress bar are shown.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(8.dp)
                    .height(150.dp)
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    text = getChartName(
                        chartDatum.type,
                        sharedViewModel.currentPredictionDataSet,
                        sharedViewModel.currentPredictionDataSet?.prediction?.field?.displayName
                    ),
                    style = ZiaPredictionTheme.typography.chartCardTitle,
                    color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ProgressBar()
            }
        }

        is ChartState.Error -> {
            // The callback runs during composition, so it fires each time this branch recomposes
            // with a fatal exception. The handler must tolerate repeated calls, and the card below
            // is still drawn after it returns.
            if (myChartState.exception.isFatal()) {
                onFatalError(myChartState.exception)
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(
                        start = 4.dp,
                        top = 4.dp,
                        end = 4.dp,
                        bottom = 12.dp,
                    )
            ) {
                // For a segmentation chart with no data, the title is built without an explicit
                // field name.
                val componentName =
                    if (myChartState.exception is PredictionException.NoData && chartDatum.type == ZiaPrediction.Type.PREDICTION_SEGMENTATION) {
                        getChartName(chartDatum.type, sharedViewModel.currentPredictionDataSet, null)
                    } else {
                        getChartName(
                            chartDatum.type,
                            sharedViewModel.currentPredictionDataSet,
                            sharedViewModel.currentPredictionDataSet?.prediction?.field?.displayName
                        )
                    }
                Column(
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = componentName,
                            style = ZiaPredictionTheme.typography.chartCardTitle,
                            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(8.dp)
                        )
                    }

                    // The duration badge appears only for the modules and accuracy charts, in both
                    // the Error and Success states.
                    if (listOf(
                            ZiaPrediction.Type.MODULES_PREDICTION_CHART,
                            ZiaPrediction.Type.PREDICTION_ACCURACY_CHART
                        ).contains(chartDatum.type)
                    ) {
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 0.dp,
                                )
                                .border(
                                    BorderStroke(
                                        width = 0.75.dp,
                                        color = ZiaPredictionTheme.colors.predictionMinimalTextColor
                                    ),
                                    shape = RoundedCornerShape(4.dp)
                                )
                        )
                        {
                            // `getDurationLabel()` yields a string resource id, which is resolved
                            // against the current composition's context.
                            val duration = LocalContext.current.getString(chartDatum.duration.getDurationLabel())
                            Text(
                                text = duration,
                                style = ZiaPredictionTheme.typography.description,
                                color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(
                                    horizontal = 8.dp,
                                    vertical = 2.dp,
                                )
                            )
                        }
                    }
                }
                ErrorView(
                    exception = myChartState.exception,
                    type = myChartState.type,
                    isErrorRootView = true
                )

                // The change-filter link is offered only when one of the two duration-based charts
                // has no data. Other errors get only the `ErrorView`.
                if (listOf(
                        ZiaPrediction.Type.MODULES_PREDICTION_CHART, ZiaPrediction.Type.PREDICTION_ACCURACY_CHART
                    ).contains(chartDatum.type) && myChartState.exception is PredictionException.NoData
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(
                            text = stringResource(R.string.zcrma_change_filter),
                            style = ZiaPredictionTheme.typography.default,
                            modifier = Modifier.clickable(
                                enabled = !sharedViewModel.isNavigationInProcessToDetailScreen,
                                onClick = {
                                    if (!sharedViewModel.isNavigationInProcessToDetailScreen) {
                                        // The flag is set before navigating so that a second tap
                                        // is dropped until the flag is reset elsewhere. The
                                        // `enabled` check covers taps once the UI redraws, and the
                                        // check inside covers taps that arrive before that.
                                        sharedViewModel.isNavigationInProcessToDetailScreen = true
                                        // `chartData` and `noDataComponent` must be stored before
                                        // `onOptionSelected`, because the next screen reads them
                                        // from the shared view model rather than from the callback
                                        // argument.
                                        sharedViewModel.chartData = chartDatum
                                        sharedViewModel.noDataComponent = true
                                        onOptionSelected(componentName)
                                    }
                                }
                            ),
                            color = ZiaPredictionTheme.colors.linkTextColor
                        )
                    }
                }
            }
        }

        is ChartState.Success -> {
            val chartName = getChartName(
                chartDatum.type,
                sharedViewModel.currentPredictionDataSet,
                sharedViewModel.currentPredictionDataSet?.prediction?.field?.displayName
            )
            // The 350dp cap bounds how tall a chart card can grow in the list.
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(8.dp)
                    .heightIn(max = 350.dp)
            ) {
                Column(
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = chartName,
                            style = ZiaPredictionTheme.typography.chartCardTitle,
                            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(8.dp)
                        )
                        if (chartDatum.type == ZiaPrediction.Type.PREDICTION_ACCURACY_CHART) {
                            // The cast assumes an accuracy chart in the Success state always
                            // carries `LineChartData`. Any other chart data type throws
                            // `ClassCastException` here.
                            OutlineChip(text = (myChartState.chartData as LineChartData).accuracy)
                        }
                    }
                    if (listOf(
                            ZiaPrediction.Type.MODULES_PREDICTION_CHART,
                            ZiaPrediction.Type.PREDICTION_ACCURACY_CHART
                        ).contains(chartDatum.type)
                    ) {
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 0.dp,
                                )
                                .border(
                                    BorderStroke(
                                        width = 0.75.dp,
                                        color = ZiaPredictionTheme.colors.predictionMinimalTextColor
                                    ),
                                    shape = RoundedCornerShape(4.dp)
                                )
                        ) {
                            val duration = LocalContext.current.getString(chartDatum.duration.getDurationLabel())
                            Text(
                                text = duration,
                                style = ZiaPredictionTheme.typography.description,
                                color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
                                fontSize = 14.sp,
                                modifier = Modifier.padding(
                                    horizontal = 8.dp,
                                    vertical = 2.dp,
                                )
                            )
                        }
                    }
                }
                Chart(
                    chartData = myChartState.chartData,
                    chartType = myChartState.type,
                    onComponentClick = {
                        if (!sharedViewModel.isNavigationInProcessToDetailScreen) {
                            // This uses the same guard as the change-filter link.
                            // `noDataComponent` is not touched on this path.
                            sharedViewModel.isNavigationInProcessToDetailScreen = true
                            sharedViewModel.chartData = chartDatum
                            onOptionSelected(chartName)
                        }
                    },
                    getImage = {
                        sharedViewModel.getImageForUser(context, it)
                    },
                    moduleName = sharedViewModel.currentPredictionDataSet?.configuration?.moduleName,
                )
            }
        }

        else -> {}
    }
}

/**
 * This uses the same border and padding as the duration badge, so the accuracy value and the
 * duration render alike.
 */
@Composable
fun OutlineChip(text: String) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .padding(start = 8.dp, end = 8.dp)
            .border(
                BorderStroke(width = 0.75.dp, color = ZiaPredictionTheme.colors.predictionMinimalTextColor),
                shape = RoundedCornerShape(4.dp)
            )
    )
    {
        Text(
            text = text,
            style = ZiaPredictionTheme.typography.description,
            color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
            fontSize = 14.sp,
            modifier = Modifier.padding(
                start = 8.dp,
                end = 8.dp,
                top = 2.dp,
                bottom = 2.dp,
            )
        )
    }
}

@Composable
internal fun getChartName(type: ZiaPrediction.Type, data: PredictionDataSet?, fieldName: String?): String {
    return when (type) {
        // Without a dataset, the title is an empty string rather than a placeholder.
        ZiaPrediction.Type.MODULES_PREDICTION_CHART -> data?.displayName ?: ""

        ZiaPrediction.Type.PREDICTION_ACCURACY_CHART -> {
            stringResource(R.string.zcrma_accuracy)
        }

        // `listOfNotNull` drops a missing field name, so the title falls back to the bare resource
        // text with no trailing space. For example, `fieldName` "Amount" gives "<zcrma_important>
        // Amount".
        ZiaPrediction.Type.FEATURE_IMPORTANCE_CHART -> listOfNotNull(
            stringResource(R.string.zcrma_important),
            fieldName ?: data?.prediction?.field?.displayName
        )
            .joinToString(" ")

        // Segmentation titles use the predicted value, not the field name, so the `fieldName`
        // argument has no effect for this type.
        ZiaPrediction.Type.PREDICTION_SEGMENTATION -> data?.prediction?.value ?: ""

        // Unlike the feature-importance branch, this ignores `fieldName` and always uses the
        // dataset's field name.
        ZiaPrediction.Type.PERFORMANCE_BREAKDOWN_CHART -> listOfNotNull(
            stringResource(R.string.zcrma_success_rate_upper),
            data?.prediction?.field?.displayName
        )
            .joinToString(" ")
    }
}
