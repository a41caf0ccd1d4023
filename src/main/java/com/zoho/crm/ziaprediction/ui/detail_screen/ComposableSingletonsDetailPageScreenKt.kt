package com.zoho.crm.ziaprediction.ui.detail_screen

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

// Shared composable lambdas of the detail page screen.
internal object ComposableSingletonsDetailPageScreenKt {

    // Back navigation icon.
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "backIcon",
            tint = ZiaPredictionTheme.colors.predictionTitleTextColor
        )
    }
}
