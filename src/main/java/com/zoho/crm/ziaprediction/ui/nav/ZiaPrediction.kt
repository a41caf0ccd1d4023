/*
 * Builds the module's navigation root: a themed column holding an optional connectivity bar and
 * either the phone or the tablet nav host, chosen by isMobile(). One NavController is created
 * here, and the host's bottom-bar and hide callbacks go to the chosen host unchanged.
 */
package com.zoho.crm.ziaprediction.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.network.ShowConnectivityStatusBar
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.isMobile

/**
 * Navigation of the prediction module: the connectivity bar (when the host wants it) above the
 * phone or the tablet host.
 */
@Composable
fun ZiaPrediction(
    hideBottomBar: (() -> Unit)?,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?,
) {
    // Remembered, so the same controller and its back stack survive recomposition.
    val navController = rememberNavController()
    Column(modifier = Modifier.background(ZiaPredictionTheme.colors.predictionBackgroundColor)) {
        if (ZCRMPrediction.configs.shouldShowNetworkStatusBar()) ShowConnectivityStatusBar()
        if (isMobile()) {
            MobileNavHost(navController, hideBottomBar, showBottomBar, hideModule)
        } else {
            TabletNavHost(navController, hideBottomBar, showBottomBar, hideModule)
        }
    }
}
