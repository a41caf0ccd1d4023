/*
 * Shows the charts of one category as a grid of cards, under a row of duration filter chips.
 * ComponentsScreen forwards chart results from the shared view model into ComponentsViewModel and
 * starts loads when the category changes or the network returns. It then chooses between a loader,
 * an error layout, or the chips plus ComponentsList, based on layoutErrorState and uiState. A chip
 * turns its label back into a Duration through getDuration. ComponentCard sets the shared
 * isNavigationInProcessToDetailScreen flag to block repeated taps, and ComponentsScreen clears
 * that flag each time it enters composition.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.isFatal
import com.zoho.crm.besttimeanalytics.data.state.ChartState
import com.zoho.crm.besttimeanalytics.data.state.ComponentsUIState
import com.zoho.crm.besttimeanalytics.data.state.FilterState
import com.zoho.crm.besttimeanalytics.di.StringProviderImpl
import com.zoho.crm.besttimeanalytics.ui.commons.BTAAlertDialog
import com.zoho.crm.besttimeanalytics.ui.commons.ErrorLayout
import com.zoho.crm.besttimeanalytics.ui.commons.Loader
import com.zoho.crm.besttimeanalytics.ui.network.ConnectionState
import com.zoho.crm.besttimeanalytics.ui.network.connectivityState
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.sdk.android.common.CommonUtil.BestTimeAnalytics.Duration

/**
 * Composes the whole screen. Fatal exceptions from the layout, the whole-screen failure or the
 * filters are passed to onFatalError directly during composition, and the matching error content
 * is still drawn. hideBottomBar is optional and is only invoked from the entry effect.
 */
