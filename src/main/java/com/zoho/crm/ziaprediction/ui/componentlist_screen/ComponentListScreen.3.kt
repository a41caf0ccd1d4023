package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.crm.ziaprediction.data.configs.ZCRMPredictionScreenEvents
import com.zoho.crm.ziaprediction.ui.SharedViewModel
import com.zoho.crm.ziaprediction.ui.commons.PredictionAlertDialog
import com.zoho.crm.ziaprediction.ui.network.ConnectionState
import com.zoho.crm.ziaprediction.ui.network.connectivityState
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.addEvent

@Composable
fun ComponentsListScreen(
    onOptionSelected: (String) -> Unit,
    onActivePredictionListSelected: () -> Unit,
    sharedViewModel: SharedViewModel,
    navigationIcon: f0.b_2,
    columnCount: Int,
    onBackPressed: () -> Unit,
    hideBottombar: (() -> Unit)?,
    onFatalError: (String) -> Unit,
) {
    rememberSystemUiController().setSystemBarsColor(ZiaPredictionTheme.colors.predictionBackgroundColor)
    val context = LocalContext.current
    val viewModel: ComponentsListViewModel = hiltViewModel()
    // rememberSaveable keeps the summary dialog open across configuration changes and process
    // recreation.
    var showDialog by rememberSaveable { mutableStateOf(false) }
    val isOnline by connectivityState()

    // Refresh errored components when the network is available.
    val isUserConnected = isOnline == ConnectionState.Available
    // The effect lives only while connected. Losing the network removes it from composition, and
    // regaining it starts it again, so errored components reload on each return to Available.
    if (isUserConnected) {
        LaunchedEffect(Unit) {
            viewModel.reloadNetworkErrorComponents(context, sharedViewModel)
        }
    }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        hideBottombar?.invoke()
        sharedViewModel.setNavigationInProcessToDetailScreen(false)
        sharedViewModel.setNavigationInProcessToActiveScreen(false)
    }

    // Filter Change Handling
    if (sharedViewModel.isFilterChange()) {
        // The flag is cleared before the chart update, so later recompositions skip the update
        // until the filter changes again.
        sharedViewModel.setFilterChange(false)
        viewModel.updateChartState(sharedViewModel.getChartData())
    }

    // Network Retry Dialog
    var showNetworkRetryDialog by rememberSaveable { mutableStateOf(false) }
    // Collect the network error state flow
    val retryErrorState = viewModel.noNetworkOnRetryErrorState.collectAsStateWithLifecycle().value

    // The state is nullable. Null leaves the retry dialog flag as it was, and only true or false
    // change it.
    when (retryErrorState) {
        true -> showNetworkRetryDialog = true
        false -> showNetworkRetryDialog = false
        else -> {}
    }

    if (showNetworkRetryDialog) {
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
                addEvent(ZCRMPredictionScreenEvents.ViewSummary)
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
