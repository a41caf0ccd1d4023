package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme

/**
 * Lambdas are held in vals so each composition reuses one instance. backIcon draws the back icon
 * and filterIcon the filter icon, both theme-tinted.
 */
internal object ComposableSingletons {
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back Icon",
            tint = BTATheme.colors.iconColor
        )
    }
    internal val filterIcon: @Composable () -> Unit = {
        Icon(
            painter = BTATheme.icons.detailScreenFilter,
            contentDescription = "Filter Icon",
            tint = BTATheme.colors.iconColor
        )
    }
}
