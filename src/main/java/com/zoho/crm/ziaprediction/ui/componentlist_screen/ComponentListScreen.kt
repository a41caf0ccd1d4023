/*
 * Draws the prediction summary screen: a top bar, a summary dialog, a quality card, a row of
 * active-record trend cards and one card per chart. ComponentsListScreen creates the
 * ComponentsListViewModel and passes it, with the SharedViewModel, down through ComponentsList,
 * ComponentList, PredictionTrentList and ChartContainer. SharedViewModel carries state between
 * screens: this code writes the current dataset, the clicked chart, the trend list and
 * navigation-in-progress flags into it, and clears those flags each time the screen is entered. A
 * chart's state and type choose between a spinner, an ErrorView or a chart widget, and fatal
 * exceptions are passed up through onFatalError.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import com.zoho.crm.ziaprediction.util.CircularProgressLarge
import android.graphics.drawable.Drawable
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.sdk.android.common.ZiaPrediction.Duration
import com.zoho.crm.sdk.android.common.ZiaPrediction.Type
import com.zoho.crm.sdk.android.crud.ZCRMZiaPrediction
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ZiaPredictionResources
import com.zoho.crm.ziaprediction.data.PredictionConstants
import com.zoho.crm.ziaprediction.data.chart.data.BarChartData
import com.zoho.crm.ziaprediction.data.chart.data.ChipChartData
import com.zoho.crm.ziaprediction.data.chart.data.DonutChartData
import com.zoho.crm.ziaprediction.data.chart.data.LineChartData
import com.zoho.crm.ziaprediction.data.chart.data.MultiTableChartData
import com.zoho.crm.ziaprediction.data.chart.data.PredictionChartData
import com.zoho.crm.ziaprediction.data.chart.data.TableData
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.data.model.PredictionDataSet
import com.zoho.crm.ziaprediction.data.model.PredictionDetails
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.data.model.getPredictionException
import com.zoho.crm.ziaprediction.data.model.isFatal
import com.zoho.crm.ziaprediction.data.state.ZiaPredictionResult
import com.zoho.crm.ziaprediction.ui.NoDataErrorView
import com.zoho.crm.ziaprediction.ui.NoNetworkErrorView
import com.zoho.crm.ziaprediction.ui.NoPermissionErrorView
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.SomethingWentWrongView
import com.zoho.crm.ziaprediction.ui.charts.BarChart
import com.zoho.crm.ziaprediction.ui.charts.ChipChartView
import com.zoho.crm.ziaprediction.ui.charts.DonutChart
import com.zoho.crm.ziaprediction.ui.charts.DonutChartLandScape
import com.zoho.crm.ziaprediction.ui.charts.LineChart
import com.zoho.crm.ziaprediction.ui.charts.TableChart
import com.zoho.crm.ziaprediction.ui.commons.Popup
import com.zoho.crm.ziaprediction.ui.commons.PredictionAlertDialog
import com.zoho.crm.besttimeanalytics.ui.network.ConnectionState
import com.zoho.crm.besttimeanalytics.ui.network.connectivityState
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ProgressBar
import com.zoho.crm.ziaprediction.util.addEvent
import com.zoho.crm.ziaprediction.util.getScreenHeight
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isMobile
import com.zoho.crm.ziaprediction.util.isOverview
import com.zoho.crm.ziaprediction.util.isPortrait
import com.zoho.crm.ziaprediction.util.isTablet
import com.zoho.crm.ziaprediction.util.recordNonFatalException
import com.zoho.crm.ziaprediction.util.setDynamicIconSize
import java.math.RoundingMode
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * Renders one chart card from the chart's state. Fetching shows the title over a spinner. Error
 * shows the title, an error view and, in some cases, a change-filter link. Success shows the title
 * and the chart itself, and any other state draws nothing. A click stores chartDatum in
 * sharedViewModel.chartData before calling onOptionSelected with the card's heading, so the shared
 * view model already holds the clicked chart when the callback runs.
 */
