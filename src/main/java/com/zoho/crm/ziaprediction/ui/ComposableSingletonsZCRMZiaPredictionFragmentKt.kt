package com.zoho.crm.ziaprediction.ui

import androidx.compose.runtime.Composable
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.nav.ZiaPrediction
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * lambda_2 wraps lambda_1 in ZiaPredictionTheme, with the theme's own dark-mode default.
 */
object ComposableSingletonsZCRMZiaPredictionFragmentKt {
    internal var lambda_1: @Composable () -> Unit = {
        // The three ZCRMPrediction values are read each time the body runs, not when the
        // object is initialized.
        ZiaPrediction(
            ZCRMPrediction.hideBottomBar,
            ZCRMPrediction.showBottomBar,
            ZCRMPrediction.hideModule,
        )
    }

    internal var lambda_2: @Composable () -> Unit = {
        // lambda_1 is a var read at run time, so reassigning it changes what this lambda
        // shows.
        ZiaPredictionTheme(content = lambda_1)
    }
}
