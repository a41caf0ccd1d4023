/*
 * Hosts the tablet navigation for the module: a split route that shows the category list beside
 * the component grid, and a detail route for one chart. SplitScreen keeps the selected category,
 * the expanded flag and any fatal error in Compose state. Picking a category refreshes the right
 * pane and saves it through PreferenceManager. Picking a component stores it in the shared view
 * model and then navigates to the detail route with its URI-encoded title. The detail route reads
 * the same SharedDataViewModel from the split entry beneath it, and screen-in and screen-out
 * events go through onScreenChange when the code navigates forward or DetailScreen reports a back
 * press.
 */
package com.zoho.crm.besttimeanalytics.ui.nav

import android.content.res.Configuration
import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.data.BTAException
import com.zoho.crm.besttimeanalytics.data.Category
import com.zoho.crm.besttimeanalytics.data.events.BTAScreenEvent
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreen
import com.zoho.crm.besttimeanalytics.data.events.ZCRMBTAScreenEvents
import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsScreen
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel
import com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel
import com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen
import com.zoho.crm.besttimeanalytics.ui.landing_screen.LandingScreen
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.addEvent
import com.zoho.crm.besttimeanalytics.util.isPortrait
import com.zoho.crm.besttimeanalytics.util.onScreenChange
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Fraction of the row's full width given to the landing pane in landscape while collapsed, for
 * example 0.25 of a 1200 px row is 300 px.
 */
private const val LANDING_SCREEN_WEIGHT = 0.25f
/**
 * Portrait gets a wider landing fraction, 0.3, because the row itself is narrower.
 */
private const val LANDING_SCREEN_WEIGHT_PORTRAIT = 0.3f

/**
 * Builds a two-route NavHost that starts on the split layout; the three optional callbacks let the
 * caller show or hide its bottom bar and hide the whole module, and each is skipped when null.
 */
@Suppress("LocalConfigurationRead")
@Composable
fun TabletNavHost(
    navController: NavHostController,
    hideBottomBar: (() -> Unit)?,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?
) {
    // Both routes below use the same 350 ms slides: forward moves slide content to the left, pops
    // slide it back to the right.
    NavHost(
        navController = navController,
        startDestination = "SplitScreen",
        modifier = Modifier
            .fillMaxSize()
            .background(BTATheme.colors.primaryBackground)
    ) {
        // The split route is the start destination, so it sits at the bottom of the back stack
        // whenever the detail route is open.
        composable(
            "SplitScreen",
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350))
            },
            exitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350))
            },
            popEnterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350))
            },
            popExitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350))
            }
        ) { backStackEntry ->
            val componentsViewModel: ComponentsViewModel = hiltViewModel()
            // Scoping this view model to the split route's back stack entry is what lets the
            // detail route fetch the same instance through previousBackStackEntry.
            val sharedViewModel: SharedDataViewModel =
                hiltViewModel<SharedDataViewModel>(backStackEntry) ?: hiltViewModel()
            // Composables under this provider read ComponentViewType.OverView from
            // LocalComponentViewType, while the detail route provides DetailedView instead.
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.OverView) {
                // Invoked on each composition of this entry, so returning from the detail route
                // brings the bottom bar back.
                showBottomBar?.invoke()
                SplitScreen(
                    navController,
                    componentsViewModel,
                    sharedViewModel,
                    showBottomBar,
                    hideModule
                )
            }
        }
        // The title placeholder is filled by SplitScreen with Uri.encode, so slashes or spaces in
        // a component title cannot break the route pattern.
        composable(
            "DetailScreen/{component_title}",
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350))
            },
            exitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350))
            },
            popEnterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350))
            },
            popExitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350))
            }
        ) { backStackEntry ->
            hideBottomBar?.invoke()
            // Share the view model with the split screen entry below this one, if there is one.
            val sharedViewModel: SharedDataViewModel =
                navController.previousBackStackEntry?.let { hiltViewModel<SharedDataViewModel>(it) }
                    ?: hiltViewModel()
            // Created without an explicit owner, so this view model belongs to the detail entry
            // and is discarded when that entry is popped.
            val chartDetailStateViewModel: ChartDetailStateViewModel = hiltViewModel()
            // Read from the route arguments once and remembered; "Calls" is used when the argument
            // is missing.
            val title by remember {
                mutableStateOf(backStackEntry.arguments?.getString("component_title") ?: "Calls")
            }
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.DetailedView) {
                // The back handler pops first and then sends the three events in the reverse order
                // of those SplitScreen sends when it opens this route.
                DetailScreen(
                    title = title,
                    onBackPressed = {
                        navController.popBackStack()
                        onScreenChange(
                            ZCRMBTAScreen.BTADetailScreen(
                                BTAScreenEvent.SCREEN_OUT
                            )
                        )
                        onScreenChange(
                            ZCRMBTAScreen.BTALandingScreen(
                                BTAScreenEvent.SCREEN_IN
                            )
                        )
                        onScreenChange(
                            ZCRMBTAScreen.BTAComponentsScreen(
                                BTAScreenEvent.SCREEN_IN
                            )
                        )
                    },
                    sharedViewModel = sharedViewModel,
                    chartDetailStateViewModel = chartDetailStateViewModel,
                    hideBottomBar = hideBottomBar
                )
            }
        }
    }
}