@Composable
fun ChartContainer(
    context: Context,
    chartDatum: PredictionChart,
    sharedViewModel: SharedViewModel,
    onOptionSelected: (data: String) -> Unit,
    onFatalError: (data: PredictionException) -> Unit,
) {
    // Binding the state to myChartState lets each branch read its exception or chartData through a
    // smart cast, without reading chartDatum.chartState a second time.
    when (val myChartState = chartDatum.chartState) {
        is ChartState.Fetching -> {
            // The fixed 150.dp height gives every loading card the same size, whatever the chart
            // type.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(8.dp)
                    .height(150.dp)
            ) {
                // The heading is built with the same arguments as in the Success branch, so the
                // title text does not change when loading finishes.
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
            // Because this runs during composition, onFatalError can be called again on every
            // recomposition of this branch, so the callback has to cope with the same exception
            // arriving more than once. The branch still goes on to draw the card's error view
            // below.
            if (isFatal(myChartState.exception)) {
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
                // For a segmentation chart with no data, the filter text is passed as null.
                // getChartName's ?: fallback then fills the heading with the plain
                // zcrma_prediction string instead of the predicted field's display name.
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

                    // The duration label is shown only for the module-prediction and accuracy
                    // charts, the same two types that can show the change-filter link further
                    // down.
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
                            // getDurationLabel maps the chart's Duration to a string resource id,
                            // for example LAST_MONTH to R.string.zcrma_last_month, and getString
                            // turns that id into the visible label.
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
                // isComponent = true makes ErrorView skip fillMaxWidth and passes the flag on to
                // each error view. chartType is only forwarded to NoDataErrorView.
                ErrorView(
                    predictionException = myChartState.exception,
                    chartType = myChartState.type,
                    isComponent = true
                )

                // The link appears only when both conditions hold: the chart is a
                // module-prediction or accuracy chart, and the error is NoData. Any other error on
                // those charts gets no link.
                if (listOf(
                        ZiaPrediction.Type.MODULES_PREDICTION_CHART, ZiaPrediction.Type.PREDICTION_ACCURACY_CHART
                    ).contains(chartDatum.type) && myChartState.exception is PredictionException.NoData
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The link is disabled while a detail navigation is pending. The check
                        // inside onClick repeats the same test, so a second tap that arrives
                        // before recomposition has disabled the link cannot start another
                        // navigation.
                        Text(
                            text = stringResource(R.string.zcrma_change_filter),
                            style = ZiaPredictionTheme.typography.default,
                            modifier = Modifier.clickable(
                                enabled = !sharedViewModel.isNavigationInProcessToDetailScreen,
                                onClick = {
                                    if (!sharedViewModel.isNavigationInProcessToDetailScreen) {
                                        // The flag is set before the callback. From then on,
                                        // clicks on this or any other card are ignored until
                                        // ComponentsListScreen clears the flag the next time it
                                        // enters composition.
                                        sharedViewModel.isNavigationInProcessToDetailScreen = true
                                        sharedViewModel.chartData = chartDatum
                                        // isNoDataComponent is set only on this path; the Success
                                        // branch's click handler leaves it untouched.
                                        sharedViewModel.isNoDataComponent = true
                                        // The callback receives componentName, the same heading
                                        // text shown at the top of this card.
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
            // The heading is computed once and used for both the title text and the
            // onOptionSelected argument below.
            val chartName = getChartName(
                chartDatum.type,
                sharedViewModel.currentPredictionDataSet,
                sharedViewModel.currentPredictionDataSet?.prediction?.field?.displayName
            )
            // heightIn caps the card at 350.dp, so the chart inside is measured within that limit.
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
                        // Only the accuracy chart shows a chip next to its title. The cast expects
                        // a PREDICTION_ACCURACY_CHART in Success state to carry LineChartData, the
                        // same expectation Chart has. Any other data class would throw
                        // ClassCastException here.
                        if (chartDatum.type == ZiaPrediction.Type.PREDICTION_ACCURACY_CHART) {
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
                // Chart picks the widget for the type. Its click handler follows the same guarded
                // navigation as the change-filter link, but without setting isNoDataComponent.
                // getImage loads user pictures through sharedViewModel; within Chart, only the
                // FAILED_USERS table receives it.
                Chart(
                    chartData = myChartState.chartData,
                    chartType = myChartState.type,
                    onComponentClick = {
                        if (!sharedViewModel.isNavigationInProcessToDetailScreen) {
                            sharedViewModel.isNavigationInProcessToDetailScreen = true
                            // chartData is written before onOptionSelected, so the shared view
                            // model already holds the clicked chart when the callback runs.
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
 * Draws text inside a thin rounded outline in the muted text colour, matching the duration label
 * in ChartContainer. ChartContainer uses it for the accuracy chart's accuracy value.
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

// Picks what to show for the current prediction's dataset result state.
@Composable
internal fun ComponentsList(
    context: Context,
    sharedViewModel: SharedViewModel,
    viewModel: ComponentsListViewModel,
    paddingValues: PaddingValues,
    onActivePredictionListSelected: DataUnSelectCallback,
    columnCount: Int,
    onOptionSelected: (String) -> Unit,
    onFatalError: (PredictionException) -> Unit,
) {

    // The background fills the whole content area, so loading and error states are also drawn on
    // the screen colour.
    Box(
        modifier = Modifier
            .background(color = ZiaPredictionTheme.colors.predictionBackgroundColor)
            .fillMaxSize()
    ) {

            // datasetResult is the load result for the prediction currently held in
            // sharedViewModel. A null list entry leaves it null, which falls through to the else
            // branch and its spinner.
            val componentsListUiState =
                sharedViewModel.currentPredictionListData.value?.datasetResult
            when (componentsListUiState) {
                is ZiaPredictionResult.Success<PredictionDataSet> -> {
                    // The prediction id arrives as a string and is turned into a Long. For
                    // example, "42" gives 42, while a null id or text that is not a whole number
                    // gives PredictionConstants.DEFAULT_LONG_VALUE. The Error branch repeats this
                    // step, so the id is set whenever either kind of result has arrived.
                    viewModel.currentPredictionId = sharedViewModel.currentPredictionListData.value?.prediction?.id?.let {
                            it.toLongOrNull()
                        } ?: PredictionConstants.DEFAULT_LONG_VALUE
                    // The dataset must be stored before ComponentList is composed. The accuracy
                    // card, the chart titles, the trends section and the toolbar's summary dialog
                    // all read currentPredictionDataSet.
                    sharedViewModel.currentPredictionDataSet = componentsListUiState.data

                    val details = componentsListUiState.data.details
                    // Only a Success details object carries the accuracy and active-record count
                    // that the list needs. Any other details value shows the data-processing
                    // placeholder in place of the whole list, including the trends and the charts.
                    when(details){
                        is PredictionDetails.Success -> {
                            // Charts are requested only while the view model's list is empty.
                            // Later recompositions, after the first request has filled the list,
                            // do not request them again.
                            if(viewModel.chartDataResponseList.value.isEmpty()){
                                // The context passed here is LocalContext.current, not the context
                                // parameter. ComponentsListScreen supplies LocalContext.current
                                // for that parameter as well, so both are the same object.
                                viewModel.getChartList(
                                    context = LocalContext.current,
                                    predictionDataSet = sharedViewModel.currentPredictionDataSet,
                                    sharedViewModel = sharedViewModel
                                )
                            }
                            // Collecting the flow makes this composable recompose whenever a
                            // chart's state changes, for example from Fetching to Success.
                            val chartList = viewModel.chartDataResponseList.collectAsStateWithLifecycle().value
                            ComponentList(
                                sharedViewModel = sharedViewModel,
                                paddingValues = paddingValues,
                                predictionAccuracy = details.predictionAccuracy.toInt(),
                                activeRecords = details.totalActiveRecordsCount,
                                onActivePredictionListSelected = onActivePredictionListSelected,
                                onOptionSelected = onOptionSelected,
                                onFatalError = onFatalError,
                                columnCount = columnCount,
                                chartList = chartList,
                                viewModel = viewModel
                            )
                        }

                        else -> {
                            NoDataAvailable()
                        }
                    }
                }

                is ZiaPredictionResult.Error<PredictionDataSet> -> {
                    viewModel.currentPredictionId = sharedViewModel.currentPredictionListData.value?.prediction?.id?.let {
                            it.toLongOrNull()
                        } ?: PredictionConstants.DEFAULT_LONG_VALUE
                    // As in ChartContainer, this call runs during composition, so onFatalError may
                    // receive the same exception on more than one recomposition. The retryable
                    // error view is still drawn below it.
                    if(isFatal(componentsListUiState.exception)){
                        onFatalError.invoke(componentsListUiState.exception)
                    }
                    // The retry uses sharedViewModel.currentPredictionDataSet. That holds whatever
                    // dataset an earlier Success stored, and is null if no Success has happened
                    // yet.
                    ErrorView(
                        predictionException = componentsListUiState.exception,
                        onRetryClick = {
                            viewModel.retryComponents(
                                context = context,
                                predictionDataSet = sharedViewModel.currentPredictionDataSet,
                                sharedViewModel = sharedViewModel
                            )
                        }
                    )
                }

                is ZiaPredictionResult.Loading -> {
                    // Loading and every other result state, including null, show the same
                    // full-area spinner.
                    ProgressBar()
                }

                else -> {
                    ProgressBar()
                }
            }
        }

}

/**
 * Lays out the main grid. The quality card and the trends section each take a full row, and the
 * chart cards then flow into columnCount staggered columns. It takes already-resolved values
 * (accuracy, active-record count, chart list), so it does not read the dataset result itself.
 */
@Composable
internal fun ComponentList(
    sharedViewModel: SharedViewModel,
    paddingValues: PaddingValues,
    predictionAccuracy: Int,
    activeRecords: Int,
    onActivePredictionListSelected: DataUnSelectCallback,
    onOptionSelected: (String) -> Unit,
    onFatalError: (PredictionException) -> Unit,
    columnCount: Int,
    chartList:List<PredictionChart?>,
    viewModel: ComponentsListViewModel
) {
    // The Box's fixed height from getScreenHeight gives the lazy grid's fillMaxSize a finite
    // height to fill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(getScreenHeight())
    ) {
            // Main content
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(columnCount),
                modifier = Modifier
                    .fillMaxSize()
                ,
                contentPadding = PaddingValues(8.dp),
            ) {
                // The accuracy card and the trends list span every column whatever columnCount is.
                item(span = StaggeredGridItemSpan.FullLine) {
                    // The module name falls back to an empty string when no dataset is stored, so
                    // the card's active-records sentence can still be formatted.
                    PredictionAccuracyCard(
                        sharedViewModel = sharedViewModel,
                        paddingValues = paddingValues,
                        predictionAccuracy = predictionAccuracy,
                        activeRecords = activeRecords,
                        module = sharedViewModel.currentPredictionDataSet?.configuration?.moduleName ?: ""
                    )
                }
                item(span = StaggeredGridItemSpan.FullLine) {
                    // activeRecords is passed along so that, when the count is 0, the trends
                    // section shows its no-active-predictions message without waiting for the
                    // trend list.
                    PredictionTrentList(viewModel, paddingValues, sharedViewModel, onActivePredictionListSelected, activeRecords)
                }
                // One card per chart the view model fetched for this prediction, keyed by its type;
                // a loaded chart's card opens its detail.
                val charts = chartList.filterNotNull()
                // Null entries are dropped before keying. Keys come from the chart type's name, so
                // the list must hold at most one chart of each type, because Compose rejects
                // duplicate keys in a lazy layout.
                items(charts.size, key = { charts[it].type.name }, contentType = ChartItemContentType(charts)) { index ->
                    ChartItemContent(charts, sharedViewModel, onOptionSelected, onFatalError)(this, index)
                }
            }
        }
}

/**
 * Entry point for the screen. It sets the system bar colour, creates the view model, wires up
 * connectivity and filter-change handling, shows the retry and summary dialogs, and puts the
 * toolbar and ComponentsList into a Scaffold. showDialog uses rememberSaveable, so an open summary
 * dialog stays open across configuration changes such as rotation.
 */
@Composable
fun ComponentsListScreen(
    onOptionSelected: (String) -> Unit,
    onActivePredictionListSelected: () -> Unit,
    sharedViewModel: SharedViewModel,
    navigationIcon: Painter,
    columnCount: Int,
    onBackPressed: () -> Unit,
    hideBottombar: (() -> Unit)?,
    onFatalError: (PredictionException) -> Unit,
) {
    // This runs on every composition, so the system bars follow the theme's background colour
    // whenever the theme changes.
    rememberSystemUiController().setSystemBarsColor(ZiaPredictionTheme.colors.predictionBackgroundColor)
    val context = LocalContext.current
    // hiltViewModel scopes the view model to the current navigation destination or activity, so
    // its chart and trend state outlive recomposition and rotation.
    val viewModel: ComponentsListViewModel = hiltViewModel()
    var showDialog by rememberSaveable { mutableStateOf(false) }
    val isOnline by connectivityState()

    // Refresh errored components when the network is available.
    val isUserConnected = isOnline == ConnectionState.Available
    // The LaunchedEffect sits inside the if, so it leaves composition when the connection drops
    // and is launched again when it returns. Each change to Available therefore triggers one
    // reload of the components that failed for lack of network, including at first composition if
    // the device is already online.
    if (isUserConnected) {
        LaunchedEffect(Unit) {
            viewModel.reloadNetworkErrorComponents(context, sharedViewModel)
        }
    }

    // Runs once each time the screen enters composition. Clearing both navigation flags here
    // re-enables the chart cards and the trends control after returning from another screen. Their
    // clicks set these flags, and nothing else in this screen's code clears them.
    LaunchedEffect(Unit) {
        hideBottombar?.invoke()
        sharedViewModel.isNavigationInProcessToDetailScreen = false
        sharedViewModel.isNavigationInProcessToActiveScreen = false
    }

    // Filter Change Handling
    if (sharedViewModel.isFilterChange) {
        // The flag is cleared before updateChartState runs, so the update happens once per filter
        // change and not on every later recomposition. sharedViewModel.chartData is the chart that
        // was opened, as set by the click handlers in ChartContainer.
        sharedViewModel.isFilterChange = false
        viewModel.updateChartState(sharedViewModel.chartData)
    }

    // Network Retry Dialog
    var showNetworkRetryDialog by rememberSaveable { mutableStateOf(false) }
    // Collect the network error state flow
    val retryErrorState = viewModel.noNetworkOnRetryErrorState.collectAsStateWithLifecycle().value

    // true shows the retry dialog and false hides it. Any other value, such as null, leaves
    // showNetworkRetryDialog as it was.
    when (retryErrorState) {
        true -> showNetworkRetryDialog = true
        false -> showNetworkRetryDialog = false
        else -> {}
    }

    if (showNetworkRetryDialog) {
        // Dismissing calls viewModel.dismissDialog. The dialog stays on screen for as long as
        // noNetworkOnRetryErrorState stays true, because that value sets showNetworkRetryDialog on
        // each composition.
        PredictionAlertDialog(
            onDismiss = {
                viewModel.dismissDialog()
            }
        )
    }

    Scaffold(
        topBar = {
            Toolbar(
                sharedViewModel = sharedViewModel,
                onBackPressed = onBackPressed,
                navigationIcon = navigationIcon,
                showDialogPress = { showDialog = true }
            )
        },
        content = { paddings ->
            if (showDialog) {
                // The effect is inside the if, so ViewSummary is recorded once each time the
                // dialog opens, not on every recomposition while it is open.
                LaunchedEffect(Unit) {
                    addEvent(ZCRMPredictionScreenEvents.ViewSummary)
                }
                // Closing the dialog, whether by its close button, a back press or a tap outside,
                // sets showDialog to false. That removes both the dialog and the event effect.
                DialogView(sharedViewModel) { showDialog = false }
            }
            ComponentsList(
                context,
                sharedViewModel,
                viewModel,
                paddingValues = paddings,
                onActivePredictionListSelected,
                columnCount,
                onOptionSelected,
                onFatalError,
            )
        },
    )
}

// API names of the record fields whose labels the summary rows show
private const val google_fattr_zia_avg_confidence_score = "Zia_Avg_Confidence_Score"
private const val google_fattr_updated_on = "Modified_Time"
private const val google_fattr_updated_by = "Modified_By"

// DialogContent builds the dialog's list of prediction details, and DialogView
// builds the dialog shell with its title bar and close button.
@Composable
fun DialogContent(dataSet: PredictionDataSet, sharedViewModel: SharedViewModel) {
        // Both styles use the configured font family. Labels use weight 400 at 14.sp and values
        // use weight 500 at 15.sp; the texts below override only the colour, and the labels
        // restate 14.sp.
        val contentTextStyle = TextStyle(fontFamily = ZCRMPrediction.configs.fontStyle, fontSize = 14.sp, fontWeight = FontWeight(400))
        val contentTitleTextStyle = TextStyle(fontFamily = ZCRMPrediction.configs.fontStyle, fontSize = 15.sp, fontWeight = FontWeight(500))
        // The when has no else branch, so it compiles only while PredictionDetails has exactly
        // these two kinds. Both carry latestModel and moduleFields, so the dialog can still show
        // its rows when the details themselves failed to load.
        val latestModel = when(val details = dataSet.details) {
            is PredictionDetails.Error -> details.latestModel
            is PredictionDetails.Success -> details.latestModel
        }
        val moduleFields = when(val details = dataSet.details) {
            is PredictionDetails.Error -> details.moduleFields
            is PredictionDetails.Success -> details.moduleFields
        }
        // Parses the model's next run time from ISO 8601 text with a zone offset (pattern XXX).
        // parse throws ParseException, rather than returning null, when the start of the text does
        // not match.
        val isoDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
        // The display pattern comes from ZCRMPrediction.configs for the current context, so the
        // shown date follows the configured format and the default locale.
        val userDateFormat: DateFormat = SimpleDateFormat(ZCRMPrediction.configs.getDateFormat(LocalContext.current), Locale.getDefault())
        // A null nextRunTime leaves this value null, and the last row then shows "---".
        val nextModuleCalculationDate = latestModel?.nextRunTime?.let { isoDateFormat.parse(it)?.let { userDateFormat.format(it) } }

        LazyColumn(
            Modifier.padding(10.dp)
        ) {
            // A single entry holds all detail rows
            itemsIndexed(ArrayList<Int>(1).apply { add(0) }) { _, _ ->
                        Column {
                            Column(
                                modifier = Modifier.padding(start = 0.dp,top = 0.dp,end = 0.dp,bottom = 0.dp),
                            ) {
                                // Each row pairs a label, given 90% of the width, with its value.
                                // This first row shows the predicted field's label and the
                                // predicted value.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 0.dp,top = 0.dp,end = 0.dp,bottom = 5.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // The label joins the name returned by fromAPIName
                                                // and the label of the module field whose API name
                                                // matches the predicted field, with a dot between
                                                // them.
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.firstOrNull { it.apiName == dataSet.prediction.field.apiName }?.label}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // The predicted value is the only value drawn in the
                                                // line-chart colour; every other value uses the card
                                                // text colour.
                                                append(dataSet.predictionEntity.predictedValue)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionLineChartColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // Uses the same label scheme as the first row,
                                                // taking the label of the field named by
                                                // google_fattr_zia_avg_confidence_score.
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.find { it.apiName == google_fattr_zia_avg_confidence_score }?.label}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // `average()` is taken only when at least one score
                                                // is present, so this is null when
                                                // `previousPredictions` is null or carries no score,
                                                // and the "---" fallback is shown.
                                                val averageScore = dataSet.previousPredictions?.filter { it.ziaConfidenceScore != null }?.mapNotNull { it.ziaConfidenceScore }?.takeIf { it.isNotEmpty() }?.average()
                                                // For example, scores 80.0 and 90.25 have a mean of
                                                // 85.125. DecimalFormat("0.00") with HALF_UP writes
                                                // that as 85.13, giving "85.13%".
                                                if(averageScore != null)
                                                    append("${DecimalFormat("0.00").apply{roundingMode = RoundingMode.HALF_UP}.format(averageScore)}%")
                                                else
                                                    append("---")
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // The label comes from the field named by
                                                // google_fattr_updated_on, and the value is
                                                // dataSet.formattedGeneratedTime shown as it is.
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.find { it.apiName == google_fattr_updated_on }?.label}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                append(dataSet.formattedGeneratedTime)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // The label comes from the field named by
                                                // google_fattr_updated_by and is paired with
                                                // dataSet.modifiedBy.
                                                append("${sharedViewModel.fromAPIName(dataSet)}.${moduleFields?.find { it.apiName == google_fattr_updated_by }?.label}")
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                append(dataSet.modifiedBy)
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                // Unlike the rows above, this label is a fixed
                                                // string resource, not a module field label.
                                                append(LocalContext.current.getString(R.string.zcrma_next_schedule_run_time))
                                            }
                                        },
                                        style = contentTextStyle.copy(
                                            color = ZiaPredictionTheme.colors.predictionCardTextColor,
                                            fontSize = 14.sp
                                        ),
                                        modifier = Modifier
                                            .fillMaxWidth(0.9f)
                                    )
                                    Text(
                                        text = buildAnnotatedString {
                                            withStyle(
                                                style = SpanStyle(
                                                    fontFamily = ZCRMPrediction.configs.fontStyle
                                                )
                                            ) {
                                                append(nextModuleCalculationDate ?: "---")
                                            }
                                        },
                                        style = contentTitleTextStyle.copy(color = ZiaPredictionTheme.colors.predictionCardTextColor),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    )
                                }
                            }
                        }
            }
        }
    }

    /**
     * Shows the summary in a platform dialog: a title bar with a centred heading and a round close
     * button, a divider, and DialogContent when a dataset is stored. A back press, a tap outside
     * and the close button all end in onClose.
     */
    @Composable
    fun DialogView(sharedViewModel: SharedViewModel, onClose : () -> Unit) {
        // A dialogContainerWidth of 1f asks for the full width the dialog window allows, and
        // widthIn then keeps the box between 200.dp and 600.dp.
        val dialogContainerWidth = 1f
        val summaryIconSize = 0.7f
        // remember keyed on onClose keeps the same dismiss lambda across recompositions until a
        // different onClose is passed in.
        val onDismiss = remember(onClose) {
            {
                onClose()
            }
        }

        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        ) {
            val modifier = Modifier
                .fillMaxWidth(dialogContainerWidth)
                .widthIn(
                    min = 200.dp,
                    max = 600.dp
                )
            val cornerRadius = 10.dp
            val modifier2 = modifier
                .border(
                    BorderStroke(2.dp, ZiaPredictionTheme.colors.predictionCardBackground),
                    RoundedCornerShape(cornerRadius)
                )
                .background(
                    ZiaPredictionTheme.colors.predictionCardBackground,
                    RoundedCornerShape(cornerRadius)
                )
            Box(modifier = modifier2) {
                // expanded only changes the close button's shadow: 16.dp when true, none when
                // false.
                var expanded by remember { mutableStateOf(false) }
                Column {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                ZiaPredictionTheme.colors.predictionTitleBackgroundColor,
                                RoundedCornerShape(
                                    topStart = 10.dp,
                                    topEnd = 10.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 0.dp
                                )
                            )
                            .padding(horizontal = 2.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(10.dp))
                        // The heading takes 80% of the row on mobile and 90% elsewhere. The rest
                        // is left for the weighted spacers and the 24.dp close button.
                        val defaultFraction2 = if(isMobile()) 0.8f else 0.9f
                        Text(
                            text = LocalContext.current.getString(R.string.zcrma_summary),
                            modifier = Modifier.fillMaxWidth(defaultFraction2),
                            color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                            textAlign = TextAlign.Center,
                            style = ZiaPredictionTheme.typography.predictionCardTitle
                        )
                        // The 0.75 and 0.25 weights split the space left after the heading three
                        // to one, so the close button sits nearer the right edge than the heading.
                        Spacer(modifier = Modifier.weight(0.75f))
                        // Round close button; its shadow shows the pressed state
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(ZiaPredictionTheme.colors.predictionSummaryIconBackground)
                                .clickable {
                                    expanded = !expanded
                                    onClose()
                                }
                                .shadow(if(expanded) 16.dp else 0.dp, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = ZiaPredictionTheme.icons.closeIcon,
                                contentDescription = "close Button",
                                modifier = Modifier.fillMaxSize(summaryIconSize),
                                alignment = Alignment.Center,
                                colorFilter = ColorFilter.tint(ZiaPredictionTheme.colors.predictionTrendsMoreIconColor)
                            )
                        }
                        Spacer(modifier = Modifier.weight(0.25f))
                    }
                    LineCanvas()
                    // Without a stored dataset, the dialog shows only its title bar and divider.
                    sharedViewModel.currentPredictionDataSet?.let {
                        DialogContent(it, sharedViewModel)
                    }
                }
            }
        }
    }

