/*
 * Builds the chart detail screen: a top bar with title, back and filter actions, and a body that
 * follows the shared chart state as loading, error or success. On success the chart sits inside a
 * filter sheet, a data-card sheet or a table layout, chosen by whether the state has a filter and
 * tooltips. Both sheet states, the chosen filter, the tooltip and the KPI flag live in this
 * composition. The sheets' callbacks move them, and the back handler closes them in a fixed order
 * before leaving the screen. A filter choice swaps the chart's data, and paging requests go to the
 * detail view model.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.zoho.crm.besttimeanalytics.ui.detail_screen

import android.graphics.drawable.Drawable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.ChartType
import com.zoho.crm.besttimeanalytics.data.chartdata.BTAChartData
import com.zoho.crm.besttimeanalytics.data.chartdata.TableData
import com.zoho.crm.besttimeanalytics.data.chartdata.ToolTipData
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.ui.charts.view.ChartView
import com.zoho.crm.besttimeanalytics.ui.commons.ErrorLayout
import com.zoho.crm.besttimeanalytics.ui.components_screen.ImageLoader
import com.zoho.crm.besttimeanalytics.ui.commons.Loader
import com.zoho.crm.besttimeanalytics.ui.commons.Popup
import com.zoho.crm.besttimeanalytics.ui.commons.Tooltip
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.isPortrait
import com.zoho.crm.besttimeanalytics.util.screenHeight
import com.zoho.crm.besttimeanalytics.util.screenHeightAsInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

@Composable
internal fun DetailScreen(
    title: String,
    onBackPressed: () -> Unit,
    sharedViewModel: SharedDataViewModel,
    chartDetailStateViewModel: ChartDetailStateViewModel,
    hideBottomBar: (() -> Unit)?
) {
    // Shared scope for the suspending sheet calls that callbacks start from outside composition,
    // such as show, hide, expand and collapse.
    val coroutineScope = rememberCoroutineScope()
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    )
    val bottomSheetScaffoldState =
        rememberBottomSheetScaffoldState(bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed))

    // Holds the view model's saved detail state for the chart. It is read once here and again only
    // by the sheet watcher below, not on every recomposition.
    val chartDetailState = remember {
        mutableStateOf(chartDetailStateViewModel.getState())
    }

    // Back presses undo the innermost open layer first. The filter sheet is closed before the data
    // sheet, and the screen is left only when neither is open.
    BackHandler {
        if (modalBottomSheetState.isVisible) {
            coroutineScope.launch {
                modalBottomSheetState.hide()
            }
        } else if (bottomSheetScaffoldState.bottomSheetState.isExpanded) {
            coroutineScope.launch {
                bottomSheetScaffoldState.bottomSheetState.collapse()
            }
        } else {
            onBackPressed.invoke()
        }
    }

    // Re-reads the detail state whenever the data sheet changes after the first emission
    LaunchedEffect(bottomSheetScaffoldState.bottomSheetState) {
        // snapshotFlow emits the current value as soon as it starts collecting. Dropping that
        // first value means the state is re-read only on real expand or collapse changes, not on
        // launch.
        snapshotFlow {
            bottomSheetScaffoldState.bottomSheetState.isCollapsed
        }.drop(1).collect {
            chartDetailState.value = chartDetailStateViewModel.getState()
        }
    }

    // Keyed on Unit, so the optional callback runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        hideBottomBar?.invoke()
    }

    // Null means the user has not picked a filter yet. Readers then fall back to the filter's
    // default key.
    var selectedValue: String? by remember {
        mutableStateOf(null)
    }

    val isTitleEllipsized = remember {
        mutableStateOf(false)
    }

    val hasFilter = remember {
        mutableStateOf(false)
    }

    val filterState = remember {
        mutableStateOf(modalBottomSheetState.currentValue)
    }

    // Placeholder shown in the data card until a chart point supplies real tooltip data.
    val tooltipData = remember {
        mutableStateOf(ToolTipData("-"))
    }

    // This flag is only ever set to true here. Once a KPI chart is seen, the KPI background stays
    // for the life of this composition.
    val isKpiChart = remember {
        mutableStateOf(false)
    }

    val popupControl = remember {
        mutableStateOf(false)
    }

    // Written by DetailTitle, which receives it, and passed whole, not only its x part, to Popup
    // as the anchor position.
    val popupPosition = remember { mutableStateOf(Offset(0f, 0f)) }
    val offsetX = popupPosition.value
    // Rendered only while popupControl is true. The dismiss callback clears it so the popup stays
    // closed until it is set again.
    Popup(
        title,
        offsetX,
        popupControl.value
    ) {
        popupControl.value = false
    }

    // Runs on every recomposition, so the system bars follow the KPI background as soon as the
    // flag flips.
    rememberSystemUiController().setSystemBarsColor(getBackgroundColor(isKpiChart.value))

    Scaffold(
        backgroundColor = getBackgroundColor(isKpiChart.value),
        topBar = {
            TopAppBar(
                title = {
                    DetailTitle(title, popupPosition, coroutineScope, isTitleEllipsized, popupControl)
                },
                navigationIcon = {
                    BackButton(onBackPressed)
                },
                actions = {
                    FilterAction(hasFilter, coroutineScope, modalBottomSheetState)
                },
                backgroundColor = getBackgroundColor(isKpiChart.value),
                contentColor = BTATheme.colors.primaryTextColor,
                elevation = BTATheme.elevation.toolbar
            )
        },
        content = { paddingValue ->
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValue)
                    .background(getBackgroundColor(isKpiChart.value))
            ) {
                // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                // started, so the branch shown follows the latest state only while the screen is
                // active.
                when (val chartState = sharedViewModel.chartState.collectAsStateWithLifecycle().value) {
                    is ChartState.Success -> {
                        if (chartState.type == ChartType.KPI) {
                            isKpiChart.value = true
                        }
                        // Recomputed on each recomposition, so the filter action in the top bar
                        // follows whether the current state carries a filter.
                        hasFilter.value = chartState.filter != null
                        // The initial data is the default filter's entry when a filter and that
                        // key exist, otherwise the unfiltered chart. The remember has no keys, so
                        // later success states keep this value until a filter selection replaces
                        // it.
                        val currentData = remember {
                            mutableStateOf(
                                chartState.filter?.data?.get(
                                    chartState.filter.default
                                )
                                    ?: chartState.chart
                            )
                        }
                        // A filter takes priority over the data-card sheet. When both exist, the
                        // chart is wrapped only in the filter sheet, and the data-card callbacks
                        // drive the scaffold state directly.
                        if (chartState.filter != null && chartState.hasTooltip) {
                            // Called on every recomposition of this branch, so the view model
                            // always holds the filter of the latest success state.
                            chartDetailStateViewModel.setFilterData(chartState.filter)
                            FilterBottomSheet(
                                selectedValue
                                    ?: chartState.filter.default,
                                {
                                    // Filter keys are the localized option labels. Picking Monday
                                    // looks up data under that label, and an unknown label falls
                                    // back to the unfiltered chart.
                                    selectedValue = it
                                    currentData.value =
                                        chartState.filter.data?.get(it)
                                            ?: chartState.chart
                                },
                                modalBottomSheetState,
                                coroutineScope
                            ) {
                                // Expands the data sheet only when it is collapsed, then stores
                                // the tooltip. Tapping a second point while the sheet is open only
                                // swaps its content.
                                Chart(
                                    chartState,
                                    currentData.value,
                                    chartDetailState = chartDetailState.value,
                                    showDataCard = { value ->
                                        if (bottomSheetScaffoldState.bottomSheetState.isCollapsed)
                                            coroutineScope.launch {
                                                bottomSheetScaffoldState.bottomSheetState.expand()
                                            }
                                        tooltipData.value = value
                                    },
                                    closeDataCard = {
                                        coroutineScope.launch {
                                            bottomSheetScaffoldState.bottomSheetState.collapse()
                                        }
                                    },
                                    loadMore = { page ->
                                        page?.let(NextSectionsLoader(chartDetailStateViewModel))
                                    }
                                )
                            }
                        } else if (chartState.hasTooltip) {
                            // Without a filter, the chart sits inside the data-card scaffold,
                            // which owns the tooltip sheet and its shadow.
                            DataBottomSheet(
                                bottomSheetScaffoldState,
                                tooltipData.value
                            ) {
                                Chart(
                                    chartState,
                                    currentData.value,
                                    chartDetailState = chartDetailState.value,
                                    showDataCard = { value ->
                                        if (bottomSheetScaffoldState.bottomSheetState.isCollapsed)
                                            coroutineScope.launch {
                                                bottomSheetScaffoldState.bottomSheetState.expand()
                                            }
                                        tooltipData.value = value
                                    },
                                    closeDataCard = {
                                        coroutineScope.launch {
                                            bottomSheetScaffoldState.bottomSheetState.collapse()
                                        }
                                    },
                                    loadMore = { page ->
                                        page?.let(NextSectionsLoader(chartDetailStateViewModel))
                                    }
                                )
                            }
                        } else {
                            // Keeps the last non-null table, so a later null emission from the
                            // view model leaves the shown table in place instead of clearing it.
                            val tableData = remember {
                                mutableStateOf<TableData?>(null)
                            }
                            val data =
                                chartDetailStateViewModel.getTableData().collectAsStateWithLifecycle().value
                            if (data != null) {
                                tableData.value = data
                            }
                            // The table layout gets no data-card callbacks. Paging goes through
                            // NextSectionsLoader only when a page number is given, because a null
                            // page skips it.
                            Chart(chartState, currentData.value, tableData.value, loadMore = { page ->
                                page?.let(NextSectionsLoader(chartDetailStateViewModel))
                            }, loadImage = ImageLoader(sharedViewModel))
                        }
                    }

                    is ChartState.Error -> {
                        // An error can still carry a chart and filter. In that case the last chart
                        // is shown with the filter sheet instead of the error layout.
                        hasFilter.value = chartState.filter != null
                        if (chartState.chart != null && chartState.filter != null) {
                            chartDetailStateViewModel.setFilterData(chartState.filter)
                            // Unlike the success case, the selection callback here only records
                            // the choice and does not swap chart data.
                            FilterBottomSheet(
                                selectedValue
                                    ?: chartState.filter.default,
                                { selectedFilter ->
                                    selectedValue = selectedFilter
                                },
                                modalBottomSheetState,
                                coroutineScope
                            ) {
                                // Same sizing as Chart. A donut in portrait takes 80 percent of
                                // the screen height, so a value of 800 gives 640 dp, while other
                                // charts and landscape donuts take the full height.
                                val chartHeight = when (chartState.type) {
                                    ChartType.Donut -> {
                                        if (isPortrait) {
                                            (screenHeightAsInt * 0.8).dp
                                        } else {
                                            screenHeight
                                        }
                                    }

                                    else -> {
                                        screenHeight
                                    }
                                }

                                val modifier = Modifier.height(chartHeight)
                                ChartView(chartData = chartState.chart, modifier = modifier)
                            }

                            // The shared flag asks for the filter sheet to open once. The effect
                            // is keyed on Unit, so it fires only when this branch enters
                            // composition.
                            if (sharedViewModel.shouldOpenFilter) {
                                LaunchedEffect(Unit) {
                                    modalBottomSheetState.show()
                                }
                            }
                            // As soon as the sheet reports any value other than Hidden, the
                            // request is cleared. Later recompositions therefore do not reopen it
                            // after the user closes it.
                            filterState.value = modalBottomSheetState.currentValue
                            if (filterState.value != ModalBottomSheetValue.Hidden) {
                                sharedViewModel.shouldOpenFilter = false
                            }
                        } else {
                            ErrorLayout(
                                chartState.exception,
                                modifier = Modifier.fillMaxSize()
                                    .background(color = BTATheme.colors.cardBackground),
                                chartType = chartState.type
                            )
                        }
                    }

                    else -> {
                        // Any state other than success or error shows the loader.
                        Loader()
                    }
                }
            }
        }
    )
}

/**
 * Switches the screen, top bar and system bar background between the KPI colour and the card
 * colour.
 */
