package com.zoho.crm.ziaprediction.ui.commons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

object `ComposableSingletons$PredictionAlertDialogKt` {
    /**
     * Dialog confirm label. This lambda takes the button's RowScope, so it can be passed straight
     * into a button's content slot.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        // Only this label passes its own colour, dialogTextButtonColor; the title and message
        // leave the colour unset.
        Text(
            text = stringResource(R.string.zcrma_ok),
            color = ZiaPredictionTheme.colors.dialogTextButtonColor,
            fontWeight = FontWeight.Medium,
            style = ZiaPredictionTheme.typography.chartCardTitle,
        )
    }

    /**
     * Dialog title: the no-network string in the chartCardTitle style.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.zcrma_no_network),
            fontWeight = FontWeight.Medium,
            style = ZiaPredictionTheme.typography.chartCardTitle,
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        // Message body: normal weight and the default typography, unlike the title and button,
        // which use medium weight and chartCardTitle.
        Text(
            text = stringResource(R.string.zcrma_unable_to_connect_try_again_later),
            fontWeight = FontWeight.Normal,
            style = ZiaPredictionTheme.typography.default,
        )
    }
}