/**
 * Maps a PredictionException to its matching error view. With isComponent false the box fills the
 * available width; with true it wraps its content, and the flag is passed on to each view.
 * onRetryClick reaches only the no-network view, and chartType reaches only the no-data view.
 */
@Composable
fun ErrorView(
    predictionException: PredictionException,
    chartType: ZiaPrediction.Type? = null,
    isComponent: Boolean = false,
    onRetryClick: (() -> Unit)? = null,
) {
    Box(modifier = if(isComponent) Modifier else Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // ApiRequestFailed and NoNetWorkAvailable share the no-network view. NoNetWorkOnRefresh
        // and any unlisted exception draw nothing.
        when (predictionException) {
            is PredictionException.ApiRequestFailed, is PredictionException.NoNetWorkAvailable -> NoNetworkErrorView(
                isComponent,
                onRetryButtonClicked = onRetryClick)
            is PredictionException.NoData -> NoDataErrorView(isComponent, chartType = chartType)
            is PredictionException.NoPermission -> NoPermissionErrorView(isComponent = isComponent)
            is PredictionException.NoNetWorkOnRefresh -> {}
            is PredictionException.SomethingWentWrong -> {
                // The wrapped exception is recorded as non-fatal, and the generic view is shown
                // instead of its details.
                recordNonFatalException(predictionException.exception)
                SomethingWentWrongView(isComponent = isComponent)
            }
            else -> {}
        }
    }
}

