package com.zoho.crm.ziaprediction.ui.componentlist_screen

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

// Shared composable lambdas of the active prediction list screen's toolbar.
internal object ComposableSingletonsActivePredictionListScreenKt {

    // Toolbar title.
    internal val `lambda-1`: @Composable () -> Unit = {
        val title = LocalContext.current.getString(R.string.zcrma_trends)

        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = ZiaPredictionTheme.typography.toolbarTitle
        )
    }

    // Back navigation icon.
    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "backIcon",
            tint = ZiaPredictionTheme.colors.predictionTitleTextColor
        )
    }
}
