/*
 * Parses the three shared default colors for positive, negative and neutral outcomes once, when
 * the object is first accessed.
 */
package com.zoho.crm.charts.commons

import android.graphics.Color

internal object Colors {
    val positiveColor: Int = Color.parseColor("#3EA953")
    val negativeColor: Int = Color.parseColor("#EA4435")
    val neutralColor: Int = Color.parseColor("#F6BC08")
}