/**
 * Draws a horizontal divider across the full width, inset 2.5.dp from each side.
 */
@Composable
fun LineCanvas() {
    val colors = ZiaPredictionTheme.colors
    val lineColor = colors.predictionItemDividerColor
    // The line sits a third of the way down the canvas. strokeWidth is in pixels, so the line is 5
    // px thick on every screen density rather than a fixed dp size.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.5.dp, vertical = 0.dp),
        onDraw = {
            drawLine(
                color = lineColor,
                start = Offset(0f, size.height / 3),
                end = Offset(size.width, size.height / 3),
                strokeWidth = 5f
            )
        })
}

/**
 * Shown in place of the trend cards when the prediction has no active records. The module name is
 * inserted into the string resource.
 */
@Composable
fun NoActivePrediction(moduleName : String){
    Text(
        stringResource(R.string.zcrma_no_active_predictions_msg, moduleName),
        modifier = Modifier.padding(8.dp),
        style = TextStyle(
            color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.7f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = ZCRMPrediction.configs.fontStyle))

}

/**
 * On a phone in landscape, the placeholder is centred vertically in a full-size Row. Everywhere
 * else it sits at the top of a full-width Column.
 */
@Composable
fun NoDataAvailable(){
    if (isLandscape() && isMobile()) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxSize()
        ) {
            NoDataAvailableView()
        }
    } else {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            NoDataAvailableView()
        }
    }
}

/**
 * Builds the placeholder itself: an image, a heading and a hint, with extra top spacing in
 * landscape.
 */
@Composable
private fun NoDataAvailableView() {
    Column(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacer, 8.dp tall because of its 4.dp padding on each side, appears only in
        // landscape.
        if (isLandscape()) {
            Spacer(modifier = Modifier.padding(4.dp))
        }
        // In landscape on a screen that is not a tablet, the image row wraps its content;
        // otherwise it fills the available size.
        Row(
            modifier = if (isLandscape() && !isTablet()) Modifier else Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = ZiaPredictionTheme.icons.ziaProcessingData,
                contentDescription = "NO_CONTENT",
                modifier = Modifier.alpha(
                    if (isLandscape() && isMobile()) {
                        // The image is drawn at 90% opacity only on a phone in landscape.
                        0.9f
                    } else {
                        1.0f
                    }
                )
            )
        }
        Text(
            text = LocalContext.current.getString(R.string.zcrma_zia_crunching_datasets),
            color = ZiaPredictionTheme.colors.predictionCardContentTextColor,
            textAlign = TextAlign.Center,
            style = ZiaPredictionTheme.typography.predictionCardTitle
        )
        Text(
            text = LocalContext.current.getString(R.string.zcrma_please_try_after_data_processing),
            modifier = Modifier.padding(horizontal = 25.dp, vertical = 8.dp),
            color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
            textAlign = TextAlign.Center,
            style = ZiaPredictionTheme.typography.default
        )

        // Padding of 20.dp on every side makes this spacer 40.dp tall below the hint.
        Spacer(modifier = Modifier.padding(20.dp))
    }
}

/**
 * Shows the prediction quality card. When the accuracy is 0 it shows a processing-data
 * placeholder. Otherwise it shows a category badge, a progress bar for the accuracy, and a
 * sentence with the active-record count and the module.
 */
