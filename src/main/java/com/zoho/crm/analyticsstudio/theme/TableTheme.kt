/*
 * Holds the current table colours as process-wide mutable state. All five colours start as white
 * until setColorTheme or setDarkTheme runs. Each of those methods overwrites all five values at
 * once, so readers see the mode that was applied last.
 */
package com.zoho.crm.analyticsstudio.theme

import android.graphics.Color

internal object TableTheme {
    /**
     * Light palette: gray header with black text, and pale white cells with light gray borders.
     */
    internal fun setColorTheme(){
        headerBackground = Color.parseColor(ZColor.TABLE_HEADER_GRAY)
        headerTextColor = Color.parseColor(ZColor.BLACK)
        dataBackground = Color.parseColor(ZColor.PALE_WHITE)
        dataBorder = Color.parseColor(ZColor.TABLE_BORDER_GRAY)
        dataTextColor = Color.parseColor(ZColor.BLACK)
    }

    /**
     * Dark palette: near-black header and cells with white text.
     */
    internal fun setDarkTheme(){
        headerBackground = Color.parseColor(ZColor.TABLE_HEADER_BLACK)
        headerTextColor = Color.parseColor(ZColor.WHITE)
        dataBackground = Color.parseColor(ZColor.PALE_BLACK)
        dataBorder = Color.parseColor(ZColor.TABLE_HEADER_BORDER_BLACK)
        dataTextColor = Color.parseColor(ZColor.WHITE)
    }

    /**
     * These starting values hold until one of the two methods above is called. The private setters
     * leave those methods as the only way to change the palette.
     */
    var dataBorder = Color.parseColor(ZColor.WHITE)
        private set
    var dataBackground = Color.parseColor(ZColor.WHITE)
        private set
    var dataTextColor = Color.parseColor(ZColor.WHITE)
        private set
    var headerBackground = Color.parseColor(ZColor.WHITE)
        private set
    var headerTextColor = Color.parseColor(ZColor.WHITE)
        private set
}
