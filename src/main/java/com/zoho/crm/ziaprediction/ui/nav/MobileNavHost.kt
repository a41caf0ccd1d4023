/*
 * Builds the phone navigation graph for the prediction module: a prediction list, its components
 * list, an active-prediction list and a component detail page, all under one shared view model.
 * Each move between screens first reports a SCREEN_OUT for the screen being left, then a SCREEN_IN
 * for the screen being entered, through onScreenChange, and only then calls navigate or
 * popBackStack. Forward moves slide in from the left and back moves from the right. If a child
 * screen reports a fatal error, the whole graph is replaced by an effect that closes the module.
 */
package com.zoho.crm.ziaprediction.ui.nav

import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zoho.crm.ziaprediction.data.configs.PredictionScreenEvent
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreen
import com.zoho.crm.ziaprediction.data.model.PredictionException
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ActivePredictionListScreen
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListScreen
import com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageScreen
import com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListScreen
import com.zoho.crm.ziaprediction.ui.theme.LocalComponentViewType
import com.zoho.crm.ziaprediction.ui.theme.LocalSharedVM
import com.zoho.crm.ziaprediction.ui.theme.ProvideSharedViewModel
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ComponentViewType
import com.zoho.crm.ziaprediction.util.isLandscape
import com.zoho.crm.ziaprediction.util.onScreenChange

/**
 * The three callbacks come from the host screen and may each be null, in which case every place
 * that calls them skips the call.
 */
