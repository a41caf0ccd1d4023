/*
 * Shows an animated banner that reports network connectivity. ShowConnectivityStatusBar turns the
 * connectivity state into a boolean and uses a keyed effect to drive a visibility flag.
 * ConnectivityStatusBar only renders the background colour and text for that boolean. While the
 * hide is pending, the bar stays visible in its connected style.
 */
package com.zoho.crm.besttimeanalytics.ui.network

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.crm.besttimeanalytics.R
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlinx.coroutines.delay

@Composable
fun ShowConnectivityStatusBar() {
    // Reading through a delegated state makes this composable recompose whenever the connection
    // state changes.
    val connectionState by connectivityState()
    // Every state other than Available is treated as disconnected.
    val isConnected = connectionState == ConnectionState.Available
    // The flag starts false, so launching while online never shows the bar.
    var visibility by remember { mutableStateOf(false) }
    AnimatedVisibility(
        visible = visibility, enter = expandVertically(), exit = shrinkVertically()
    ) {
        ConnectivityStatusBar(isConnected)
    }
    // Show the bar while offline; once back online keep it for two seconds before hiding
    LaunchedEffect(isConnected) {
        // The effect is keyed on isConnected, so going offline during the delay cancels the
        // pending hide.
        if (isConnected) {
            delay(2000)
            visibility = false
        } else {
            visibility = true
        }
    }
}

@Composable
fun ConnectivityStatusBar(isConnected: Boolean) {
    val color = if (isConnected) BTATheme.colors.networkAvailableStatusBarBg
    else BTATheme.colors.networkUnAvailableStatusBarBg
    // The background fades between the two colours when the connection flips, which is visible
    // during the connected window before hiding.
    val animatedColor by animateColorAsState(color)
    val displayText = if (isConnected) stringResource(R.string.zcrma_connected)
    else stringResource(R.string.zcrma_no_network)

    Box(modifier = Modifier
        .background(animatedColor)
        .padding(2.dp)
        .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = displayText, color = BTATheme.colors.primaryTextColor, fontSize = 12.sp, style = BTATheme.typography.default
            )
        }
    }
}
