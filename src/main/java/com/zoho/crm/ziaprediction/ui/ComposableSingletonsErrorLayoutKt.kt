/*
 * Supplies retry labels as RowScope content lambdas, so each fits any slot that takes such a
 * lambda. Each lambda calls RetryLabel, which shows the zcrma_retry string centred, padded 12dp
 * sideways and 4dp vertically, in the theme's retry style. Only the colour differs between them.
 */
package com.zoho.crm.ziaprediction.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.crm.ziaprediction.ZiaPredictionResources
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * Holds three retry-label lambdas. lambda_2 and lambda_3 are alike; lambda_1 takes a fixed white
 * instead of the theme's primaryTextColor.
 */
object ComposableSingletonsErrorLayoutKt {
    internal var lambda_1: @Composable RowScope.() -> Unit = {
        RetryLabel(Color.White)
    }

    /**
     * Reads the colour during composition, so it follows whichever ZiaPredictionTheme wraps the
     * place where the lambda is invoked.
     */
    internal var lambda_2: @Composable RowScope.() -> Unit = {
        RetryLabel(ZiaPredictionTheme.colors.primaryTextColor)
    }

    internal var lambda_3: @Composable RowScope.() -> Unit = {
        RetryLabel(ZiaPredictionTheme.colors.primaryTextColor)
    }
}

@Composable
private fun RetryLabel(color: Color) {
    // stringResource resolves during composition, so the label follows the current locale.
    Text(
        text = stringResource(ZiaPredictionResources.string.zcrma_retry),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        color = color,
        textAlign = TextAlign.Center,
        style = ZiaPredictionTheme.typography.retry,
    )
}
