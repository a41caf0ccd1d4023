/*
 * Draws a detail screen for one prediction chart: a top bar with the title and a back arrow, and a
 * body chosen by the chart state held in DetailPageViewModel, which is seeded once from
 * SharedViewModel. A modal sheet (FilterBottomSheet, FilterBottomSheetContent, FilterRow) lets the
 * user pick a ZiaPrediction.Duration. A scaffold sheet (DataBottomSheet) shows tooltip data and
 * has zero peek height. The back key closes the modal sheet first, then the expanded data sheet,
 * and only then calls onBackPressed. The chosen duration lives in remembered screen state, is
 * copied into SharedViewModel.chartData while a successful chart is shown, and is turned into a
 * label by getDurationLabel.
 */
package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.sdk.android.common.ZiaPrediction
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.data.chart.data.ToolTipData
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.data.model.ChartState
import com.zoho.crm.ziaprediction.data.model.PredictionChart
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.commons.Popup
import com.zoho.crm.ziaprediction.ui.commons.PredictionAlertDialog
import com.zoho.crm.ziaprediction.ui.commons.Tooltip
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ProgressBar
import com.zoho.crm.ziaprediction.util.addEvent
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.isMobile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Screen entry point. The body shows a spinner while fetching, the chart with its sheets on
 * success, only the duration button on error for filterable types, and nothing in every other
 * case.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DetailPageScreen(title: String, sharedViewModel: SharedViewModel, onBackPressed: () -> Unit, hideBottomBar: (() -> Unit)?) {
    // Resolved from the nearest ViewModelStoreOwner, so the same instance survives recomposition,
    // and its chartResponse outlives this composition.
    val model: DetailPageViewModel = hiltViewModel()
    // The model is seeded only while it holds nothing, so a state it already has is never replaced
    // by the shared copy. If SharedViewModel.chartData is null, the value stays null and the body
    // falls to the empty else branch.
    if (model.chartResponse.value == null) {
        // The write happens after the first composition, so the first frame sees null and draws an
        // empty body.
        LaunchedEffect(Unit) {
            model.chartResponse.value = sharedViewModel.chartData?.chartState
        }
    }
    // Runs once when the screen enters composition. A null callback is skipped.
    LaunchedEffect(Unit) { hideBottomBar?.invoke() }

    val coroutineScope = rememberCoroutineScope()
    // With isNoDataComponent set, the duration sheet opens already expanded so a period can be
    // picked straight away; otherwise it starts hidden.
    val modalBottomSheetState = rememberModalBottomSheetState(initialValue = if (sharedViewModel.isNoDataComponent) ModalBottomSheetValue.Expanded else ModalBottomSheetValue.Hidden)
    // Starts collapsed, and because DataBottomSheet uses a zero peek height, the tooltip sheet is
    // invisible until something expands it.
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Collapsed))
    val systemUiController = rememberSystemUiController()
    // Reapplied on every recomposition so the system bars match the toolbar and body background.
    systemUiController.setSystemBarsColor(color = ZiaPredictionTheme.colors.predictionCardBackground)


    // The order of the branches matters: one press closes only the topmost open sheet, and the
    // screen is left only when both sheets are closed.
    BackHandler {
        when {

            modalBottomSheetState.isVisible -> coroutineScope.launch { modalBottomSheetState.hide() }
            bottomSheetScaffoldState.bottomSheetState.isExpanded -> coroutineScope.launch { bottomSheetScaffoldState.bottomSheetState.collapse() }
            else -> onBackPressed.invoke()
        }
    }

    // Guards the toolbar arrow against a second tap. It is never reset here, so onBackPressed
    // fires at most once from the arrow; the BackHandler does not check it.
    var onTapped by remember {
        mutableStateOf(false)
    }
    val isMobile = isMobile()
    // Saveable, so an open dialog survives configuration changes.
    var showNetworkRetryDialog by rememberSaveable { mutableStateOf(false) }
    // The flow value has three meanings: true shows the dialog, false hides it, and null leaves
    // the last decision in place.
    val showDialog = model.noNetworkOnRetryErrorState.collectAsStateWithLifecycle().value
    when {
        showDialog == true -> showNetworkRetryDialog = true
        showDialog == false -> showNetworkRetryDialog = false
    }

    if (showNetworkRetryDialog) {
        // Dismissing only informs the model. The dialog disappears once the flow reports false and
        // the when above clears the flag.
        PredictionAlertDialog(onDismiss = { model.dismissDialog() })
    }



    // Recomputed on every composition further down, so this state only holds the latest result.
    var hasFilter by remember { mutableStateOf(false) }
    // Starts with the "-" placeholder until something writes real tooltip data into this shared
    // state.
    val tooltipData = remember { mutableStateOf(ToolTipData("-")) }
    // A snapshot of the model's state taken once, then refreshed by the effect below each time the
    // data sheet collapses.
    val chartDetailState = remember {
        mutableStateOf(model.getState())
    }
    // Set from the title's text layout. The title becomes clickable only when it is cut off, so
    // the full text can be opened in the popup.
    var isTitleEllipsized by remember {
        mutableStateOf(false)
    }
    // popupControl toggles the title popup, and popupPosition tracks the title's root position on
    // each layout so the popup is placed at the title.
    var popupControl by remember { mutableStateOf(false) }
    var popupPosition by remember { mutableStateOf(Offset.Zero) }
    // Keyed on the sheet state object, so the collector restarts only if that object changes.
    LaunchedEffect(bottomSheetScaffoldState.bottomSheetState) {
        // the first emission is the initial sheet state, only later changes matter
        snapshotFlow { bottomSheetScaffoldState.bottomSheetState.isCollapsed }
            .drop(1)
            .collect { isCollapsed ->
                if (isCollapsed) chartDetailState.value = model.getState()
            }
    }
    // Always composed; popupControl decides whether it shows, and the callback closes it.
    Popup(title, popupPosition, popupControl, { popupControl = false })
    // Held as a state object because DataBottomSheetContent receives the object itself, while this
    // screen reads and writes it through the delegate below. It falls back to LAST_WEEK when there
    // is no shared chart data.
    val selectedValueState = remember {
        mutableStateOf(sharedViewModel.chartData?.duration ?: ZiaPrediction.Duration.LAST_WEEK)
    }
    var selectedValue by selectedValueState
    val context = LocalContext.current
    // Only these two chart types offer the duration filter.
    val availableChartType = listOf(ZiaPrediction.Type.PREDICTION_ACCURACY_CHART, ZiaPrediction.Type.MODULES_PREDICTION_CHART)
    // A null chartData yields a null type, which is not in the list, so hasFilter is false.
    hasFilter = sharedViewModel.chartData?.type in availableChartType
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Text(
                    text = title,
                    modifier = Modifier
                        .onGloballyPositioned { popupPosition = it.positionInRoot() }
                        .clickable(enabled = isTitleEllipsized) { popupControl = true },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { isTitleEllipsized = it.hasVisualOverflow }
                )
            },
            navigationIcon = {
                IconButton(onClick = {
                    if (!onTapped) {
                        // Set before the callback so that a fast second tap during navigation is
                        // ignored.
                        onTapped = true
                        onBackPressed.invoke()
                    }
                }) {
                    // The arrow has no content description.
                    Icon(Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
            contentColor = ZiaPredictionTheme.colors.primaryTextColor,
            elevation = ZiaPredictionTheme.elevation.toolbar
        )
    }, backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(color = ZiaPredictionTheme.colors.predictionCardBackground)
        ) {
            // Reads the model's value directly, so the body switches as soon as the model
            // publishes a new state.
            when (val chartDetailValue = model.chartResponse.value) {
                is ChartState.Success -> {
                    // Cleared once data arrives, so a later entry with this shared model starts
                    // with the duration sheet hidden.
                    sharedViewModel.isNoDataComponent = false
                    // Rebuilt on each recomposition with the current duration and result, keeping
                    // the shared copy in step with the chart on screen. A null chartData stays
                    // null.
                    sharedViewModel.chartData = sharedViewModel.chartData?.let {
                        PredictionChart(
                            it.type, selectedValue, chartDetailValue
                        )
                    }
                    // The filter sheet needs both a filterable chart type and tooltip data; with
                    // only tooltip data the data sheet and chart are shown without the button, and
                    // with neither nothing is drawn here.
                    if (hasFilter && chartDetailValue.hasTooltip) {
                        // The chart and data sheet become the content behind the modal duration
                        // sheet.
                        FilterBottomSheet(
                            selectedValue, modalBottomSheetState, { selectedValue = it }, coroutineScope, sharedViewModel
                        ) {
                            // DataBottomSheetContent returns a composable lambda, which is invoked
                            // at once. Here hasFilter keeps its default value, unlike the branch
                            // below.
                            DataBottomSheetContent(
                                bottomSheetScaffoldState, tooltipData, sharedViewModel, chartDetailValue, modalBottomSheetState,
                                selectedValueState, chartDetailState, context, model, coroutineScope
                            )()
                        }
                    } else if (chartDetailValue.hasTooltip) {
                        // The same data sheet and chart, without the duration button.
                        DataBottomSheetContent(
                            bottomSheetScaffoldState, tooltipData, sharedViewModel, chartDetailValue, modalBottomSheetState,
                            selectedValueState, chartDetailState, context, model, coroutineScope, hasFilter = false
                        )()
                    }
                }
                is ChartState.Error -> {
                    // On error, filterable types still get the duration button inside the modal
                    // layout, so another period can be tried. Other types draw nothing here.
                    if (hasFilter) {
                        FilterBottomSheet(
                            selectedValue, modalBottomSheetState, { selectedValue = it }, coroutineScope, sharedViewModel
                        ) {
                            OutlineDropDownButton(selectedValue, modalBottomSheetState, bottomSheetScaffoldState)
                        }
                        // A pending request from the shared model opens the sheet once, while this
                        // branch stays composed.
                        if (sharedViewModel.shouldOpenFilter) {
                            LaunchedEffect(Unit) {
                                // Suspends until the sheet's show animation ends or is cancelled
                                // when the branch leaves composition.
                                modalBottomSheetState.show()
                            }
                        }

                        // The request is consumed once the sheet is no longer hidden. For example,
                        // with the flag true the effect shows the sheet, its value leaves Hidden,
                        // and the next recomposition sets the flag to false.
                        if (modalBottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
                            sharedViewModel.shouldOpenFilter = false
                        }

                    }
                }
                is ChartState.Fetching -> { ProgressBar() }
                else -> { }
            }
        }
    }
}

