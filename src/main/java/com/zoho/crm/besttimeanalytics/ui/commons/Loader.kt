/*
 * Draws a full-area busy indicator: an indeterminate circular progress spinner centred in whatever
 * space the parent gives it.
 */
package com.zoho.crm.besttimeanalytics.ui.commons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

@Composable
fun Loader() {
    // fillMaxSize, together with the centre arrangement and horizontal alignment, puts the spinner
    // in the middle of the parent on both axes. The 5 dp stroke and the BTATheme colour replace
    // the indicator's defaults.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            CircularProgressIndicator(
                color = BTATheme.colors.primaryTextColor,
                modifier = Modifier,
                strokeWidth = 5.dp
            )
        }
    )
}
