package com.zoho.crm.ziaprediction.ui

import androidx.compose.runtime.Composable
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.nav.ZiaPrediction
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * themedZiaPredictionContent wraps ziaPredictionContent in ZiaPredictionTheme, with the theme's
 * own dark-mode default.
 */
object ComposableSingletonsZCRMZiaPredictionFragmentKt {
    internal var ziaPredictionContent: @Composable () -> Unit = {
        // The three ZCRMPrediction values are read each time the body runs, not when the
        // object is initialized.
        ZiaPrediction(
            ZCRMPrediction.hideBottomBar,
            ZCRMPrediction.showBottomBar,
            ZCRMPrediction.hideModule,
        )
    }

    internal var themedZiaPredictionContent: @Composable () -> Unit = {
        // ziaPredictionContent is a var read at run time, so reassigning it changes what this
        // lambda shows.
        ZiaPredictionTheme(content = ziaPredictionContent)
    }
}
