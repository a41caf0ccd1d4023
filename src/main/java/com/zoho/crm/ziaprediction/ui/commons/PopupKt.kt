package com.zoho.crm.ziaprediction.ui.commons

import M.A0_2
import M.l_2
import M.n_2

import T.c_2

import X.b_2

import b0.f_2

import H.n0_2
import H.t0_2

import M.J0_2
import M.l1_2

import J0.t_2

import r0.g_2

import s.i_2
import s.q_2

import t.j_2

import x.a_2
import x.h_2

import com.zoho.crm.ziaprediction.ui.theme.ZiaPredictionTheme

import androidx.compose.ui.e_2

/**
 * popupPosition carries both offset coordinates in one Long. The popup call below runs whatever
 * visibility is; visibility only feeds the animated content inside it.
 */
@JvmName("Popup_EPk0efs")
fun Popup(
    title: String,
    popupPosition: Long,
    visibility: Boolean,
    onDismiss: () -> Unit,
    composer: l_2,
    changed: Int
) {
    val composer2 = composer.r(-500582866)
    // Each parameter owns a three-bit slot in dirty: title 2 or 4, popupPosition 16 or 32,
    // visibility 128 or 256, onDismiss 1024 or 2048. A slot is filled here only when the caller
    // left it zero.
    var dirty = changed
    if (changed and 0xe == 0) {
        dirty = (if (composer2.R(title)) 4 else 2) or changed
    }
    if (changed and 0x70 == 0) {
        dirty = dirty or (if (composer2.k(popupPosition)) 32 else 16)
    }
    if (changed and 0x380 == 0) {
        dirty = dirty or (if (composer2.c(visibility)) 256 else 128)
    }
    if (changed and 7168 == 0) {
        dirty = dirty or (if (composer2.m(onDismiss)) 2048 else 1024)
    }
    // 1170 is 2+16+128+1024, the lower flag of all four slots; mask 5851 also covers bit 0, so
    // this branch needs every slot at its lower flag, bit 0 clear, and u() true.
    if (dirty and 5851 == 1170 && composer2.u()) {
        composer2.B()
    } else {
        if (n_2.I()) n_2.T(
            -500582866, dirty, -1,
            "com.zoho.crm.ziaprediction.ui.commons.Popup (Popup.kt:29)"
        )
        val alignment = b_2.a.l()
        // Both coordinates go through toInt, so any fractional part is dropped.
        val offset = J0.l_2.a(
            f_2.o(popupPosition).toInt(),
            f_2.p(popupPosition).toInt()
        )
        composer2.f(-1567668921)
        // True only when the onDismiss slot holds 2048, the value set when m(onDismiss) returned
        // true.
        val dismissChanged = dirty and 7168 == 2048
        var rememberedValue = composer2.g()
        // The stored lambda is rebuilt when onDismiss changed or nothing is stored yet, so an
        // unchanged onDismiss keeps the same instance.
        if (dismissChanged || rememberedValue === l_2.a.a()) {
            rememberedValue = { onDismiss() }
            composer2.J(rememberedValue)
        }
        val function0 = rememberedValue as Function0<*>
        composer2.O()
        androidx.compose.ui.window.c_2.c(
            alignment,
            offset,
            function0,
            null,
            c_2.b(composer2, 542965649, true) { composer: l_2, changed2: Int ->
                if (changed2 and 0xb == 2 && composer.u()) {
                    composer.B()
                    return@b
                }
                if (n_2.I()) n_2.T(
                    542965649,
                    changed2,
                    -1,
                    "com.zoho.crm.ziaprediction.ui.commons.Popup.<anonymous> (Popup.kt:35)"
                )
                // Enter and exit both get j_2.i(500, ...); change them together to keep the two
                // transitions matched.
                i_2.c(
                    visibility,
                    null,
                    q_2.t(j_2.i(500, 0, null, 6, null), 0f, 2, null),
                    q_2.v(j_2.i(500, 0, null, 6, null), 0f, 2, null),
                    null,
                    c_2.b(composer, -992894871, true) { AnimatedVisibility: s.j_2, composer3: l_2, changed3: Int ->
                        if (n_2.I()) n_2.T(
                            -992894871,
                            changed3,
                            -1,
                            "com.zoho.crm.ziaprediction.ui.commons.Popup.<anonymous>.<anonymous> (Popup.kt:40)"
                        )
                        val border = u.h_2.a(J0.g_2.l(1), ZiaPredictionTheme.colors.popupBorderColor)
                        n0_2.a(
                            null,
                            D.g_2.c(J0.g_2.l(12)),
                            ZiaPredictionTheme.colors.primaryBackgroundColor,
                            0L,
                            border,
                            0f,
                            c_2.b(composer3, 1648504997, true) { composer2: l_2, changed4: Int ->
                                if (changed4 and 0xb == 2 && composer2.u()) {
                                    composer2.B()
                                    return@b
                                }
                                if (n_2.I()) n_2.T(
                                    1648504997,
                                    changed4,
                                    -1,
                                    "com.zoho.crm.ziaprediction.ui.commons.Popup.<anonymous>.<anonymous>.<anonymous> (Popup.kt:45)"
                                )
                                val mediumPadding = ZiaPredictionTheme.padding.medium
                                val modifier = androidx.compose.foundation.layout.j_2.j(
                                    e_2.a_5,
                                    ZiaPredictionTheme.padding.large,
                                    mediumPadding
                                )
                                val horizontalAlignment = b_2.a.e()
                                composer2.f(-483455358)
                                val arrangement = a_2.a.g()
                                val measurePolicy = x.f_2.a(arrangement, horizontalAlignment, composer2, 48)
                                composer2.f(-1323940314)
                                val compositeKeyHash = M.i_2.a(composer2, 0)
                                val localMap = composer2.G()
                                val nodeCompanion = g_2.m
                                val function0_3 = nodeCompanion.a()
                                val function3 = p0.v_2.b(modifier)
                                if (composer2.w() !is M.e_2<*>) {
                                    M.i_2.c()
                                }
                                composer2.t()
                                if (composer2.n()) {
                                    composer2.o(function0_3)
                                } else {
                                    composer2.I()
                                }
                                val updater = l1_2.a(composer2)
                                l1_2.b(updater, measurePolicy, nodeCompanion.e())
                                l1_2.b(updater, localMap, nodeCompanion.g())
                                val function2 = nodeCompanion.b()
                                // The hash is rewritten only when n() is true or the stored hash
                                // differs, so an unchanged hash is left as is.
                                if (updater.n() || updater.g() != compositeKeyHash) {
                                    updater.J(compositeKeyHash)
                                    updater.C(compositeKeyHash, function2)
                                }
                                function3.invoke(J0_2.a(J0_2.b(composer2)), composer2, 0)
                                composer2.f(2058660585)
                                val columnScope = h_2.a
                                val fontSize = J0.s_2.a(16.0f, t_2.b.b())
                                val textStyle = ZiaPredictionTheme.typography.default
                                t0_2.b(
                                    title,
                                    null,
                                    ZiaPredictionTheme.colors.primaryTextColor,
                                    fontSize,
                                    null,
                                    null,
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
                                    textStyle,
                                    composer2,
                                    0,
                                    0,
                                    65522
                                )
                                // These four calls close, in reverse order, the groups opened by
                                // f(-483455358), f(-1323940314), t() and f(2058660585); removing
                                // or reordering one breaks that pairing.
                                composer2.O()
                                composer2.P()
                                composer2.O()
                                composer2.O()
                                if (n_2.I()) n_2.S()
                            },
                            composer3,
                            1572864,
                            41
                        )
                        if (n_2.I()) n_2.S()
                    },
                    composer,
                    200064,
                    18
                )
                if (n_2.I()) n_2.S()
            },
            composer2, 24582, 8
        )
        if (n_2.I()) n_2.S()
    }
    // When z() returns a scope, it reruns Popup with the same arguments and with bit 0 of changed
    // set, passed through A0_2.a.
    val scope = composer2.z()
    if (scope != null) {
        scope.a { composer: l_2, i: Int ->
            Popup(
                title,
                popupPosition,
                visibility,
                onDismiss,
                composer,
                A0_2.a(changed or 1)
            )
        }
    }
}