@Composable
internal fun ComponentsScreen(
    category: Category,
    title: String,
    columnCount: Int,
    onOptionSelected: (ChartState) -> Unit,
    navigationIcon: Painter,
    onBackPressed: () -> Unit,
    viewModel: ComponentsViewModel,
    sharedDataViewModel: SharedDataViewModel,
    onFatalError: (exception: BTAException) -> Unit,
    hideBottomBar: (() -> Unit)?
) {
    // Recolours the system bars to the screen background each time this function recomposes.
    val systemUiController = rememberSystemUiController()
    systemUiController.setSystemBarsColor(BTATheme.colors.primaryBackground)

    // Only Error and Success results from the shared chart state reach updateComponent; any other
    // state is ignored here.
    val chartStateValue = sharedDataViewModel.chartState.collectAsStateWithLifecycle().value
    when (chartStateValue) {
        is ChartState.Error -> {viewModel.updateComponent(chartStateValue)}
        is ChartState.Success -> {viewModel.updateComponent(chartStateValue)}
        else -> {}
    }

    // Because this LaunchedEffect sits inside the if, losing the connection removes it and
    // regaining it starts it again. Each recovery therefore runs one reload, and so does the first
    // composition if the network is already available.
    val connectionState by connectivityState()
    if(connectionState == ConnectionState.Available){
        LaunchedEffect(Unit) {
            // If the whole screen failed, the category is fetched again from scratch with
            // LAST_WEEK; otherwise reloadNetworkErrorComponents is called.
            if (viewModel.uiState.value is ComponentsUIState.Failure) {
                viewModel.getComponents(category = category, duration = Duration.LAST_WEEK)
            } else {
                viewModel.reloadNetworkErrorComponents()
            }
        }
    }

    // Runs each time the screen enters composition, for example on returning from a detail screen.
    // Clearing the flag makes cards clickable again.
    LaunchedEffect(Unit) {
        sharedDataViewModel.isNavigationInProcessToDetailScreen = false
        hideBottomBar?.invoke()
    }

    // Keyed on category, so it runs again only when the category changes. If the state already
    // holds data for the same category, it returns early and keeps the loaded data and chosen
    // duration instead of refetching.
    LaunchedEffect(category) {
        if (category != Category.Unknown) {
            if(viewModel.uiState.value != null){
                val categoryOfData = viewModel.uiState.value?.category
                if (category == categoryOfData)
                    return@LaunchedEffect
            }

            // The duration is reset on the existing state before the fetch, so a new category
            // always starts at LAST_WEEK.
            viewModel.uiState.value?.duration = Duration.LAST_WEEK
            viewModel.getComponents(category = category, duration = Duration.LAST_WEEK)
        }
    }
   // Local mirror of noNetworkOnRetryErrorState. True and false overwrite it, while null leaves
   // the previous value in place.
   var noNetworkonRetr by remember { mutableStateOf(false)}
   val noNetworkOnRetryState = viewModel.noNetworkOnRetryErrorState.collectAsStateWithLifecycle().value

    if(noNetworkOnRetryState ==true){
        noNetworkonRetr =true;
    }else if(noNetworkOnRetryState == false){
        noNetworkonRetr= false;
    }


    // The dialog's dismiss callback only calls dismissDialog; the dialog stays up until the
    // collected state turns false.
    if(noNetworkonRetr){
        BTAAlertDialog{viewModel.dismissDialog()}
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = { onBackPressed() }) {
                        // The icon has no content description, so it is not announced separately
                        // from its button.
                        Icon(navigationIcon, contentDescription = null, tint = BTATheme.colors.primaryTextColor)
                    }
                },
                backgroundColor = BTATheme.colors.primaryBackground,
                contentColor = BTATheme.colors.primaryTextColor,
                elevation = BTATheme.elevation.toolbar
            )

                 },
        backgroundColor = BTATheme.colors.primaryBackground,

        content = { paddingValues ->
            Box(modifier = Modifier
                .fillMaxHeight()
                .background(BTATheme.colors.primaryBackground)){
            // A non-null layout error takes precedence: it replaces the whole content with an
            // error layout, whatever uiState holds.
            val layoutErrorState = viewModel.layoutErrorState.collectAsStateWithLifecycle().value

                when (layoutErrorState) {
                    null -> {
                        // uiState is collected only while there is no layout error.
                        val uiStateValue = viewModel.uiState.collectAsStateWithLifecycle().value
                        when (uiStateValue) {
                            is ComponentsUIState.Loading -> { Loader() }
                            is ComponentsUIState.Failure -> {
                                // The failure layout scrolls vertically, unlike the layout-error
                                // version below; both pass RetryAction built from the same
                                // viewModel and category.
                                if (uiStateValue.exception.isFatal()) onFatalError(uiStateValue.exception)
                                ErrorLayout(
                                    exception = uiStateValue.exception,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState())
                                        .background(BTATheme.colors.primaryBackground)
                                , onRetryButtonClicked = RetryAction(viewModel, category))
                            }
                            is ComponentsUIState.Success -> {
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize()
                                ) {
                                    // The same MutableState object is handed to DurationSelected
                                    // below, so it is remembered across recompositions.
                                    val selectedDurationState = remember { mutableStateOf<Duration?>(uiStateValue.duration ?: Duration.LAST_WEEK) }
                                    var selectedDuration by selectedDurationState
                                    // Overwritten on every recomposition from the state's
                                    // duration, so the view model's value wins over any local
                                    // change; a null duration shows as LAST_WEEK.
                                    selectedDuration = uiStateValue.duration ?: Duration.LAST_WEEK
                                    // A non-fatal filter error or any other filter state simply
                                    // shows no chip row; the grid is still drawn.
                                    val filtersState = uiStateValue.filters.collectAsStateWithLifecycle().value
                                    when (filtersState) {
                                        is FilterState.Error -> {if (filtersState.exception.isFatal()) onFatalError(filtersState.exception)}
                                        is FilterState.Success -> {
                                            val context = LocalContext.current
                                            // The selected chip is found by string equality
                                            // between this localized label and each filter label.
                                            // Filter labels must therefore match the same resource
                                            // strings that getDuration compares against.
                                            ChipGroup(
                                                period = filtersState.filters,
                                                selectedValue = StringProviderImpl(context).getDurationString(selectedDuration ?: Duration.LAST_WEEK),
                                                // a chip reloads the components for its duration
                                                onSelectionChanged = DurationSelected(viewModel, selectedDurationState),
                                                paddingValues = paddingValues
                                                )
                                        }
                                        else -> {}
                                    }

                                    // loadMore is rebuilt from the current success state on each
                                    // recomposition.
                                    ComponentsList(
                                        sharedDataViewModel = sharedDataViewModel,
                                        columnCount = columnCount,
                                        uiState = uiStateValue,
                                        onOptionSelected = onOptionSelected,
                                        loadMore = LoadMoreAction(uiStateValue, viewModel, category),
                                        paddingValues = paddingValues,
                                        onFatalError = onFatalError
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {
                        // Fatal layout errors are reported, and the error layout with its retry
                        // action is still shown.
                        if (layoutErrorState.isFatal()) onFatalError(layoutErrorState)
                        ErrorLayout(
                            exception = layoutErrorState,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(BTATheme.colors.primaryBackground)
                        , onRetryButtonClicked = RetryAction(viewModel, category))
                    }
                }
        }
    })
}

/**
 * Horizontal scrolling row with one chip per label in period, in list order.
 */
@Composable
fun ChipGroup(
    period: List<String>,
    selectedValue: String,
    onSelectionChanged: (Duration) -> Unit,
    paddingValues: PaddingValues
) {
    LazyRow(
        modifier = Modifier
            .padding(
                horizontal = BTATheme.padding.medium,
                vertical = BTATheme.padding.small
            )
    ) {
        // Exactly the chips whose label equals selectedValue are highlighted; if none match, no
        // chip looks selected.
        items(
            items = period,
        ) { option ->
            Chip(
                duration = option,
                isSelected = option == selectedValue,
                onSelectionChanged = { selectedOption ->
                    onSelectionChanged(selectedOption)
                }
            )
        }
    }
}

/**
 * The selected chip uses its background colour for its border, so the outline blends into the
 * fill.
 */
@Composable
fun Chip(
    duration: String,
    isSelected: Boolean,
    onSelectionChanged: (Duration) -> Unit,
) {
    val containerColor =if (isSelected) BTATheme.colors.filterSelectedBg else BTATheme.colors.filterUnSelectedBg
    val textColor = if (isSelected) BTATheme.colors.filterSelectedText else BTATheme.colors.filterUnSelectedText
    val borderColor = if (isSelected) BTATheme.colors.filterSelectedBg else BTATheme.colors.filterBorderColor

    // The label is mapped on each composition, so a label that matches no resource string sends
    // LAST_WEEK when clicked.
    val durationType = getDuration(duration)

    Box {
        // Tapping the chip that is already selected does nothing, so it never triggers a reload of
        // the same duration.
        OutlinedButton(
            onClick = { if (!isSelected) onSelectionChanged(durationType) },
            shape = RoundedCornerShape(20.dp),
            border = BorderStroke(1.dp, borderColor),
            colors = ButtonDefaults.buttonColors(backgroundColor = containerColor),
            modifier = Modifier.align(Alignment.Center)
        ) {
            Text(
                text = duration,
                style = BTATheme.typography.default,
                color = textColor,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )
        }
    }
}

/**
 * Compares the label with the localized text of four string resources, so it has to be composable
 * to call stringResource. A label equal to the last_month text gives LAST_MONTH, and any unmatched
 * label, including an empty one, gives LAST_WEEK.
 */
@Composable
fun getDuration(duration:String): Duration {

    return when (duration) {
        stringResource(R.string.last_week)-> Duration.LAST_WEEK
        stringResource(R.string.last_month)-> Duration.LAST_MONTH
        stringResource(R.string.last_quarter) -> Duration.LAST_QUARTER
        stringResource(R.string.last_year) -> Duration.LAST_YEAR
        else ->  Duration.LAST_WEEK
    }
}

/**
 * Card with a title and caller-supplied content. It is clickable only in the OverView view type
 * and while no navigation to a detail screen is in progress, and it shows no ripple because
 * indication is null.
 */
@Composable
fun ComponentCard(
    sharedDataViewModel : SharedDataViewModel,
    title: String,
    modifier: Modifier = Modifier,
    onOptionSelected: (String) -> Unit,
    paddingValues: PaddingValues,
    content: @Composable () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier comes first, so padding passed in lies outside the click area, the
    // shadow and the rounded background.
    Column(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = (LocalComponentViewType.current == ComponentViewType.OverView &&
                        !sharedDataViewModel.isNavigationInProcessToDetailScreen)
            ) {

                //added this logic to avoid multiple clicks to perform navigation
                if (!sharedDataViewModel.isNavigationInProcessToDetailScreen)
                {
                    // The flag is set before the callback runs, so a second tap that arrives
                    // before recomposition disables the click still finds it true and is dropped.
                    sharedDataViewModel.isNavigationInProcessToDetailScreen = true
                    onOptionSelected(title)
                }
            }
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(10.dp))
            .background(BTATheme.colors.cardBackground, RoundedCornerShape(10.dp))
    ) {
        Column(modifier = Modifier.padding(horizontal = BTATheme.padding.small)) {
            Text(
                text = title,
                style = BTATheme.typography.cardTitle,
                color = BTATheme.colors.primaryTextColor,
                modifier = Modifier.padding(BTATheme.padding.small)
            )
            content()
        }
    }
}