@Composable
fun MobileNavHost(
    navController: NavHostController,
    hideBottomBar: (() -> Unit)?,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?,
) {
    // Kept with rememberSaveable so that the first SCREEN_IN for the prediction list survives a
    // rotation or state restore and is sent once per host, not once per recreation.
    val hasLaunched = rememberSaveable { mutableStateOf(false) }
    // This value is held with plain remember, so it is not restored after recreation. A non-null
    // value removes the NavHost from composition on the next recomposition.
    val fatalError = remember { mutableStateOf<PredictionException?>(null) }
    // Set again on every recomposition: 2 columns in landscape and 1 in portrait. Only the
    // components list reads it, so a rotation recomposes that screen with the new count.
    val columnCount = remember { mutableIntStateOf(1) }
    columnCount.intValue = if (isLandscape()) 2 else 1

    // On a fatal error the module is closed instead of showing the navigation graph
    if (fatalError.value != null) {
        // Runs in an effect, so it runs once for each error that is set.
        // Either callback may be null and is then skipped.
        LaunchedEffect(fatalError.value) { hideModule?.invoke();showBottomBar?.invoke() }
    } else {


      // Every destination below reads LocalSharedVM.current inside this provider and casts it to
      // SharedViewModel, so all four screens share one view model instance.
      ProvideSharedViewModel() {
        // Route strings here must match the strings passed to navigate exactly, including the
        // single path argument in the two parameterised routes.
        NavHost(
          navController = navController,
          startDestination = "PredictionListScreen",
          modifier = Modifier
            .fillMaxSize()
            .background(ZiaPredictionTheme.colors.predictionBackgroundColor)
        ) {
          // All four destinations use the same pattern: slides from the left on forward navigation
          // and from the right on pop, each lasting 350 ms.
          composable(
            route = "PredictionListScreen",
            enterTransition = { slideIntoContainer(SlideDirection.Left, tween(350)) },
            exitTransition = { slideOutOfContainer(SlideDirection.Left, tween(350)) },
            popEnterTransition = { slideIntoContainer(SlideDirection.Right, tween(350)) },
            popExitTransition = { slideOutOfContainer(SlideDirection.Right, tween(350)) },
          ) {
            // Once the flag is true, returning here by popping back does not fire this effect. The
            // back handler on the components list sends that SCREEN_IN itself.
            if (!hasLaunched.value) {
              LaunchedEffect(Unit) {
                onScreenChange(
                  ZCRMPredictionScreen.PredictionListScreen(
                    PredictionScreenEvent.SCREEN_IN
                  )
                )
                // Set only after the event is sent, so if the effect is cancelled before this
                // point, the event is sent again on the next entry.
                hasLaunched.value = true
              }
            }
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.OverView) {
              // The selected Long id fills the {prediction_title} slot. For example, id 42
              // navigates to "ComponentListScreen/42". Non-fatal errors passed to hasError are
              // ignored here, while fatal ones end the module through fatalError.
              PredictionListScreen(
                onOptionSelected = { predictionId: Long ->
                  onScreenChange(
                    ZCRMPredictionScreen.PredictionListScreen(
                      PredictionScreenEvent.SCREEN_OUT
                    )
                  )
                  onScreenChange(
                    ZCRMPredictionScreen.ComponentsListScreen(
                      PredictionScreenEvent.SCREEN_IN
                    )
                  )
                  navController.navigate("ComponentListScreen/$predictionId")
                },
                sharedViewModel = LocalSharedVM.current as SharedViewModel,
                hasError = { _ -> },
                showBottomBar = showBottomBar,
                onFatalError = { exception -> fatalError.value = exception }
              )
            }
          }

          composable(
            route = "ComponentListScreen/{prediction_title}",
            enterTransition = { slideIntoContainer(SlideDirection.Left, tween(350)) },
            exitTransition = { slideOutOfContainer(SlideDirection.Left, tween(350)) },
            popEnterTransition = { slideIntoContainer(SlideDirection.Right, tween(350)) },
            popExitTransition = { slideOutOfContainer(SlideDirection.Right, tween(350)) },
          ) {
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.OverView) {
              // The chosen component string is passed through Uri.encode, so characters such as
              // "/" or spaces stay inside one path segment. For example, "Deal/Score" becomes
              // "Deal%2FScore" and still matches DetailScreen/{component_title}.
              ComponentsListScreen(
                onOptionSelected = { it ->
                  onScreenChange(
                    ZCRMPredictionScreen.ComponentsListScreen(
                      PredictionScreenEvent.SCREEN_OUT
                    )
                  )
                  onScreenChange(
                    ZCRMPredictionScreen.DetailScreen(
                      PredictionScreenEvent.SCREEN_IN
                    )
                  )
                  navController.navigate("DetailScreen/${Uri.encode(it)}")
                },
                onActivePredictionListSelected = {
                  onScreenChange(
                    ZCRMPredictionScreen.ComponentsListScreen(
                      PredictionScreenEvent.SCREEN_OUT
                    )
                  )
                  onScreenChange(
                    ZCRMPredictionScreen.ActivePredictionListScreen(
                      PredictionScreenEvent.SCREEN_IN
                    )
                  )
                  navController.navigate(
                    "ActivePredictionListScreen"
                  )
                },
                sharedViewModel = LocalSharedVM.current as SharedViewModel,
                navigationIcon = ZiaPredictionTheme.icons.backIcon,
                columnCount = columnCount.intValue,
                onBackPressed = {
                  onScreenChange(
                    ZCRMPredictionScreen.ComponentsListScreen(
                      PredictionScreenEvent.SCREEN_OUT
                    )
                  )
                  onScreenChange(
                    ZCRMPredictionScreen.PredictionListScreen(
                      PredictionScreenEvent.SCREEN_IN
                    )
                  )
                  navController.popBackStack()
                },
                hideBottombar = hideBottomBar,
                onFatalError = { exception -> fatalError.value = exception },
              )
            }
          }

          // Opened only from the components list, so its back handler reports a return to the
          // components list and pops one entry.
          composable(
            route = "ActivePredictionListScreen",
            enterTransition = { slideIntoContainer(SlideDirection.Left, tween(350)) },
            exitTransition = { slideOutOfContainer(SlideDirection.Left, tween(350)) },
            popEnterTransition = { slideIntoContainer(SlideDirection.Right, tween(350)) },
            popExitTransition = { slideOutOfContainer(SlideDirection.Right, tween(350)) },
          ) {
            // Called directly during composition rather than in an effect, so it runs on every
            // recomposition of this destination as well as on entry.
            hideBottomBar?.invoke()
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.OverView) {
              ActivePredictionListScreen(
                sharedViewModel = LocalSharedVM.current as SharedViewModel,
                hideBottomBar = hideBottomBar,
                onBackPressed = {
                  onScreenChange(
                    ZCRMPredictionScreen.ActivePredictionListScreen(
                      PredictionScreenEvent.SCREEN_OUT
                    )
                  )
                  onScreenChange(
                    ZCRMPredictionScreen.ComponentsListScreen(
                      PredictionScreenEvent.SCREEN_IN
                    )
                  )
                  navController.popBackStack()
                })
            }
          }


          // The detail page is reached only from the components list, which is why its back
          // handler reports SCREEN_IN for that list.
          composable(
            route = "DetailScreen/{component_title}",
            enterTransition = { slideIntoContainer(SlideDirection.Left, tween(350)) },
            exitTransition = { slideOutOfContainer(SlideDirection.Left, tween(350)) },
            popEnterTransition = { slideIntoContainer(SlideDirection.Right, tween(350)) },
            popExitTransition = { slideOutOfContainer(SlideDirection.Right, tween(350)) },
          ) { backStackEntry ->
            val title = remember {
              // Read once per back-stack entry because remember has no key. If the argument is
              // missing, the title falls back to "Prediction".
              mutableStateOf(
                backStackEntry.arguments
                  ?.getString("component_title") ?: "Prediction"
              )
            }
            // DetailedView is provided here instead of the OverView used by the other three
            // destinations, so components under the detail page can render their detailed form.
            CompositionLocalProvider(LocalComponentViewType provides ComponentViewType.DetailedView) {
              DetailPageScreen(
                title = title.value,
                sharedViewModel = LocalSharedVM.current as SharedViewModel,
                onBackPressed = {
                  onScreenChange(
                    ZCRMPredictionScreen.DetailScreen(PredictionScreenEvent.SCREEN_OUT)
                  )
                  onScreenChange(
                    ZCRMPredictionScreen.ComponentsListScreen(
                      PredictionScreenEvent.SCREEN_IN
                    )
                  )
                  navController.popBackStack()
                },
                hideBottomBar = hideBottomBar,
              )
            }
          }

        }
      }
    }
}
