/*
 * Two-valued direction of a trend, either upward or downward.
 */
package com.zoho.crm.ziaprediction.ui.componentlist_screen

internal enum class TrendType {
    UpTrend,
    DownTrend
}