/**
 * Wraps content in a full-size modal layout whose sheet lists the model's durations. Selection
 * handling is delegated to DetailPageFilterSelected, together with the setter, shared model,
 * scope, view model, context and sheet state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun FilterBottomSheet(
    selectedFilter: ZiaPrediction.Duration,
    modalBottomSheetState: ModalBottomSheetState,
    onValueSelected: (ZiaPrediction.Duration) -> Unit,
    coroutineScope: CoroutineScope,
    sharedViewModel: SharedViewModel,
    content: @Composable () -> Unit,
) {
    // hiltViewModel() resolves against the same ViewModelStoreOwner as the screen, so this is the same
    // DetailPageViewModel instance.
    val viewModel: DetailPageViewModel = hiltViewModel()
    // The sheet is driven entirely by the sheet state passed in, so callers open and close it by
    // changing that state.
    ModalBottomSheetLayout(
        sheetContent = {

            // a picked duration is shown, marked as a filter change and loaded, and the sheet hides
            FilterBottomSheetContent(options = viewModel.durationsList, selectedFilter = selectedFilter
                , onFilterChanged = DetailPageFilterSelected(onValueSelected, sharedViewModel, coroutineScope, viewModel, LocalContext.current, modalBottomSheetState))

        },
        modifier = Modifier.fillMaxSize(),
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        , sheetElevation = 4.dp, content = { content() })
}

/**
 * Scaffold whose sheet shows the tooltip for the given data. With zero peek height, a collapsed
 * sheet takes no space and content fills the screen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun DataBottomSheet(bottomSheetScaffoldState: BottomSheetScaffoldState, toolTipData: ToolTipData, content: @Composable () -> Unit) {
    // Transparent sheet content color, over the bottom-bar background color, with only the top
    // corners rounded.
    BottomSheetScaffold(
        backgroundColor = ZiaPredictionTheme.colors.predictionCardBackground,
        scaffoldState = bottomSheetScaffoldState,
        sheetPeekHeight = 0.dp,
        sheetContent = {
            Tooltip(toolTipData)
        }, content = { content() },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
        , sheetElevation = 4.dp,
        sheetBackgroundColor = ZiaPredictionTheme.colors.predictionBottomBarColor,
        sheetContentColor = Color.Transparent,
        )

}

/**
 * Pill-shaped button showing the current duration label with a drop-down icon. A tap opens the
 * modal duration sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OutlineDropDownButton(selectedValue: ZiaPrediction.Duration, modalBottomSheetState: ModalBottomSheetState
                             , bottomSheetScaffoldState: BottomSheetScaffoldState) {

    // Its own scope, because the click handler must call the suspending sheet functions.
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .border(BorderStroke(1.dp, ZiaPredictionTheme.colors.predictionMinimalTextColor), shape = RoundedCornerShape(20.dp))
            .shadow(0.dp, shape = RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .clickable {
                // Both calls run in one coroutine, so the tooltip sheet finishes collapsing before
                // the duration sheet starts to show, and the two are never open together.
                coroutineScope.launch {
                    bottomSheetScaffoldState.bottomSheetState.collapse()
                    modalBottomSheetState.show()
                }
            }
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is read through the context on each composition, using the resource id
            // from getDurationLabel.
            val label = LocalContext.current.getString(getDurationLabel(selectedValue))

            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ZiaPredictionTheme.typography.description
            )

            // The icon is taken from the theme, so it can change with the theme.
            val dropDownIcon = ZiaPredictionTheme.icons.dropDownIcon

            // An empty content description.
            Icon(
                dropDownIcon,
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                tint = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(alpha = 0.6f)
            )
        }
    }
}

@Composable
fun FilterBottomSheetContent(
    options: List<ZiaPrediction.Duration>,
    selectedFilter: ZiaPrediction.Duration,
    onFilterChanged: ((ZiaPrediction.Duration) -> Unit)? = null,
) {
    // Height cap in dp: 150 on a phone in landscape, 500 otherwise. Options beyond the cap scroll
    // inside the LazyColumn.
    val maxSheetHeight = if (isLandscape() && isMobile()) 150 else 500

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ZiaPredictionTheme.colors.predictionBottomBarColor),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxSheetHeight.dp)
                .background(
                    color = ZiaPredictionTheme.colors.predictionBottomBarColor,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                )
                .padding(8.dp)
        ) {
            // drag handle of the sheet
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed 44 by 4 dp bar with rounded ends, in a grey at 60 percent opacity.
                Divider(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(44.dp, 4.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    color = Color(0xFF8D9CAA).copy(alpha = 0.6f)
                )
            }

            // Heading shown above the duration list.
            Text(
                text = stringResource(R.string.zcrma_report_duration),
                modifier = Modifier.padding(12.dp),
                color = ZiaPredictionTheme.colors.predictionTitleTextColor,
                style = ZiaPredictionTheme.typography.predictionCardTitle
            )

            // Lazy list, so only the visible rows are composed.
            LazyColumn(
                modifier = Modifier.padding(8.dp),
            ) {
                // One row per option. Only the option equal to selectedFilter gets the check mark.
                items(options) { item ->
                    FilterRow(item, selectedFilter, item == selectedFilter, onFilterChanged)
                }
            }
        }
    }
}

/**
 * One tappable duration row with its label and, when selected, a check icon.
 */
