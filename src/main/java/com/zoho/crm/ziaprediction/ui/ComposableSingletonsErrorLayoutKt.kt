package com.zoho.crm.ziaprediction.ui

import H.t0_2
import I0.i_2
import J0.g_2
import M.l_2
import M.n_2
import T.c_2
import androidx.compose.foundation.layout.j_2
import com.zoho.crm.ziaprediction.ZiaPredictionResources
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme
import u0.e_2
import x.B_2

/**
 * Holds three retry-label lambdas. lambda_2 and lambda_3 differ only in their keys. lambda_1 takes
 * its colour from c0.B_2 instead of the theme's primaryTextColor and passes 432 rather than 48 as
 * the flag argument.
 */
object ComposableSingletonsErrorLayoutKt {
    /**
     * The key -1560217821 is passed to both c_2.c and n_2.T; change the two together.
     */
    internal var lambda_1: Function3<B_2, l_2, Int, Unit> = c_2.c(
        -1560217821, false, fun(
            it: B_2,
            `$composer`: l_2,
            `$changed`: Int,
        ) {
            // Infix calls bind tighter than !=, so this reads ((changed and 0x51) xor 0x10) != 0.
            // With changed = 0x12 the mask gives 0x10 and the xor gives 0, so the label is built
            // only when u() returns false; otherwise B() runs.
            if (`$changed` and 0x51 xor 0x10 != 0 || !`$composer`.u()) {
                // The n_2.T call here is matched by the n_2.S call at the end of this branch; keep
                // both I() guards so they stay paired.
                if (n_2.I()) {
                    n_2.T(
                        -1560217821,
                        `$changed`,
                        -1,
                        "com.zoho.crm.ziaprediction.ui.ComposableSingletons\$ErrorLayoutKt.lambda-1.<anonymous> (ErrorLayout.kt:55)",
                    )
                }
                val text: String = e_2.a(ZiaPredictionResources.string.zcrma_retry, `$composer`, 0)
                val modifier = j_2.j(
                    androidx.compose.ui.e_2.a_5,
                    g_2.l(12),
                    g_2.l(4),
                )
                val textAlign = i_2.b.a()
                val retry = ZiaPredictionTheme.getTypography(`$composer`, 6).retry
                // The arguments left as 0L, 0, false or null are identical in all three lambdas;
                // only the colour and the flag after the composer vary.
                t0_2.b(
                    text,
                    modifier,
                    c0.B_2.b.g(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    i_2.g(textAlign),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    retry,
                    `$composer`,
                    432,
                    0,
                    65016,
                )
                if (n_2.I()) {
                    n_2.S()
                }
            } else {
                `$composer`.B()
            }
        },
    )

    /**
     * Same key rule: 28506207 appears in both c_2.c and n_2.T.
     */
    internal var lambda_2: Function3<B_2, l_2, Int, Unit> = c_2.c(
        28506207, false, fun(
            it: B_2,
            `$composer`: l_2,
            `$changed`: Int,
        ) {
            if (`$changed` and 0x51 xor 0x10 != 0 || !`$composer`.u()) {
                if (n_2.I()) {
                    n_2.T(
                        28506207,
                        `$changed`,
                        -1,
                        "com.zoho.crm.ziaprediction.ui.ComposableSingletons\$ErrorLayoutKt.lambda-2.<anonymous> (ErrorLayout.kt:94)",
                    )
                }
                val text: String = e_2.a(ZiaPredictionResources.string.zcrma_retry, `$composer`, 0)
                val modifier = j_2.j(
                    androidx.compose.ui.e_2.a_5,
                    g_2.l(12),
                    g_2.l(4),
                )
                val textAlign = i_2.b.a()
                val retry = ZiaPredictionTheme.getTypography(`$composer`, 6).retry
                t0_2.b(
                    text,
                    modifier,
                    ZiaPredictionTheme.getColors(`$composer`, 6).primaryTextColor,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    i_2.g(textAlign),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    retry,
                    `$composer`,
                    48,
                    0,
                    65016,
                )
                if (n_2.I()) {
                    n_2.S()
                }
            } else {
                `$composer`.B()
            }
        },
    )

    /**
     * Same body as lambda_2; only the key -2053559425 differs.
     */
    internal var lambda_3: Function3<B_2, l_2, Int, Unit> = c_2.c(
        -2053559425, false, fun(
            it: B_2,
            `$composer`: l_2,
            `$changed`: Int,
        ) {
            if (`$changed` and 0x51 xor 0x10 != 0 || !`$composer`.u()) {
                if (n_2.I()) {
                    n_2.T(
                        -2053559425,
                        `$changed`,
                        -1,
                        "com.zoho.crm.ziaprediction.ui.ComposableSingletons\$ErrorLayoutKt.lambda-3.<anonymous> (ErrorLayout.kt:138)",
                    )
                }
                val text: String = e_2.a(ZiaPredictionResources.string.zcrma_retry, `$composer`, 0)
                val modifier = j_2.j(
                    androidx.compose.ui.e_2.a_5,
                    g_2.l(12),
                    g_2.l(4),
                )
                val textAlign = i_2.b.a()
                val retry = ZiaPredictionTheme.getTypography(`$composer`, 6).retry
                t0_2.b(
                    text,
                    modifier,
                    ZiaPredictionTheme.getColors(`$composer`, 6).primaryTextColor,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    i_2.g(textAlign),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    retry,
                    `$composer`,
                    48,
                    0,
                    65016,
                )
                if (n_2.I()) {
                    n_2.S()
                }
            } else {
                `$composer`.B()
            }
        },
    )
}
