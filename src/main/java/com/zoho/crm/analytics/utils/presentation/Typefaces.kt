/*
 * Holds regular, semi-bold and bold faces; DEFAULT uses platform faces, with semi-bold and bold
 * both default bold.
 */
package com.zoho.crm.analytics.utils.presentation

import android.graphics.Typeface

data class Typefaces(
    val regular: Typeface,
    val semiBold: Typeface,
    val bold: Typeface
) {
    internal companion object {
        internal val DEFAULT = Typefaces(
            regular = Typeface.DEFAULT,
            semiBold = Typeface.DEFAULT_BOLD,
            bold = Typeface.DEFAULT_BOLD
        )
    }
}