@Composable
fun FilterRow(
    duration: ZiaPrediction.Duration,
    selectedFilter: ZiaPrediction.Duration,
    isSelected: Boolean = false,
    onFilterChanged: ((ZiaPrediction.Duration) -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .clickable {
                // Tapping the duration that is already selected does nothing: no event is logged
                // and no callback is called.
                if (selectedFilter != duration) {
                    // The event is recorded before the callback runs. A null callback still logs
                    // the event.
                    addEvent(ZCRMPredictionScreenEvents.ApplyFilter)
                    onFilterChanged?.invoke(duration)
                }
            }
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The label text is drawn at 80 percent opacity.
        Text(
            text = LocalContext.current.getString(getDurationLabel(duration)),
            color = ZiaPredictionTheme.colors.predictionTitleTextColor.copy(
                alpha = 0.8f
            ),
            style = ZiaPredictionTheme.typography.default
        )
        // The icon's slot exists only on the selected row. Other rows show just the text.
        if (isSelected) {
            val infoIcon = Icons.Outlined.Done
            Icon(
                imageVector = infoIcon,
                "Selected",
                tint = ZiaPredictionTheme.colors.primaryTextColor
            )
        }
    }
}

/**
 * Used as an expression without an else branch, so this when compiles only while these four cases
 * cover every Duration. Each new duration needs its string resource added here.
 */
private fun getDurationLabel(duration: ZiaPrediction.Duration) : Int = when (duration){
    ZiaPrediction.Duration.LAST_WEEK -> R.string.zcrma_last_week
    ZiaPrediction.Duration.LAST_MONTH -> R.string.zcrma_last_month
    ZiaPrediction.Duration.LAST_QUARTER -> R.string.zcrma_last_quarter
    ZiaPrediction.Duration.LAST_YEAR -> R.string.zcrma_last_year
}
