/*
 * Lays out the tablet flow of prediction screens: a start destination that shows a prediction list
 * and a component list side by side, and a detail destination reached by a component title.
 * TabletNavHost provides the shared view model, registers both routes with matching slide
 * transitions, and passes the bottom-bar and hide-module callbacks into the split view.
 * SplitScreen keeps the pane state: whether the component pane is expanded, whether the list has
 * reported an error, and any fatal error, which replaces the whole layout. Each move between
 * destinations first reports screen-out and screen-in events through onScreenChange, then changes
 * the back stack.
 */
package com.zoho.crm.ziaprediction.ui.nav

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zoho.crm.ziaprediction.data.configs.PredictionScreenEvent
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreen
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListScreen
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel
import com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageScreen
import com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListScreen
import com.zoho.crm.ziaprediction.ui.theme.LocalSharedVM
import com.zoho.crm.ziaprediction.ui.theme.ProvideSharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.LocalComponentViewType
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ComponentViewType
import com.zoho.crm.ziaprediction.util.isPortrait
import com.zoho.crm.ziaprediction.util.onScreenChange

/**
 * Draws the two-pane view, reports screen changes around navigation to the detail route, and sends
 * fatal errors from either pane to hideModule.
 */
@Composable
fun SplitScreen(
    navController: NavHostController,
    sharedViewModel: SharedViewModel,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?
) {
    // Saved so the expanded or collapsed choice survives recreation; only the component pane's
    // expand control toggles it.
    val isScreenExpanded = rememberSaveable { mutableStateOf(false) }
    val isPortrait = isPortrait()
    val fatalError = remember { mutableStateOf<PredictionException?>(null) }
    // Screen-in events are reported only once, also across recreation
    val hasLaunched = rememberSaveable { mutableStateOf(false) }

    // Nothing is drawn while a fatal error is held, and hideModule runs once for each error. The
    // error is held with remember, not rememberSaveable, so it is cleared by recreation.
    if (fatalError.value != null) {
        // When hideModule is null, the error still stops all drawing, so the screen stays empty.
        LaunchedEffect(fatalError.value) { hideModule?.invoke() }
    } else {
        Column {
            Row(
                Modifier.fillMaxSize().background(ZiaPredictionTheme.colors.predictionBackgroundColor),
            ) {
                // Obtained from the enclosing ViewModelStoreOwner, so the list cleared on option
                // selection is the same instance across recompositions.
                val componentsListViewModel = viewModel<ComponentsListViewModel>()
                // Starts true, so the list pane covers the full width and the divider and
                // component pane are left out until PredictionListScreen reports no error.
                val hasError = rememberSaveable { mutableStateOf(true) }
                val columnCount = rememberSaveable { mutableStateOf(1) }
                // Recomputed on every composition, so the saved value is always overwritten: two
                // columns when the component pane is expanded or the device is in landscape, one
                // otherwise.
                columnCount.value = if (isScreenExpanded.value || !isPortrait) 2 else 1
                // Fraction of the row width for the list pane: 1.0 with an error, 0 when expanded,
                // else 0.35 in portrait or 0.25 in landscape. For example, a landscape tablet with
                // no error and no expansion gives the list a quarter of the width.
                val leftPadding = if (hasError.value) 1.0f else if (isScreenExpanded.value) 0f else if (isPortrait) .35f else 0.25f
                val leftPaddingAnim = animateFloatAsState(
                    leftPadding, tween(250)
                )
                // Same fraction as leftPadding but not animated; used while isSavedState is true,
                // so the first layout and an error snap to the final width instead of sliding.
                val visibleComponent = if (hasError.value) 1.0f else if (isScreenExpanded.value) 0f else if (isPortrait) .35f else 0.25f
                // While true, the list pane takes its width without animation
                val isSavedState = remember { mutableStateOf(true) }
                // Fades the list pane and divider out over 250 ms as the component pane expands,
                // the same duration as the width animation.
                val predictionAlphaAnim = animateFloatAsState(
                    if (isScreenExpanded.value) 0f else 1f, tween(250)
                )
                Box(
                    modifier = Modifier.fillMaxWidth(if (!isSavedState.value) leftPaddingAnim.value else visibleComponent)
                        .alpha(predictionAlphaAnim.value)
                        .background(ZiaPredictionTheme.colors.predictionBackgroundColor),
                ) {
                    if (!hasLaunched.value) {
                        // The prediction list event is sent before the components list event, and
                        // hasLaunched is set only after both, which removes this effect from later
                        // compositions.
                        LaunchedEffect(Unit) {
                            onScreenChange(ZCRMPredictionScreen.PredictionListScreen(PredictionScreenEvent.SCREEN_IN))
                            onScreenChange(ZCRMPredictionScreen.ComponentsListScreen(
                                event = PredictionScreenEvent.SCREEN_IN
                            ))
                            hasLaunched.value = true
                        }
                    }
                    // hasError also sets isSavedState: an error makes the width snap to full, and
                    // clearing it switches to the animated width, so the list shrinks from 1.0 to
                    // its pane fraction.
                    PredictionListScreen(
                        onOptionSelected = {
                            componentsListViewModel.clearList()
                        },
                        sharedViewModel = LocalSharedVM.current,
                        hasError = {
                            hasError.value = it
                            isSavedState.value = it
                        },
                        showBottomBar = showBottomBar,
                        onFatalError = {
                            fatalError.value = it
                        }
                    )
                }
                // The divider and component pane are composed only after the list reports no
                // error.
                if (!hasError.value) {
                    Box(
                        modifier = Modifier.width(1.dp)
                            .fillMaxHeight()
                            .alpha(predictionAlphaAnim.value)
                            .background(ZiaPredictionTheme.colors.predictionItemDividerColor)
                    )
                    // Fills the row width left after the list pane and the 1 dp divider.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .background(ZiaPredictionTheme.colors.predictionBackgroundColor)
                    ) {
                        // Expand icon while collapsed, collapse icon while expanded.
                        val icon =
                            if (!isScreenExpanded.value) ZiaPredictionTheme.icons.expandIcon else ZiaPredictionTheme.icons.collapseIcon
                        ComponentsListScreen(
                            {
                                // On selecting a component, both list screens report screen-out
                                // and the detail screen reports screen-in before the route
                                // changes.
                                onScreenChange(
                                    ZCRMPredictionScreen.PredictionListScreen(PredictionScreenEvent.SCREEN_OUT)
                                )
                                onScreenChange(ZCRMPredictionScreen.ComponentsListScreen(
                                    event = PredictionScreenEvent.SCREEN_OUT
                                ))
                                onScreenChange(
                                    ZCRMPredictionScreen.DetailScreen(PredictionScreenEvent.SCREEN_IN)
                                )
                                // The title is URI-encoded so characters such as a slash or a
                                // space do not break the route pattern
                                // DetailScreen/{component_title}.
                                navController.navigate("DetailScreen/${Uri.encode(it)}")
                            },
                            {},
                            sharedViewModel,
                            icon,
                            columnCount.value,
                            {
                                // Clearing isSavedState makes the pane width follow the animated
                                // value, so the toggle slides rather than snaps.
                                isSavedState.value = false
                                isScreenExpanded.value = isScreenExpanded.value.not()
                            },
                            null,
                            {
                                // Fatal errors from the component pane take the same path as those
                                // from the list pane.
                                fatalError.value = it
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Both routes read the view model from LocalSharedVM inside ProvideSharedViewModel, and the split
 * view is the start destination.
 */
@Composable
fun TabletNavHost(
    navController: NavHostController,
    hideBottomBar: (() -> Unit)?,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?
) {
    ProvideSharedViewModel() {
        NavHost(
            navController = navController,
            startDestination = "SplitScreen",
            modifier = Modifier.fillMaxSize().background(ZiaPredictionTheme.colors.predictionBackgroundColor)
        ) {
            // Forward navigation slides left and back navigation slides right, both over 350 ms;
            // the detail route uses the same four transitions.
            composable(
                "SplitScreen",
                enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350)) },
                exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350)) },
                popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350)) },
                popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350)) }
            ) {
                // The split view renders components as OverView, while the detail route uses
                // DetailedView.
                CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.OverView) {
                    // Called during composition, so it runs again on each recomposition of this
                    // destination, not once per visit.
                    if (showBottomBar != null) showBottomBar()
                    SplitScreen(
                        navController,
                        LocalSharedVM.current,
                        showBottomBar,
                        hideModule = hideModule
                    )
                }
            }
            composable(
                "DetailScreen/{component_title}",
                enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350)) },
                exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(350)) },
                popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350)) },
                popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(350)) }
            ) { navBackStackEntry ->
                if (hideBottomBar != null) {
                    hideBottomBar()
                }
                // Remembered for this destination's composition; a missing argument falls back to
                // "Calls".
                val title = remember {
                    mutableStateOf(
                        navBackStackEntry.arguments?.getString("component_title")
                            ?: "Calls"
                    )
                }
                CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.DetailedView) {
                    // Back reports detail screen-out, then screen-in for both list screens in that
                    // order, and only then pops back to the split view.
                    DetailPageScreen(title.value, LocalSharedVM.current, onBackPressed = {
                        onScreenChange(
                            ZCRMPredictionScreen.DetailScreen(PredictionScreenEvent.SCREEN_OUT)
                        )
                        onScreenChange(
                            ZCRMPredictionScreen.PredictionListScreen(PredictionScreenEvent.SCREEN_IN)
                        )
                        onScreenChange(
                            ZCRMPredictionScreen.ComponentsListScreen(
                                event = PredictionScreenEvent.SCREEN_IN
                            )
                        )
                        navController.popBackStack()
                    }, hideBottomBar = hideBottomBar)
                }
            }

        }
    }
}
