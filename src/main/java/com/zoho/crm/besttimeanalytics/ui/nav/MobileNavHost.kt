/*
 * Hosts the landing, components and detail screens and moves between them on user choices, sending
 * screen-change and selection events along the way. Landing passes a category value in the route;
 * components turns it back into a Category, stores the picked chart in the shared view model and
 * passes its title to detail. Detail looks up the shared view model through the entry below it on
 * the back stack. The state held here, the fatal error and the landing-reported flag, lives
 * outside the NavHost, so it outlasts the graph.
 */
package com.zoho.crm.besttimeanalytics.ui.nav

import android.content.res.Configuration
import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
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
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsScreen
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel
import com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel
import com.zoho.crm.besttimeanalytics.ui.detail_screen.DetailScreen
import com.zoho.crm.besttimeanalytics.ui.landing_screen.LandingScreen
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel
import com.zoho.crm.besttimeanalytics.ui.shared.sharedViewModel
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.ui.theme.LocalComponentViewType
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.addEvent
import com.zoho.crm.besttimeanalytics.util.onScreenChange

/**
 * Navigation graph for the landing, components and detail screens.
 * A fatal error reported by the components screen replaces the graph and hides the module.
 */
@Composable
fun MobileNavHost(navController: NavHostController, hideBottomBar: (() -> Unit)?, showBottomBar: (() -> Unit)?, hideModule: (() -> Unit)?) {
    // Held with plain remember, not rememberSaveable, so an error is dropped when the activity is
    // recreated and the graph is composed again.
    var fatalError by remember {
        mutableStateOf<BTAException?>(null)
    }

    // Saveable, so the flag survives configuration changes and restored state, and the landing
    // SCREEN_IN event is not sent again when the landing entry recomposes or returns to the top of
    // the stack.
    val hasLaunched = rememberSaveable {
        mutableStateOf(false)
    }

    // A fatal error removes the whole NavHost from composition, so all destinations leave the
    // screen at once. Both callbacks run in an effect, so they are invoked once for each error
    // that is set.
    if (fatalError != null) {
        // Keyed on the error object, so setting a different exception instance runs the two
        // callbacks again; the module is hidden before the bottom bar is shown.
        LaunchedEffect(fatalError) {
            hideModule?.invoke()
            showBottomBar?.invoke()
        }
    } else NavHost(
        navController = navController,
        startDestination = "LandingScreen",
        modifier = Modifier
            .fillMaxSize()
            .background(BTATheme.colors.primaryBackground)
    ) {
        // All three destinations use the same 350 ms slides: a forward move slides content toward
        // the left, and a pop slides it toward the right.
        composable(
            route = "LandingScreen",
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(350)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(350)
                )
            },
            popEnterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(350)
                )
            },
            popExitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(350)
                )
            }
        ) { backStackEntry ->

            // Report the landing screen only once, also across recreation
            if (!hasLaunched.value) {
                // The flag is set only after the event is sent, inside the effect, so a
                // recomposition before the effect runs still sees false but does not start a
                // second effect.
                LaunchedEffect(Unit) {
                    onScreenChange(ZCRMBTAScreen.BTALandingScreen(BTAScreenEvent.SCREEN_IN))
                    hasLaunched.value = true
                }
            }

            // The lookup may return null; in that case hiltViewModel() gives an instance scoped to
            // this back stack entry.
            val sharedViewModel = sharedViewModel<SharedDataViewModel>(backStackEntry) ?: hiltViewModel()
            // On selection the route carries type.value. The landing SCREEN_OUT and components
            // SCREEN_IN events are sent from this click rather than from composition, so they fire
            // once per selection.
            LandingScreen(
                sharedDataViewModel = sharedViewModel,
                options = mapOf(
                    Category.Calls to stringResource(R.string.calls),
                    Category.Emails to stringResource(R.string.emails),
                    Category.UserAnalytics to stringResource(R.string.user_analytics)
                ),
                onOptionSelected = { type ->

                    navController.navigate("ComponentsScreen/${type.value}")
                    addEvent(ZCRMBTAScreenEvents.CategorySelected(hashMapOf("CATEGORY" to type.value)))
                    onScreenChange(ZCRMBTAScreen.BTALandingScreen(BTAScreenEvent.SCREEN_OUT))
                    onScreenChange(ZCRMBTAScreen.BTAComponentsScreen(BTAScreenEvent.SCREEN_IN))
                },
                isSavedState = {},
                showBottomBar = showBottomBar
            )
        }

        // The {type} segment is read back below as the category value that the landing screen
        // placed in the route.
        composable(
            route = "ComponentsScreen/{type}",
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(350)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(350)
                )
            },
            popEnterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(350)
                )
            },
            popExitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(350)
                )
            }
        ) { backStackEntry ->

            var title by remember {
                // Remembered without a key, so the title stays fixed while this entry is composed.
                // A missing argument falls back to the literal "Calls".
                mutableStateOf(backStackEntry.arguments?.getString("type") ?: "Calls")
            }

            // The initial 1 never reaches the screen, because the assignment below overwrites it
            // on every recomposition.
            var columnCount by remember {
                mutableStateOf(1)
            }

            // Portrait gives one column. Landscape and any other orientation value, including
            // undefined, give two.
            columnCount = when (LocalConfiguration.current.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> 1
                else -> 2
            }

            // This instance receives updateChart when a component is picked, and the detail
            // destination looks up its shared view model through this same back stack entry.
            val sharedViewModel = sharedViewModel<SharedDataViewModel>(backStackEntry) ?: hiltViewModel()
            // hiltViewModel() uses the current owner, which NavHost sets to this back stack entry,
            // so a new components view model is made for each components entry.
            val componentsViewModel = hiltViewModel<ComponentsViewModel>()

            // OverView tells components reading LocalComponentViewType that they are drawn as
            // cards in the list, unlike the DetailedView given on the detail screen.
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.OverView) {
                val icon = BTATheme.icons.backIcon
                // On selection the chart is stored before navigating. Its title is URI-encoded so
                // characters such as "/" do not split the route, and the navigation library
                // decodes the argument again. A fatal error from this screen clears the whole
                // graph through fatalError.
                ComponentsScreen(
                    title = when (title) {
                        // Matches the route value against each category value. For a value equal
                        // to Category.Emails.value the title is the emails string; any unmatched
                        // value gives an empty title.
                        Category.Calls.value -> stringResource(R.string.calls)
                        Category.Emails.value -> stringResource(R.string.emails)
                        Category.UserAnalytics.value -> stringResource(R.string.user_analytics)
                        else -> ""
                    },
                    category = when (title) {
                        // Uses the same matching as the title, so an unmatched value yields
                        // Category.Unknown paired with an empty title.
                        Category.Calls.value -> Category.Calls
                        Category.Emails.value -> Category.Emails
                        Category.UserAnalytics.value -> Category.UserAnalytics
                        else -> Category.Unknown
                    },
                    columnCount = columnCount,
                    onOptionSelected = { component ->
                        sharedViewModel.updateChart(component)
                        navController.navigate("DetailScreen/${Uri.encode(component.title)}")
                        addEvent(
                            ZCRMBTAScreenEvents.ComponentSelected(hashMapOf("COMPONENT_TITLE" to component.id))
                        )
                        onScreenChange(ZCRMBTAScreen.BTAComponentsScreen(BTAScreenEvent.SCREEN_OUT))
                        onScreenChange(ZCRMBTAScreen.BTADetailScreen(BTAScreenEvent.SCREEN_IN))
                    },
                    navigationIcon = icon,
                    onFatalError = {
                        fatalError = it
                    },
                    viewModel = componentsViewModel,
                    sharedDataViewModel = sharedViewModel,
                    hideBottomBar = hideBottomBar,
                    onBackPressed = {
                        navController.navigateUp()
                        onScreenChange(ZCRMBTAScreen.BTAComponentsScreen(BTAScreenEvent.SCREEN_OUT))
                    },
                )
            }
        }

        // The {component_title} segment holds the encoded chart title sent from the components
        // screen.
        composable(
            route = "DetailScreen/{component_title}",
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(350)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(350)
                )
            },
            popEnterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(350)
                )
            },
            popExitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(350)
                )
            }
        ) { backStackEntry ->

            // Prefer the instance scoped to the current back stack entry
            val sharedViewModel =
                (navController.previousBackStackEntry?.let {
                    // previousBackStackEntry is the entry below this one, which is the components
                    // entry when detail was reached by its navigate call. With no such entry, or a
                    // null lookup, hiltViewModel() gives an instance scoped to this detail entry,
                    // which would not hold the chart set earlier.
                    sharedViewModel<SharedDataViewModel>(it)
                } ?: hiltViewModel())

            // Scoped to the detail back stack entry, so each opened chart gets its own detail
            // state, which is cleared when the entry is popped.
            val chartDetailStateViewModel =
                hiltViewModel<ChartDetailStateViewModel>()

            // Holds the already decoded title. The "Calls" fallback applies only when the argument
            // is missing.
            var title by remember {
                mutableStateOf(
                    backStackEntry.arguments?.getString("component_title") ?: "Calls"
                )
            }

            // On back, detail SCREEN_OUT and components SCREEN_IN are both sent after navigateUp,
            // which mirrors the pair sent when the chart was opened.
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.DetailedView) {
                DetailScreen(
                    title = title,
                    onBackPressed = {
                        navController.navigateUp()
                        onScreenChange(ZCRMBTAScreen.BTADetailScreen(BTAScreenEvent.SCREEN_OUT))
                        onScreenChange(ZCRMBTAScreen.BTAComponentsScreen(BTAScreenEvent.SCREEN_IN))
                    },
                    sharedViewModel = sharedViewModel,
                    chartDetailStateViewModel = chartDetailStateViewModel,
                    hideBottomBar = hideBottomBar
                )
            }
        }

    }

}