@Composable
private fun getBackgroundColor(isKpi: Boolean): Color =
    if (isKpi) BTATheme.colors.kpiValueBg else BTATheme.colors.cardBackground

/**
 * Wraps content in a bottom sheet scaffold whose sheet shows the tooltip. While the sheet is
 * expanded, a gradient shadow fades in with the sheet's progress.
 */
@Composable
private fun DataBottomSheet(
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    toolTipData: ToolTipData,
    content: @Composable () -> Unit
) {
    val start = 0f
    val stop = 1f
    // Mirrors the sheet's progress as state, so the shadow's alpha recomposes as the sheet is
    // dragged.
    val progress = remember {
        mutableStateOf(0f)
    }

    LaunchedEffect(bottomSheetScaffoldState.bottomSheetState) {
        snapshotFlow {
            bottomSheetScaffoldState.bottomSheetState.progress
        }.collect {
            progress.value = it
        }
    }
    // With start 0 and stop 1, this equals progress. For example, progress 0.3 gives alpha 0.3.
    val lerpValue = lerp(start, stop, progress.value)

    // The shadow is composed only while the sheet is expanded, so nothing is drawn while it is
    // collapsed.
    val visible = bottomSheetScaffoldState.bottomSheetState.isExpanded

    if (visible) {
        // Shadow whose opacity follows the sheet's progress
        Box(
            modifier = Modifier.fillMaxSize()
                .alpha(lerpValue)
                .offset(0.dp, screenHeight / 2)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, BTATheme.colors.bottomSheetShadow)
                    )
                )
                .zIndex(0f)
        )
    }

    // A peek height of zero hides the collapsed sheet fully. The transparent backgrounds let the
    // screen colour and shadow show through.
    BottomSheetScaffold(
        sheetContent = {
            Tooltip(toolTipData)
        },
        scaffoldState = bottomSheetScaffoldState,
        sheetShape = RoundedCornerShape(
            topStart = 12.dp,
            topEnd = 12.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = BTATheme.colors.primaryTextColor,
        sheetPeekHeight = 0.dp,
        backgroundColor = Color.Transparent,
        content = {
            content.invoke()
        }
    )
}