/**
 * Lays out the success state's components in a fixed-column staggered grid and ends it with a
 * full-width footer item.
 */
@Composable
fun ComponentsList(
    sharedDataViewModel: SharedDataViewModel,
    columnCount: Int,
    uiState: ComponentsUIState.Success,
    onOptionSelected: (ChartState) -> Unit,
    loadMore: () -> Unit,
    loadImage  : (suspend (title: String) -> Unit)? = null,
    paddingValues: PaddingValues,
    onFatalError: (exception: BTAException) -> Unit
) {

    // The component list is a flow on the success state and is collected here with lifecycle
    // awareness.
    val componentStates by uiState.components.collectAsStateWithLifecycle()

    // The loader is emitted into the caller's layout ahead of the grid. The grid is still
    // composed, so the footer exists even for an empty list and can request data.
    if(componentStates.isEmpty()) {
        Loader()
    }

    val listState = rememberLazyStaggeredGridState()
    var hasNWError by remember { mutableStateOf(false) }

    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(columnCount),
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(BTATheme.padding.large),
        verticalItemSpacing = BTATheme.padding.large,
        horizontalArrangement = Arrangement.spacedBy(BTATheme.padding.large)
    ) {
        // Items are keyed by title; Compose requires lazy keys to be unique, so two charts with
        // the same title would break the grid.
        items(
            items = componentStates,
            key = { it.title },
        ) { state ->
            when (state) {
                is ChartState.Success -> {
                    // Both layouts take a single grid cell, because no span is given. A value of 2
                    // only adds fillMaxWidth and medium padding, and any other value leaves the
                    // item empty.
                    if (state.columnsRequired==1)
                    ComponentCard(
                        sharedDataViewModel = sharedDataViewModel,
                        title = state.title,
                        paddingValues = paddingValues,
                        modifier = Modifier.padding(BTATheme.padding.small),
                        onOptionSelected = { ChartStateHandler(sharedDataViewModel, onOptionSelected)(state) }
                    ) {
                        // ComponentsScreen never passes loadImage, so this branch runs only for
                        // other callers. Keyed on the title, it runs once per card while that card
                        // stays composed.
                        if (loadImage != null) {
                            LaunchedEffect(state.title) { loadImage(state.title) }
                        }
                        ChartComponent(chartContentData = state)
                    }
                    else if (state.columnsRequired==2)
                    ComponentCard(
                        sharedDataViewModel = sharedDataViewModel,
                        title = state.title,
                        paddingValues = paddingValues,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(BTATheme.padding.medium),
                        onOptionSelected = { ChartStateHandler(sharedDataViewModel, onOptionSelected)(state) }
                    ) {
                        if (loadImage != null) {
                            LaunchedEffect(state.title) { loadImage(state.title) }
                        }
                        ChartComponent(chartContentData = state)
                    }
                }

                is ChartState.Error -> {
                    // A fatal chart error is reported and its grid item stays empty; a non-fatal
                    // one shows a card with ChartError, which is still clickable in OverView.
                    if (state.exception.isFatal()) {
                       onFatalError(state.exception)
                    } else {
                        hasNWError = true
                        ComponentCard(
                            sharedDataViewModel = sharedDataViewModel,
                            title = state.title,
                            paddingValues = paddingValues,
                            modifier = Modifier.padding(BTATheme.padding.small),
                            onOptionSelected = { ChartStateHandler(sharedDataViewModel, onOptionSelected)(state) }
                        ) {
                            ChartError(exception = state.exception)
                        }
                    }
                }

                else -> {}
            }
        }
        // Full-width footer that asks for the next page once it is composed
        item(span = StaggeredGridItemSpan.FullLine) {
            // Keyed on Unit, so loadMore is not called again while this same footer composition
            // stays alive. It runs again only when the footer is composed anew.
            LaunchedEffect(Unit) { loadMore() }
        }
    }
}
