package com.zoho.crm.ziaprediction.ui

import M.l_2
import M.n_2
import T.c_2
import com.zoho.crm.ziaprediction.data.configs.ZCRMPrediction
import com.zoho.crm.ziaprediction.ui.nav.ZiaPrediction
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

/**
 * lambda_2 wraps lambda_1 in ZiaPredictionTheme, passing false as the first argument.
 */
object ComposableSingletonsZCRMZiaPredictionFragmentKt {
    internal var lambda_1: Function2<l_2, Int, Unit> = c_2.c(
        -1016097476, false, fun(`$composer`: l_2, `$changed`: Int) {
            // With changed = 3, (3 and 0xB) xor 2 = 1, so the body runs. With changed = 2 the
            // result is 0, and u() decides.
            if (`$changed` and 0xB xor 2 != 0 || !`$composer`.u()) {
                if (n_2.I()) {
                    n_2.T(
                        -1016097476,
                        `$changed`,
                        -1,
                        "com.zoho.crm.ziaprediction.ui.ComposableSingletons\$ZCRMZiaPredictionFragmentKt.lambda-1.<anonymous> (ZCRMZiaPredictionFragment.kt:30)",
                    )
                }
                // The three ZCRMPrediction values are read each time the body runs, not when the
                // object is initialized.
                ZiaPrediction(
                    ZCRMPrediction.hideBottomBar,
                    ZCRMPrediction.showBottomBar,
                    ZCRMPrediction.hideModule,
                    `$composer`,
                    0,
                )
                if (n_2.I()) {
                    n_2.S()
                }
            } else {
                `$composer`.B()
            }
        },
    )

    internal var lambda_2: Function2<l_2, Int, Unit> = c_2.c(
        -1124392154, false, fun(`$composer`: l_2, `$changed`: Int) {
            if (`$changed` and 0xB xor 2 != 0 || !`$composer`.u()) {
                if (n_2.I()) {
                    n_2.T(
                        -1124392154,
                        `$changed`,
                        -1,
                        "com.zoho.crm.ziaprediction.ui.ComposableSingletons\$ZCRMZiaPredictionFragmentKt.lambda-2.<anonymous> (ZCRMZiaPredictionFragment.kt:29)",
                    )
                }
                // lambda_1 is a var read at run time, so reassigning it changes what this lambda
                // shows.
                ZiaPredictionTheme(false, lambda_1, `$composer`, 48, 1)
                if (n_2.I()) {
                    n_2.S()
                }
            } else {
                `$composer`.B()
            }
        },
    )
}
