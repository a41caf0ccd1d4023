/*
 * Root composable: keeps one navigation controller, paints the themed background, optionally shows
 * a connectivity bar, then picks the phone or tablet navigation host.
 */
package com.zoho.crm.besttimeanalytics.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import com.zoho.crm.besttimeanalytics.AppResourceIds
import com.zoho.crm.besttimeanalytics.ui.network.ShowConnectivityStatusBar
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import com.zoho.crm.besttimeanalytics.util.shouldShowNetworkStatusBar

@Composable
fun BestTimeAnalytics(
    hideBottomBar: (() -> Unit)?,
    showBottomBar: (() -> Unit)?,
    hideModule: (() -> Unit)?,
) {
    // rememberNavController keeps the same controller across recompositions, so navigation state
    // survives.
    val navController = rememberNavController()

    Column(modifier = Modifier
        .background(BTATheme.colors.primaryBackground)
    ) {
        if (shouldShowNetworkStatusBar) ShowConnectivityStatusBar()

        // The isMobile boolean resource picks the host; the three callbacks pass through unchanged
        // and may be null.
        if (LocalContext.current.resources.getBoolean(AppResourceIds.bool.isMobile)) {
          MobileNavHost(navController, hideBottomBar, showBottomBar, hideModule)
        } else {
            TabletNavHost(navController, hideBottomBar, showBottomBar, hideModule)
        }
    }
}
