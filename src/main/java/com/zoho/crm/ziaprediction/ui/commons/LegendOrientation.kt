/*
 * Two-value choice of legend orientation, vertical or horizontal.
 */
package com.zoho.crm.ziaprediction.ui.commons

enum class LegendOrientation {
    Vertical,
    Horizontal
}