@Composable
fun PredictionAccuracyCard(
    sharedViewModel: SharedViewModel,
    paddingValues: PaddingValues,
    predictionAccuracy: Int,
    activeRecords: Int,
    module: String
) {
    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(if (isLandscape()) 0.5f else 1f)   // 50 % width in Landscape mode
            .clip(RoundedCornerShape(8.dp)),
        backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
        contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        elevation = 8.dp
    ) {
        // An accuracy of exactly 0 is treated as no result yet, not as a real score of zero.
        if (predictionAccuracy == 0) {
            Column(modifier = Modifier.padding(8.dp)) {
                Text(
                    LocalContext.current.getString(R.string.zcrma_prediction_quality),
                    style = ZiaPredictionTheme.typography.chartCardTitle,
                    color = ZiaPredictionTheme.colors.predictionTitleTextColor
                )
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        modifier = Modifier
                            .size(100.dp)
                            .padding(8.dp),
                        painter = ZiaPredictionTheme.icons.ziaProcessingData,
                        contentDescription = "No Prediction Accuracy"
                    )
                    Text(
                        LocalContext.current.getString(R.string.zcrma_processing_data),
                        modifier = Modifier.padding(8.dp),
                        style = ZiaPredictionTheme.typography.default
                    )
                }
            }
        }
        else {
            Column(modifier = Modifier.padding(8.dp)) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        LocalContext.current.getString(R.string.zcrma_prediction_quality),
                        modifier = Modifier.padding(8.dp),
                        style = ZiaPredictionTheme.typography.chartCardTitle,
                        color = ZiaPredictionTheme.colors.predictionTitleTextColor
                    )
                    // TrendBox is called without a trendType. It therefore takes its colour from
                    // sharedViewModel.getColor(predictionAccuracy), shows the category text from
                    // getCategory, and draws no arrow image.
                    TrendBox(paddingValues, sharedViewModel.getCategory(
                        LocalContext.current, predictionAccuracy
                    ), sharedViewModel = sharedViewModel, predictionAccuracy = predictionAccuracy)
                }
                // The bar uses the same sharedViewModel.getColor(predictionAccuracy) colour as the
                // category badge above.
                PredictionProgressIndicator(predictionAccuracy, sharedViewModel)

                // -- highlighting count
                val activePredictionMsg = LocalContext.current.getString(
                    R.string.zcrma_active_prediction_msg,
                    activeRecords.toString(),
                    module
                )
                // Every digit in the formatted sentence gets its own one-character span at 20.sp
                // bold. For "120 active records in Tasks", the characters 1, 2 and 0 are each
                // styled. Any digits that come from the module name are styled the same way.
                val annotatedString = buildAnnotatedString {
                    append(activePredictionMsg)
                } .let { originalString ->
                    buildAnnotatedString {
                        originalString.forEachIndexed { index, char ->
                            append(char)
                            if (char.isDigit()) {
                                addStyle(
                                    style = SpanStyle(
                                        fontSize = 20.sp,
                                        fontWeight = FontWeight.Bold
                                    ),
                                    start = index,
                                    end = index + 1
                                )
                            }
                        }
                    }
                }
                // fontFamily here applies to the whole text, because the digit spans change only
                // size and weight.
                Text(
                    annotatedString,
                    modifier = Modifier.padding(8.dp),
                    fontFamily = ZCRMPrediction.configs.fontStyle
                )
            }
        }
    }
}

/**
 * Shows the accuracy as a percentage label above a rounded progress bar coloured by
 * sharedViewModel.getColor.
 */
@Composable
fun PredictionProgressIndicator(predictionAccuracy: Int, sharedViewModel: SharedViewModel) {
    var progress by remember { mutableFloatStateOf(0f) }
    // progress is overwritten on every composition, so the label and bar always show the current
    // predictionAccuracy and never a stored or animated value.
    progress = predictionAccuracy.toFloat()
    Row {
        Text(
            LocalContext.current.getString(R.string.zcrma_accuracy),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            fontFamily = ZCRMPrediction.configs.fontStyle,
            textAlign = TextAlign.Start
        )
        // An accuracy of 87 makes the label read "87%".
        Text(
            text = "${progress.toInt()}%",
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, end = 4.dp),  // insure alignment of percenatge value
            fontFamily = ZCRMPrediction.configs.fontStyle,
            textAlign = TextAlign.End
        )
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(20.dp)
    ) {
        // An accuracy of 87 fills 0.87 of the bar.
        LinearProgressIndicator(
            progress = progress / 100f, // convert into 0.0 - 1.0
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            color = sharedViewModel.getColor(predictionAccuracy),
            strokeCap = StrokeCap.Round
        )
    }
}

/**
 * Lays out its content in a fixed number of columns through a custom MeasurePolicy. The result is
 * as wide as all the columns side by side and as tall as the tallest column, both clamped to the
 * incoming constraints.
 */
@Composable
fun StaggeredGridColumn(
    modifier: Modifier = Modifier.padding(8.dp),
    columns: Int = 1,
    content: @Composable () -> Unit,
) {
    // remember keyed on columns keeps one MeasurePolicy instance until the column count changes,
    // so Layout is not handed a new policy on every recomposition.
    val dbMeasurePolicy = remember(columns) { object : MeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints
        ): MeasureResult {

            // Items go to the columns in turn; a column is as wide as its widest item.
            val columnWidths = IntArray(columns) { 0 }
            val columnHeights = IntArray(columns) { 0 }
            // Each child is measured with the full incoming constraints rather than a per-column
            // width, so a single child may be as wide as the whole layout.
            val placeables = measurables.mapIndexed { index, measurable ->
                measurable.measure(
                    constraints = constraints
                ).also { placeable ->

                    val column = index % columns
                    columnHeights[column] += placeable.height
                    columnWidths[column] = max(columnWidths[column], placeable.width)
                }
            }
            // With columns = 2 and children of heights 100, 50, 80 and widths 40, 60, 30, column 0
            // gets children 0 and 2 (height 180, width 40) and column 1 gets child 1 (height 50,
            // width 60). The layout is then 100 wide and 180 tall before clamping.
            val maxHeight = columnHeights.maxOrNull()?.coerceIn(
                constraints.minHeight..constraints.maxHeight
            ) ?: constraints.minHeight

            val totalWidth = columnWidths.sum().coerceIn(
                constraints.minWidth..constraints.maxWidth
            )

            // Column offsets are running sums of the widths to the left: widths 40 and 60 give
            // offsets 0 and 40.
            val columnOffsets = IntArray(columns) { 0 }
            for (i in 1 until columns) {
                columnOffsets[i] = columnOffsets[i - 1] + columnWidths[i - 1]
            }

            // Each column keeps its own running y, so the children of a column stack top to bottom
            // in the order they were passed.
            return layout(totalWidth, maxHeight) {
                val columnY = IntArray(columns) { 0 }
                placeables.forEachIndexed { index, placeable ->
                    val column = index % columns
                    // placeRelative mirrors x in right-to-left layouts, so column 0 appears at the
                    // right edge there.
                    placeable.placeRelative(
                        x = columnOffsets[column],
                        y = columnY[column]
                    )
                    columnY[column] += placeable.height
                }
            }

        }
    } }

    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = dbMeasurePolicy,
    )
}

/**
 * Renders the chart that matches the given prediction type; unsupported types show an error view.
 */