/**
 * Linear interpolation. Fraction 0 gives start and fraction 1 gives stop. For example, start 2,
 * stop 6 and fraction 0.5 give 0.5 × 2 + 0.5 × 6 = 4. Fractions outside 0 to 1 extrapolate.
 */
@Composable
fun lerp(start: Float, stop: Float, fraction: Float): Float {
    return (1 - fraction) * start + fraction * stop
}

@Composable
private fun FilterBottomSheet(
    selectedValue: String,
    onValueSelected: (String) -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
    coroutineScope: CoroutineScope,
    content: @Composable () -> Unit
) {
    // Modal sheet listing an all-days option, then Monday to Sunday, as localized strings. Picking
    // one reports it first, then hides the sheet.
    ModalBottomSheetLayout(
        sheetContent = {
            FilterBottomSheetContent(
                listOf(
                    stringResource(id = R.string.all_days),
                    stringResource(id = R.string.monday),
                    stringResource(id = R.string.tuesday),
                    stringResource(id = R.string.wednesday),
                    stringResource(id = R.string.thursday),
                    stringResource(id = R.string.friday),
                    stringResource(id = R.string.saturday),
                    stringResource(id = R.string.sunday)
                ),
                selectedValue,
                {
                    // The choice is reported before the hide is launched, so the caller's state
                    // changes even if the hide animation is interrupted.
                    onValueSelected.invoke(it)
                    coroutineScope.launch {
                        modalBottomSheetState.hide()
                    }
                }
            )
        },
        modifier = Modifier.fillMaxWidth(),
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(
            topStart = 12.dp,
            topEnd = 12.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        sheetElevation = 8.dp,
        content = {
            content()
        }
    )
}

/**
 * Lists the options in a padded lazy column and marks the one equal to selectedFilter. A null or
 * unmatched selection marks none, and equal duplicate options would all be marked.
 */
@Composable
fun FilterBottomSheetContent(
    options: List<String>,
    selectedFilter: String? = null,
    onFilterChanged: ((String) -> Unit)? = null,
) {
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(color = BTATheme.colors.bottomSheetBackground)
    ) {
        LazyColumn(
            modifier = Modifier.padding(8.dp)
        ) {
            items(options) { option ->
                FilterRow(option, option == selectedFilter, onFilterChanged)
            }
        }
    }
}

