/*
 * Shows a small animated banner that reports network connectivity. ShowConnectivityStatusBar reads
 * the connectivity state and reduces it to a boolean. A LaunchedEffect keyed on that boolean
 * decides when the banner is visible, and ConnectivityStatusBar draws its colour and message.
 */
package com.zoho.crm.ziaprediction.ui.network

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
import com.zoho.crm.besttimeanalytics.ui.network.ConnectionState
import com.zoho.crm.besttimeanalytics.ui.network.connectivityState
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import kotlinx.coroutines.delay

@Composable
fun ConnectivityStatusBar(isConnected: Boolean) {
    // The colour fades between the two theme colours whenever isConnected flips, instead of
    // switching abruptly.
    val backgroundColor by animateColorAsState(
        if (isConnected) ZiaPredictionTheme.colors.networkAvailableStatusBarBg
        else ZiaPredictionTheme.colors.networkUnAvailableStatusBarBg
    )

    val text = if (isConnected) stringResource(id = R.string.zcrma_connected)
    else stringResource(id = R.string.zcrma_no_internet_connection)

    Box(modifier = Modifier
        .background(backgroundColor)
        .padding(2.dp)
        .fillMaxWidth(),
        contentAlignment = Alignment.Center) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = text, color = ZiaPredictionTheme.colors.networkStatusBarTextColor, fontSize = 12.sp, style = ZiaPredictionTheme.typography.default)
        }
    }
}

@Composable
fun ShowConnectivityStatusBar() {
    //This method controls the status bar.If the status changes to not connected, bar persist and after some delay it indicates connected and is hidden.
    val connection by connectivityState()
    // Only ConnectionState.Available counts as connected, and the check uses identity; every other
    // state shows the no-connection message.
    val isConnected = connection === ConnectionState.Available
    // Visibility starts false and survives recomposition, so the banner appears only after a
    // disconnection; a connected start stays hidden.
    var visibility by remember { mutableStateOf(false) }

    AnimatedVisibility(
        visible = visibility,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        // The live isConnected is passed in, so during the hide delay the banner already shows the
        // connected text and colour.
        ConnectivityStatusBar(isConnected)
    }

    // A change of isConnected cancels and restarts this effect; losing the connection within the
    // 2000 ms wait cancels the pending hide.
    LaunchedEffect(isConnected) {
        if (isConnected) {
            delay(2000)
            visibility = false
        } else {
            visibility = true
        }
    }
}
