/*
 * Holds two fixed composable lambdas for the component list screen: a circular badge showing the
 * theme's summary icon, and a loading indicator that delegates to ProgressBar. As object
 * properties they are built once, so callers reuse the same lambda instances as slot content.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import com.zoho.crm.ziaprediction.util.ProgressBar

// Shared composable lambdas of the component list screen.
internal object ComposableSingletonsComponentListScreenKt {

    // Summary icon centered on a round background.
    internal val `lambda-1`: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .size(30.dp)
                .background(ZiaPredictionTheme.colors.predictionSummaryIconBackground, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The 17 dp icon inside the 30 dp box leaves a 6.5 dp ring of background on each side,
            // since (30 - 17) / 2 = 6.5; align repeats the box's own center alignment.
            Icon(
                ZiaPredictionTheme.icons.summaryIcon,
                "overflowIcon",
                Modifier
                    .align(Alignment.Center)
                    .size(17.dp)
            )
        }
    }

    // Loading indicator.
    internal val `lambda-2`: @Composable () -> Unit = {
        ProgressBar()
    }
}