/**
 * Lays out the landing list and the components grid side by side, lets the grid's navigation icon
 * collapse the landing pane, and swaps the whole layout out once a fatal error arrives.
 */
@Suppress("LocalConfigurationRead")
@Composable
internal fun SplitScreen(
    navController: NavHostController,
    viewModel: ComponentsViewModel,
    sharedViewModel: SharedDataViewModel,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?
) {
    // Scope for saving the category and collecting the saved category; it is cancelled when
    // SplitScreen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Saveable, so the expanded or collapsed layout survives rotation and recreation.
    var isScreenExpanded by rememberSaveable { mutableStateOf(false) }
    var fatalError by remember { mutableStateOf<BTAException?>(null) }
    // Saveable so the initial landing and components SCREEN_IN events are sent only once, not
    // again after a configuration change.
    val hasLaunched = rememberSaveable { mutableStateOf(false) }
    // Once any error is reported through showError, the split layout is dropped and the module is
    // hidden once for that error; the error is not saveable, so recreation clears it.
    if (fatalError != null) {
        // Keyed on the error, so hideModule runs once for each distinct error object set through
        // onFatalError.
        LaunchedEffect(fatalError) {
            hideModule?.invoke()
        }
    } else {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = BTATheme.colors.primaryBackground)
            ) {
                val preferenceManager = PreferenceManager(LocalContext.current)

                // Screen States
                var title: String? by rememberSaveable { mutableStateOf(null) }
                // Starts at Category.Unknown until the user picks a category or a saved one is
                // emitted.
                var selectedTitle by rememberSaveable { mutableStateOf(Category.Unknown) }
                // Reassigned on every composition just below, so the initial value of 1 never
                // reaches ComponentsScreen.
                var componentScreenColumns by remember { mutableStateOf(1) }

                // One grid column only while collapsed in portrait; landscape, or an expanded pane
                // in either orientation, gets two.
                componentScreenColumns = if (!isScreenExpanded &&
                    LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
                ) {
                    1
                } else {
                    2
                }

                // Animated landing fraction: for example collapsing from expanded in landscape
                // animates from 0 to 0.25 over 250 ms.
                val landingWeight by animateFloatAsState(
                    if (isScreenExpanded) {
                        0f
                    } else {
                        if (isPortrait) {
                            LANDING_SCREEN_WEIGHT_PORTRAIT
                        } else {
                            LANDING_SCREEN_WEIGHT
                        }
                    },
                    animationSpec = tween(250)
                )

                // Used without animation while the module comes from the saved state.
                val savedLandingWeight = if (isScreenExpanded) {
                    0f
                } else {
                    if (isPortrait) {
                        LANDING_SCREEN_WEIGHT_PORTRAIT
                    } else {
                        LANDING_SCREEN_WEIGHT
                    }
                }

                // True once a saved category has been emitted, which switches the landing width to
                // the unanimated value; toggling expansion sets it back to false so later changes
                // animate again.
                var isSavedState by rememberSaveable { mutableStateOf(false) }

                // Drives both the landing pane and the divider alpha, fading them out while
                // expanded; the divider keeps its 1 dp width even at alpha 0.
                val dividerWeight by animateFloatAsState(
                    if (isScreenExpanded) 0f else 1f,
                    animationSpec = tween(250)
                )

                // fillMaxWidth takes a fraction of the row, so a weight of 0 collapses the landing
                // pane to zero width and the grid takes the rest.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(if (!isSavedState) landingWeight else savedLandingWeight)
                        .alpha(dividerWeight)
                        .background(BTATheme.colors.primaryBackground)
                ) {
                    // Only composed before the first launch, so the effect sends the two events
                    // and the flag then stops it from being composed again.
                    if (!hasLaunched.value) {
                        LaunchedEffect(Unit) {
                            onScreenChange(
                                ZCRMBTAScreen.BTALandingScreen(
                                    BTAScreenEvent.SCREEN_IN
                                )
                            )
                            onScreenChange(
                                ZCRMBTAScreen.BTAComponentsScreen(
                                    BTAScreenEvent.SCREEN_IN
                                )
                            )
                            hasLaunched.value = true
                        }
                    }

                    // The map supplies the localized label for each of the three selectable
                    // categories.
                    LandingScreen(
                        sharedViewModel,
                        hashMapOf(
                            Pair(Category.Calls, stringResource(id = R.string.calls)),
                            Pair(Category.Emails, stringResource(id = R.string.emails)),
                            Pair(Category.UserAnalytics, stringResource(id = R.string.user_analytics))
                        ),
                        onOptionSelected = {
                            title = it.name
                            selectedTitle = it
                            // Save the selected module.
                            coroutineScope.launch {
                                // Written in the background so the choice can be restored later
                                // through moduleStateFlow.
                                preferenceManager.saveModuleState(it)
                            }

                            // Log this event to Analytics.
                            addEvent(
                                ZCRMBTAScreenEvents.CategorySelected(
                                    hashMapOf("CATEGORY" to it.value)
                                )
                            )
                        },
                        isSavedState = {
                            coroutineScope.launch {
                                // Each call of this callback launches another collector, and every
                                // emission sets the saved flag and overwrites both title and
                                // selectedTitle.
                                preferenceManager.moduleStateFlow.collectLatest {
                                    isSavedState = true
                                    title = it.value
                                    selectedTitle = it
                                }
                            }
                        },
                        selectedCategory = selectedTitle,
                        showBottomBar = showBottomBar
                    )
                }
                // One-pixel-wide divider between the panes, faded by the same alpha as the landing
                // pane.
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .alpha(dividerWeight)
                        .background(BTATheme.colors.screenDividerBg)
                )
                // Placed after a fixed-fraction box and a 1 dp divider, so fillMaxWidth here takes
                // whatever width the row has left.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(BTATheme.colors.primaryBackground)
                ) {
                    // title is matched against each Category's value; null or any other string
                    // gives Category.Unknown and an empty header.
                    ComponentsScreen(
                        category = when (title) {
                            Category.Calls.value -> Category.Calls
                            Category.Emails.value -> Category.Emails
                            Category.UserAnalytics.value -> Category.UserAnalytics
                            else -> Category.Unknown
                        },
                        title = when (title) {
                            // Header text comes from string resources, not from the stored title
                            // itself.
                            Category.Calls.value -> stringResource(id = R.string.calls)
                            Category.Emails.value -> stringResource(id = R.string.emails)
                            Category.UserAnalytics.value -> stringResource(id = R.string.user_analytics)
                            else -> ""
                        },
                        columnCount = componentScreenColumns,
                        onOptionSelected = { component ->
                            sharedViewModel.updateChart(component)
                            navController.navigate(
                                "DetailScreen/" + Uri.encode(component.title)
                            )

                            // Log this event to Analytics.
                            addEvent(
                                ZCRMBTAScreenEvents.ComponentSelected(
                                    hashMapOf("COMPONENT_TITLE" to component.id)
                                )
                            )

                            onScreenChange(
                                ZCRMBTAScreen.BTALandingScreen(
                                    BTAScreenEvent.SCREEN_OUT
                                )
                            )
                            onScreenChange(
                                ZCRMBTAScreen.BTAComponentsScreen(
                                    BTAScreenEvent.SCREEN_OUT
                                )
                            )

                            onScreenChange(
                                ZCRMBTAScreen.BTADetailScreen(
                                    BTAScreenEvent.SCREEN_IN
                                )
                            )
                        },
                        navigationIcon = if (isScreenExpanded) {
                            // The icon shows the action the next tap takes: collapse while
                            // expanded, expand while collapsed.
                            BTATheme.icons.collapseIcon
                        } else {
                            BTATheme.icons.expandIcon
                        },
                        onBackPressed = {
                            isSavedState = false
                            isScreenExpanded = !isScreenExpanded
                        },
                        viewModel = viewModel,
                        sharedDataViewModel = sharedViewModel,
                        onFatalError = {
                            fatalError = it
                        },
                        hideBottomBar = null
                    )
                }
            }
        }
    }
}