/**
 * One tappable option row. The text is followed by a check icon only when selected, and with a
 * null callback a tap does nothing.
 */
@Composable
fun FilterRow(day: String, isSelected: Boolean, onFilterChanged: ((String) -> Unit)? = null) {
    // clickable comes before padding, so the whole padded row, not just the text, receives taps.
    Row(
        modifier = Modifier.clickable { onFilterChanged?.invoke(day) }
            .padding(8.dp, 8.dp, 8.dp, 8.dp).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = day,
            color = BTATheme.colors.primaryTextColor,
            style = BTATheme.typography.default
        )
        if (isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Selected",
                tint = BTATheme.colors.primaryTextColor
            )
        }
    }
}

/**
 * Sizes the chart and forwards the callbacks to ChartView. Any null callback is accepted, and
 * newData carries table data for the table layout.
 */
@Composable
private fun Chart(
    chartState: ChartState.Success,
    chartData: BTAChartData,
    newData: BTAChartData? = null,
    chartDetailState: Pair<Int, Int>? = null,
    onValueSelected: ((Int, Int) -> Unit)? = null,
    showDataCard: ((ToolTipData) -> Unit)? = null,
    closeDataCard: (() -> Unit)? = null,
    loadMore: ((Int?) -> Unit)? = null,
    loadImage: (suspend (Long) -> Drawable?)? = null
) {
    // A donut in portrait is 80 percent of the screen height, for example 1000 gives 800 dp. Every
    // other case, including a landscape donut, uses the full screen height.
    val chartHeight = when (chartState.type) {
        ChartType.Donut -> {
            if (isPortrait) {
                (screenHeightAsInt * 0.8).dp
            } else {
                screenHeight
            }
        }

        else -> {
            screenHeight
        }
    }

    val modifier = Modifier.height(chartHeight)

    // ChartView may report a null data card. Only non-null cards reach showDataCard, so the
    // tooltip is never replaced by an empty value.
    ChartView(
        chartData = chartData,
        modifier = modifier,
        chartState = chartDetailState,
        onValueSelected = onValueSelected,
        showDataCard = { data ->
            data?.let { showDataCard?.invoke(it) }
        },
        closeDataCard = {
            closeDataCard?.invoke()
        },
        loadMore = loadMore,
        newData = newData,
        loadImage = loadImage
    )
}