@Composable
fun Chart(
    chartData: PredictionChartData,
    chartType: ZiaPrediction.Type,
    onComponentClick: (() -> Unit)? = null,
    getImage: (suspend (Long) -> Drawable?)? = null,
    chartDetailState: Pair<*, *>? = null,
    onValueSelected: ((Int, Collection<Int>) -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null,
    moduleName: String?,
) {
    // Each branch casts chartData to the class its widget expects, and data of any other class
    // throws ClassCastException. The chartDetailState cast checks only that the value is a Pair,
    // because generic arguments are erased at run time.
    when (chartType) {
        ZiaPrediction.Type.PREDICTION_ACCURACY_CHART -> {
            LineChart(
                chartData = chartData as LineChartData,
                onClicked = onComponentClick,
                closeDataCard = closeDataCard,
                showDataCard = showDataCard,
                chartState = chartDetailState as Pair<Int, List<Int>>?,
                onValueSelected = onValueSelected
            )
        }

        // CURRENT_STAGES, FAILED_SEGMENTATION and MOST_CONVERTED_USERS all draw the same BarChart
        // with the same arguments. A null moduleName becomes an empty string.
        ZiaPrediction.Type.CURRENT_STAGES -> {
            BarChart(
                chartData = chartData as BarChartData,
                onClicked = onComponentClick,
                closeDataCard = closeDataCard,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                chartState = chartDetailState as Pair<Int, List<Int>>?,
                moduleName = moduleName.orEmpty()
            )
        }

        ZiaPrediction.Type.FAILED_SEGMENTATION -> {
            BarChart(
                chartData = chartData as BarChartData,
                onClicked = onComponentClick,
                closeDataCard = closeDataCard,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                chartState = chartDetailState as Pair<Int, List<Int>>?,
                moduleName = moduleName.orEmpty()
            )
        }

        ZiaPrediction.Type.MOST_CONVERTED_USERS -> {
            BarChart(
                chartData = chartData as BarChartData,
                onClicked = onComponentClick,
                closeDataCard = closeDataCard,
                onValueSelected = onValueSelected,
                showDataCard = showDataCard,
                chartState = chartDetailState as Pair<Int, List<Int>>?,
                moduleName = moduleName.orEmpty()
            )
        }

        ZiaPrediction.Type.MODULES_PREDICTION_CHART -> {
            // The portrait donut is drawn in portrait or in the overview; the landscape form is
            // used only when both are false.
            if (isPortrait() || isOverview()) {
                DonutChart(
                    chartData = chartData as DonutChartData,
                    onClicked = onComponentClick,
                    closeDataCard = closeDataCard,
                    showDataCard = showDataCard,
                    chartState = chartDetailState as Pair<Int, List<Int>>?,
                    onValueSelected = onValueSelected
                )
            } else {
                DonutChartLandScape(
                    chartData = chartData as DonutChartData,
                    onClicked = onComponentClick,
                    closeDataCard = closeDataCard,
                    showDataCard = showDataCard,
                    chartState = chartDetailState as Pair<Int, List<Int>>?,
                    onValueSelected = onValueSelected
                )
            }
        }

        ZiaPrediction.Type.WIN_LOSS_ANALYSE -> {
            TableChart(
                chartData = (chartData as TableData),
                onClicked = onComponentClick,
            )
        }

        // The chip chart is the only chart here that gets no onClicked, so Chart gives it no
        // click-through to a detail view.
        ZiaPrediction.Type.CONTRIBUTING_FACTORS -> {
            ChipChartView(chipChartData = (chartData as ChipChartData))
        }

        ZiaPrediction.Type.FAILED_USERS -> {
            // Only the FAILED_USERS table receives getImage, so it is the only table here that can
            // load user images.
            TableChart(
                chartData = (chartData as TableData),
                onClicked = onComponentClick,
                loadImage = getImage,
            )
        }

        ZiaPrediction.Type.DELAYED_RECORDS -> {
            TableChart(
                chartData = (chartData as TableData),
                onClicked = onComponentClick,
            )
        }

        ZiaPrediction.Type.PREDICTION_SEGMENTATION -> {
            // A segmentation result with a single table shows that table alone. With two or more
            // tables, each gets a titled section in a scrolling column.
            if ((chartData as MultiTableChartData).data.size == 1) {
                TableChart(
                    chartData = chartData.data[0],
                    onClicked = onComponentClick,
                )
            } else {
                // The outer height is 350.dp in the overview, the same as the card cap in
                // ChartContainer, and the screen height elsewhere. verticalScroll lets the
                // fixed-height sections scroll inside it.
                Column(
                    modifier = Modifier
                        .height(if (isOverview()) 350.dp else getScreenHeight())
                        .verticalScroll(rememberScrollState())
                ) {
                    chartData.data.forEachIndexed { index, it ->
                        Column(modifier = Modifier
                            .height(
                                when {
                                    // Each section is 250.dp tall on mobile and 300.dp otherwise.
                                    // Two sections on mobile take 500.dp, so they scroll inside a
                                    // 350.dp overview.
                                    isMobile() -> 250.dp
                                    else -> 300.dp
                                }
                            )) {
                            Text(
                                text =
                                stringResource(
                                    when (index) {
                                        // The first table uses the won-deals title and every later
                                        // one the loss-deals title. With three tables, indexes 1
                                        // and 2 both get the loss title.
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
                                chartData = it,
                                onClicked = onComponentClick,
                            )
                        }
                    }
                }
            }
        }

        else -> {
            // Any other type draws a card-sized error view built by getPredictionException for an
            // unsupported chart.
            ErrorView(
                getPredictionException(
                    "Unsupported chart",
                    Exception("Unsupported chart")
                ),
                isComponent = true
            )
        }
    }
}

/**
 * Draws one active-record trend card with its field name, record name, total count and success and
 * failure badges. Long-pressing a title or name that was cut off shows the full text in a popup.
 * The popup's anchor comes from textPositions, which the caller shares among all cards of one
 * list.
 */
@Composable
fun PredictionTrent(
    index: Int,
    predictionTrentCard: ZCRMZiaPrediction.ActiveRecordData,
    paddingValues: PaddingValues,
    sharedViewModel: SharedViewModel,
    fieldDisplayName: String?,
    textPositions: HashMap<Int, Offset>,
    isInExpandState: Boolean = false
) {
    // These fractions split a row evenly, because Row measures each child against the width left
    // by the earlier ones. In landscape, 0.2 of the row, then 0.25 of the remaining 0.8, 0.33 of
    // 0.6, 0.5 of 0.4 and all of 0.2 each come to about a fifth. In portrait, 0.33, then 0.5 of
    // 0.67, then the rest give thirds, matching the chunk sizes 5 and 3 used by the expanded
    // layout.
    val targetWidth = when {
        isLandscape() -> when(index) {
            0 -> 0.2f
            1 -> 0.25f
            2 -> 0.33f
            3 -> 0.5f
            else -> 1f
        }
        else -> when(index) {
            0 -> 0.33f
            1 -> 0.5f
            else -> 1f
        }
    }
    // The width animates over 250 ms, so an orientation change eases each expanded card to its new
    // fraction.
    val width by animateFloatAsState(
        targetValue = targetWidth,
        animationSpec = tween(250)
    )
    val coroutineScope = rememberCoroutineScope()
    val popupLabel = remember {
        mutableStateOf("")
    }
    val popupControl = remember {
        mutableStateOf(false)
    }
    val popupIndex = remember {
        mutableIntStateOf(0)
    }
    val isCardTitleEllipsized = remember {
        mutableStateOf(false)
    }
    val isCardContentEllipsized = remember {
        mutableStateOf(false)
    }
    // The popup is anchored at the stored text position of the selected card, moved to y = 0
    Popup(
        title = popupLabel.value,
        popupPosition = if (popupIndex.intValue != 0) textPositions[popupIndex.intValue]?.copy(
            y = 0f
        ) ?: Offset(0f, 0f) else Offset(0f, 0f),
        visibility = popupControl.value,
        onDismiss = {
            popupControl.value = false
        }
    )
    // Outside the expanded layout, the card has a fixed 180.dp width for the horizontal list, and
    // the animated fraction is not used.
    Card(
        modifier = if(!isInExpandState) Modifier
            .width(180.dp)
            .defaultMinSize(
                minHeight = 150.dp
            )
            .padding(
                vertical = 4.dp,
                horizontal = 8.dp
            )
            .clip(RoundedCornerShape(8.dp)) else Modifier
            .fillMaxWidth(width)
            .defaultMinSize(
                minHeight = 150.dp
            )
            .padding(4.dp)
            .clip(RoundedCornerShape(8.dp)),
        backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
        contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
        content = {
            Column(
                modifier = Modifier.padding(8.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.SpaceAround
            ) {
                // A picklist field with exactly one value shows the probability-score label
                // instead of the field name. A null values list, or any other count, keeps
                // fieldDisplayName.
                val displayName =
                    if (sharedViewModel.currentPredictionDataSet?.prediction?.fieldType is ZCRMZiaPrediction.FieldType.Picklist) {
                        val fieldType =
                            sharedViewModel.currentPredictionDataSet?.prediction?.fieldType as ZCRMZiaPrediction.FieldType.Picklist
                        if (fieldType.values?.size == 1) {
                            stringResource(id = R.string.zcrma_probability_score)
                        } else fieldDisplayName
                    } else fieldDisplayName

                val isLongPressAvailable = remember {
                    mutableStateOf(false)
                }

                // Only the first finite position recorded for an index is kept. The title and the
                // name text both report through this callback, so whichever is placed first sets
                // that index's popup anchor.
                val onPositioned: (LayoutCoordinates) -> Unit = { coordinates ->
                    val textRect = coordinates.boundsInRoot()
                    val topLeft = textRect.topLeft
                    if (topLeft.x.isFinite() && topLeft.y.isFinite()) {
                        val offset = Offset(topLeft.x, topLeft.y)
                        if(textPositions[index] == null) {
                            textPositions[index] = offset
                        }
                        isLongPressAvailable.value = true
                    }
                }

                // No title is drawn when displayName is null. While a navigation to the
                // active-records screen is pending, the title is drawn in full on as many lines as
                // it needs. Otherwise it is cut to one line with an ellipsis, and onTextLayout
                // records whether that happened, so a long press opens the popup only for cut-off
                // text.
                displayName?.let { title ->
                    Text(
                        text = title, modifier = Modifier
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .onPlaced(onPositioned)
                            .pointerInput(Unit) {
                                // A long press on a cut-off title shows its full text in the popup
                                detectTapGestures(
                                    onLongPress = {
                                        if (isCardTitleEllipsized.value) {
                                            coroutineScope.launch {
                                                popupLabel.value = title
                                                popupIndex.intValue = index
                                                popupControl.value = true
                                            }
                                        }
                                    }
                                )
                            },
                        overflow = if (sharedViewModel.isNavigationInProcessToActiveScreen) TextOverflow.Visible else TextOverflow.Ellipsis,
                        maxLines = if (sharedViewModel.isNavigationInProcessToActiveScreen) Int.MAX_VALUE else 1,
                        onTextLayout = { textLayoutResult ->
                            isCardTitleEllipsized.value = textLayoutResult.isLineEllipsized(0)
                        },
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = ZCRMPrediction.configs.fontStyle
                        )
                    )
                }
                val contentName = predictionTrentCard.name
                // The record name follows the same rules as the title: one ellipsized line unless
                // an active-screen navigation is pending, and a popup on long press only when the
                // text was cut off.
                Text(
                    text = contentName, modifier = Modifier
                        .padding(6.dp)
                        .onPlaced(onPositioned)
                        .pointerInput(Unit) {
                            // A long press on a cut-off content name shows its full text in the popup
                            detectTapGestures(
                                onLongPress = {
                                    if (isCardContentEllipsized.value) {
                                        coroutineScope.launch {
                                            popupLabel.value = predictionTrentCard.name
                                            popupIndex.intValue = index
                                            popupControl.value = true
                                        }
                                    }
                                }
                            )
                        },
                    overflow = if (sharedViewModel.isNavigationInProcessToActiveScreen) TextOverflow.Visible else TextOverflow.Ellipsis,
                    maxLines = if (sharedViewModel.isNavigationInProcessToActiveScreen) Int.MAX_VALUE else 1,
                    onTextLayout = { textLayoutResult ->
                        isCardContentEllipsized.value = textLayoutResult.isLineEllipsized(0)
                    },
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = ZCRMPrediction.configs.fontStyle,
                        textAlign = TextAlign.Start
                    )
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.SpaceAround
                ) {
                    Text(
                        text = predictionTrentCard.totalCount.toString(),
                        style = TextStyle(
                            fontSize = 25.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = ZCRMPrediction.configs.fontStyle
                        )
                    )
                    Text(
                        text = stringResource(id = R.string.zcrma_total_count),
                        fontFamily = ZCRMPrediction.configs.fontStyle,
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // TrendBox reads its last argument only when trendType is null. The 0 and 90
                    // passed here therefore do not affect these badges, which are green for
                    // UpTrend and red for DownTrend.
                    TrendBox(
                        paddingValues,
                        predictionTrentCard.successCount.toString(),
                        TrendType.UpTrend,
                        sharedViewModel,
                        0
                    )
                    TrendBox(
                        paddingValues,
                        predictionTrentCard.failureCount.toString(),
                        TrendType.DownTrend,
                        sharedViewModel,
                        90
                    )
                }
            }
        }
    )
}

/**
 * Shows the trends heading, an optional view-more control and the active-record cards. On mobile
 * the control navigates to the full active-records list through onTrendListSelected; elsewhere it
 * switches in place between the horizontal list and an expanded layout of rows. isRotated and
 * showMoreIconPressed are saveable, so the expanded state survives rotation.
 */
@Composable
internal fun PredictionTrentList(viewModel: ComponentsListViewModel, paddingValues: PaddingValues, sharedViewModel: SharedViewModel, onTrendListSelected: () -> Unit, activeRecords: Int) {
    var showMoreIconPressed by rememberSaveable {
        mutableStateOf(false)
    }
    var isRotated by rememberSaveable {
        mutableStateOf(false)
    }
    val isMobile = isMobile()
    // The arrow does not turn on mobile. Elsewhere it animates linearly over 200 ms between 90
    // degrees when collapsed and 270 degrees when expanded, on top of the fixed 180-degree turn
    // applied in graphicsLayer.
    val rotationAngle by animateFloatAsState(targetValue =if(isMobile) 0f else if(!isRotated) 90f else 270f, tween(200, easing = LinearEasing))
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 8.dp, top = 8.dp)
    ) {
            Row(modifier = Modifier.padding(start = 8.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                Text(
                    text = LocalContext.current.getString(ZiaPredictionResources.string.zcrma_trends),
                    color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                    textAlign = TextAlign.Start,
                    style = ZiaPredictionTheme.typography.chartCardTitle
                )
                // The 0.99 and 0.01 spacer weights push the view-more control to the right end of
                // the heading row.
                Spacer(modifier = Modifier.weight(0.99f))

                // Only a value of true shows the control. updateShowMoreState, called below once
                // the trend list arrives, sets that value.
                if (viewModel.showMoreIcon.collectAsStateWithLifecycle().value == true){
                    // The control responds only after the trend list has loaded successfully and
                    // while no active-screen navigation is pending.
                    Row(modifier = Modifier.clickable(
                                enabled = (viewModel.activePredictionTrendList.collectAsStateWithLifecycle().value is ZiaPredictionResult.Success) && !sharedViewModel.isNavigationInProcessToActiveScreen,
                                onClick = {
                                    if(isMobile){
                                        // The flag is set before navigating, so further taps are
                                        // ignored until ComponentsListScreen clears it the next
                                        // time it enters composition.
                                        sharedViewModel.isNavigationInProcessToActiveScreen = true
                                        onTrendListSelected()
                                    } else{
                                          // The event names the action being taken: when the list
                                          // is already expanded the tap means view less, otherwise
                                          // view more.
                                          if (isRotated) addEvent(ZCRMPredictionScreenEvents.ActivePredictionViewLessClicked)
                                        else addEvent(ZCRMPredictionScreenEvents.ActivePredictionViewMoreClicked)
                                        isRotated = !isRotated
                                        showMoreIconPressed = !showMoreIconPressed
                                    }
                                  },
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource
                                (if (isRotated) ZiaPredictionResources.string.zcrma_view_less else ZiaPredictionResources.string.zcrma_view_more),
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = ZiaPredictionTheme.colors.predictionMinimalTextColor,
                            style = ZiaPredictionTheme.typography.default
                        )

                      Image(
                          painter = ZiaPredictionTheme.icons.arrowBack,
                          contentDescription = "show more",
                          modifier = Modifier
                              .graphicsLayer(rotationZ = 180f)
                              .size(10.dp)
                              .rotate(rotationAngle),
                          colorFilter = ColorFilter.tint(ZiaPredictionTheme.colors.predictionTrendsMoreIconColor)
                      )
                    }
                }
                Spacer(modifier = Modifier.weight(0.01f))
            }
            // A zero active-record count shows the no-predictions message without reading the
            // trend list state; a missing module name shows "-".
            when(activeRecords) {
                0 -> {
                    NoActivePrediction(
                        sharedViewModel.currentPredictionDataSet?.configuration?.moduleName?:"-"
                    )
                }
                else -> {
                    when (val type = viewModel.activePredictionTrendList.collectAsStateWithLifecycle().value) {
                        is ZiaPredictionResult.Error -> Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(150.dp)
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
                            contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
                            elevation = 8.dp
                        ) {
                            ErrorView(predictionException = type.exception, isComponent = true)
                        }

                        is ZiaPredictionResult.Success -> {
                            // The loaded list and field name are copied into sharedViewModel, and
                            // PredictionTrent below takes its field name from there.
                            sharedViewModel.currentPredictionTrendList = type.data.data
                            sharedViewModel.fieldDisplayName = type.data.fieldDisplayName
                            type.data.data?.size?.let {
                                // The control appears when there are more cards than fit one row:
                                // more than 2 on mobile, more than 3 on a tablet in portrait, and
                                // more than 4 on a tablet in landscape. A tablet in landscape with
                                // 4 cards gets no control; with 5 it does. A null list leaves the
                                // state unchanged.
                                viewModel.updateShowMoreState(show = (it > 2 && isMobile())
                                        || (it > 4 && isMobile() && isLandscape())
                                        || (it > 3 && isTablet() && !isLandscape())
                                        || (it > 4 && isTablet() && isLandscape()))
                            }
                            // One map of text positions serves the whole list, seeded with index 0
                            // at the origin. onPositioned therefore never stores a position for
                            // index 0, and index 0's popup always opens at the origin.
                            val textPositions by remember { mutableStateOf((hashMapOf(0 to Offset(0F,0F)))) }
                            // The horizontal list stays until the expanded view is chosen. On
                            // mobile the control navigates instead of toggling, so the list
                            // remains shown there.
                            if (!showMoreIconPressed) {
                                LazyRow (modifier = Modifier.background(ZiaPredictionTheme.colors.predictionBackgroundColor)) {
                                    // type.data.data is nullable, as the ?. above shows, and
                                    // casting a null list to this non-null type throws.
                                    itemsIndexed(type.data.data as List<ZCRMZiaPrediction.ActiveRecordData>) { index, data ->
                                        PredictionTrent(
                                            index,
                                            data,
                                            paddingValues,
                                            sharedViewModel,
                                            sharedViewModel.fieldDisplayName,
                                            textPositions
                                        )
                                    }
                                }
                            }
                                // On tablets the expanded trends are laid out as rows of cards
                                if (isTablet() && showMoreIconPressed) {
                                    // Landscape tablets get rows of 5 cards and portrait tablets
                                    // rows of 3. For example, 7 cards in portrait give rows of 3,
                                    // 3 and 1, and the single card in the last row still takes a
                                    // third of the width.
                                    val landscape = isLandscape()
                                    Column (verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                                                (type.data.data as List<ZCRMZiaPrediction.ActiveRecordData>).chunked(if (landscape) 5 else 3)
                                                    .forEach { data ->
                                                        Row(
                                                            modifier = Modifier
                                                                .padding(horizontal = 8.dp, vertical = 0.dp)
                                                                .fillMaxWidth(),
                                                            verticalAlignment = Alignment.CenterVertically,
                                                            horizontalArrangement = Arrangement.Start
                                                        ) {
                                                            // index restarts at 0 in each row. The width
                                                            // fractions therefore repeat per row, and cards in
                                                            // the same position of different rows share one
                                                            // textPositions entry.
                                                            data.forEachIndexed { index, data ->
                                                                PredictionTrent(
                                                                    index,
                                                                    data,
                                                                    paddingValues,
                                                                    sharedViewModel,
                                                                    sharedViewModel.fieldDisplayName,
                                                                    textPositions,
                                                                    true,
                                                                )
                                                            }
                                                        }
                                                    }
                                    }
                                }
                        }

                        else -> {
                            // Loading, and any state other than Error or Success, shows a spinner
                            // card with the same 150.dp height as the error card.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(150.dp)
                                    .padding(4.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
                                contentColor = ZiaPredictionTheme.colors.predictionCardContentTextColor,
                                elevation = 8.dp
                            ) {
                                CircularProgressLarge()
                            }
                        }
                    }
                }
            }
    }
}

/**
 * Draws the top bar with the prediction's name, a back button, and a menu button that opens the
 * summary dialog. Tapping a title that was cut off shows the full name in a popup.
 */
@Composable
fun Toolbar(
    sharedViewModel: SharedViewModel,
    onBackPressed: () -> Unit,
    navigationIcon: Painter,
    showDialogPress: () -> Unit,
) {
    var onTapped by remember { mutableStateOf(false) }
    val isMobile = isMobile()

    // State to keep track of whether the title is ellipsized
    var isTitleEllipsized by remember { mutableStateOf(false) }
    // Whether the popup showing the full title is visible
    var popupControl by remember { mutableStateOf(false) }
    var popupPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    val coroutineScope = rememberCoroutineScope()
    var isRotated by remember { mutableStateOf(false) }

    // A missing prediction name gives an empty title. This value feeds the popup, while the Text
    // below reads the same name again.
    val title = sharedViewModel.currentPredictionListData.value?.prediction?.name ?: ""

    // The popup stays hidden until popupControl becomes true, and dismissing it sets the flag back
    // to false.
    Popup(title, popupPosition, popupControl) { popupControl = false }

    TopAppBar(
        modifier = Modifier
            .fillMaxWidth(),
        backgroundColor = ZiaPredictionTheme.colors.predictionBackgroundColor,
        contentColor = ZiaPredictionTheme.colors.predictionTitleTextColor,
        elevation = 0.dp,
        title = {

            Box(
                modifier = Modifier
                    .onGloballyPositioned { layoutCoordinates ->
                        popupPosition = Offset(
                            0f, 0f
                        )
                    },
            ) {
                Text(
                    text = sharedViewModel.currentPredictionListData.value?.prediction?.name ?: "",
                    style = ZiaPredictionTheme.typography.toolbarTitle,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { textLayoutResult ->
                        isTitleEllipsized = textLayoutResult.isLineEllipsized(0)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .pointerInput(Unit) {
                            detectTapGestures(
                                onTap = {
                                    coroutineScope.launch {
                                        // Only an ellipsized title opens the popup.
                                        // isTitleEllipsized holds the first line's result from the
                                        // most recent text layout.
                                        if (isTitleEllipsized) {
                                            popupControl = true
                                        }
                                    }
                                }
                            )
                        }
                )
            }
        },
        navigationIcon = {
            AnimatedVisibility(visible = !onTapped) {
                // The back button calls onBackPressed only while onTapped is false, the same
                // condition that keeps it visible.
                IconButton(
                    onClick = {
                        if (!onTapped) {
                            onBackPressed.invoke()
                        }
                    }
                ) {
                    Icon(
                        navigationIcon,
                        contentDescription = null,
                        modifier = Modifier
                            .height(setDynamicIconSize(isMobile, isRotated))
                            .width(setDynamicIconSize(isMobile, isRotated))
                    )
                }
            }
        },

        actions = {
            IconButton(
                onClick = { showDialogPress() },
                enabled = sharedViewModel.currentPredictionListData.value?.datasetResult is ZiaPredictionResult.Success
            ) {
                // The menu button stays disabled until the current prediction's dataset has loaded
                // successfully, so the summary dialog cannot be opened from here before a
                // successful result.
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
        },
        )
}

/**
 * Draws a small rounded badge with text, tinted by trendType: with no type it uses the accuracy
 * colour from sharedViewModel.getColor, UpTrend is green, and anything else is red. An up or down
 * arrow image is added only when trendType is set.
 */
@Composable
internal fun TrendBox(
    paddingValues: PaddingValues,
    trend: String,
    trendType: TrendType? = null,
    sharedViewModel: SharedViewModel,
    predictionAccuracy: Int
) {
    Box(
        modifier = Modifier
            .height(30.dp)
            .widthIn(min = 65.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                // 10% tint of the trend colour laid over the card background
                color = when (trendType) {
                    null -> sharedViewModel.getColor(predictionAccuracy)
                    TrendType.UpTrend -> ZiaPredictionTheme.colors.predictionAccuracyColorGreen
                    else -> ZiaPredictionTheme.colors.predictionAccuracyColorRed
                }.copy(alpha = 0.1f).compositeOver(ZiaPredictionTheme.colors.predictionCardBackground)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = trend,
                modifier = Modifier
                    .padding(4.dp),
                style = TextStyle(
                    color = when(trendType) {
                        null -> sharedViewModel.getColor(predictionAccuracy)
                        TrendType.UpTrend -> ZiaPredictionTheme.colors.predictionAccuracyColorGreen
                        else -> ZiaPredictionTheme.colors.predictionAccuracyColorRed
                    },
                    fontSize = 12.sp,
                    fontFamily = ZCRMPrediction.configs.fontStyle,
                    textAlign = TextAlign.Center
                )
            )
            if(trendType != null) {
                Image(
                    painter = painterResource(id = if(trendType == TrendType.UpTrend) R.drawable.up_trend else R.drawable.down_trend),
                    contentDescription = "Trend"
                )
            }
        }
    }
}

/**
 * Returns the localised card heading for a chart type. It fills in the predicted field name, the
 * module name or the filter text where the string needs them. A missing dataset value becomes an
 * empty string, and any type not listed gets an empty heading.
 */
@SuppressLint("StringFormatInvalid")
@Composable
fun getChartName(type: Type, component: PredictionDataSet?, filterString : String?) : String {
    return when(type) {
        Type.PREDICTION_SEGMENTATION -> {
            // Without a filterString, the segmentation heading is filled with the zcrma_prediction
            // string instead.
            stringResource(
                R.string.zcrma_prediction_segmentation,
                filterString ?: stringResource(R.string.zcrma_prediction)
            )
        }

        Type.PREDICTION_ACCURACY_CHART -> {
            stringResource(R.string.zcrma_prediction_accuracy)
        }

        Type.CURRENT_STAGES -> {
            // The stages heading takes three arguments: the predicted field's display name, the
            // module name and the zcrma_closed_lost string.
            stringResource(R.string.zcrma_current_stages,
                component?.prediction?.field?.displayName ?: "", component?.configuration?.moduleName ?: "", stringResource(R.string.zcrma_closed_lost))

        }

        Type.MODULES_PREDICTION_CHART -> {
            stringResource(R.string.zcrma_module_predictions, component?.configuration?.moduleName ?: "")
        }

        Type.CONTRIBUTING_FACTORS -> {
            stringResource(R.string.zcrma_contributing_factors)
        }

        Type.FAILED_SEGMENTATION -> {
            stringResource(R.string.zcrma_failed_segmentation)
        }

        Type.MOST_CONVERTED_USERS -> {
            stringResource(R.string.zcrma_most_converted_users, component?.configuration?.moduleName ?: "")
        }

        Type.WIN_LOSS_ANALYSE -> {
            stringResource(R.string.zcrma_win_loss_analysis)
        }

        Type.FAILED_USERS -> {
            stringResource(R.string.zcrma_failed_users)
        }

        Type.DELAYED_RECORDS -> {
            stringResource(R.string.zcrma_delayed_records, component?.configuration?.moduleName ?: "")
        }
        else -> ""
    }
}

/**
 * Maps each Duration to its label resource id. The when has no else, so adding a Duration value
 * makes this fail to compile until it is given a label here.
 */
private fun Duration.getDurationLabel() : Int {
    return when(this) {
        Duration.LAST_WEEK -> {
            R.string.zcrma_last_week
        }
        Duration.LAST_MONTH -> {
            R.string.zcrma_last_month
        }
        Duration.LAST_QUARTER -> {
            R.string.zcrma_last_quarter
        }
        Duration.LAST_YEAR -> {
            R.string.zcrma_last_year
        }
    }
}
