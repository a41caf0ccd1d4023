package com.zoho.crm.ziaprediction.ui.commons

import C0.A_2

import H.t0_2

import M.l_2
import M.n_2

import T.c_2

import com.zoho.crm.ziaprediction.R
import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

import u0.e_2

import x.B_2

object `ComposableSingletons$PredictionAlertDialogKt` {
    /**
     * Dialog confirm label. This lambda takes an extra B_2 argument, so its early-exit test checks
     * changed against mask 0x51 and value 16, where the two-argument lambdas below use 0xb and 2.
     */
    internal val lambda_1: Function3<B_2, l_2, Int, Unit> = c_2.c(
        227296863, false
    ) { it: B_2, composer: l_2, changed: Int ->
        if (changed and 0x51 == 16 && composer.u()) {
            composer.B()
            return@c
        }
        if (n_2.I()) n_2.T(
            227296863, changed, -1,
            "com.zoho.crm.ziaprediction.ui.commons.ComposableSingletons\$PredictionAlertDialogKt.lambda-1.<anonymous> (PredictionAlertDialog.kt:35)"
        )
        // Only this label passes its own colour, dialogTextButtonColor; the title and message
        // leave that argument at 0L.
        t0_2.b(
            e_2.a(R.string.zcrma_ok, composer, 0),
            null,
            ZiaPredictionTheme.colors.dialogTextButtonColor,
            0L,
            null,
            A_2.p.e(),
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            ZiaPredictionTheme.typography.chartCardTitle,
            composer,
            196608,
            0,
            65498
        )
        if (n_2.I()) n_2.S()
    }

    /**
     * Dialog title: the no-network string in the chartCardTitle style.
     */
    internal val lambda_2: Function2<l_2, Int, Unit> = c_2.c(
        268716389, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xb == 2 && composer.u()) {
            composer.B()
            return@c
        }
        if (n_2.I()) n_2.T(
            268716389, changed, -1,
            "com.zoho.crm.ziaprediction.ui.commons.ComposableSingletons\$PredictionAlertDialogKt.lambda-2.<anonymous> (PredictionAlertDialog.kt:20)"
        )
        t0_2.b(
            e_2.a(R.string.zcrma_no_network, composer, 0),
            null,
            0L,
            0L,
            null,
            A_2.p.e(),
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            ZiaPredictionTheme.typography.chartCardTitle,
            composer,
            196608,
            0,
            65502
        )
        if (n_2.I()) n_2.S()
    }

    internal val lambda_3: Function2<l_2, Int, Unit> = c_2.c(
        -3719898, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xb == 2 && composer.u()) {
            composer.B()
            return@c
        }
        if (n_2.I()) n_2.T(
            -3719898, changed, -1,
            "com.zoho.crm.ziaprediction.ui.commons.ComposableSingletons\$PredictionAlertDialogKt.lambda-3.<anonymous> (PredictionAlertDialog.kt:27)"
        )
        // Message body: uses A_2.p.d() and the default typography, unlike the title and button,
        // which use A_2.p.e() and chartCardTitle.
        t0_2.b(
            e_2.a(R.string.zcrma_unable_to_connect_try_again_later, composer, 0),
            null,
            0L,
            0L,
            null,
            A_2.p.d(),
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            ZiaPredictionTheme.typography.default,
            composer,
            196608,
            0,
            65502
        )
        if (n_2.I()) n_2.S()
    }
}
