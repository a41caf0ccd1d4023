/*
 * Groups color ints with data-class equality and copy(); an omitted radialMenuGradientColor gets a
 * pair parsed from two hex strings.
 */
package com.zoho.crm.analyticslibrary.theme


import android.graphics.Color

data class CustomTheme(
    val primaryColor: Int,
    val secondaryColor: Int,
    val tableSelectionOutlineColor: Int,
    val tableSelectionBackgroundColor: Int,
    val radialMenuGradientColor: Pair<Int, Int> = Pair(Color.parseColor("#4a90e1"), Color.parseColor("#24d6aa")))
