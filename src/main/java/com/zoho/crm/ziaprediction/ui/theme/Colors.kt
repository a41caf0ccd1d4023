/*
 * Defines the palette of the prediction screens and the composition local that carries it.
 * Components read named slots, such as accentColor or cardTextColor, from a Colors value provided
 * through LocalPredictionColors. That local has no default, so reading it with nothing provided
 * fails instead of drawing with fallback colours. As a data class, two palettes with the same slot
 * values are equal.
 */
package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Colors of the prediction screens, in the order ZiaPredictionTheme lists its light and dark
 * palettes.
 */
data class Colors(
    val predictionBackgroundColor: Color,
    val predictionCardBackground: Color,
    val predictionCardSelectedCardBgColor: Color,
    val predictionCardTextColor: Color,
    val predictionCardContentTextColor: Color,
    val predictionTitleBackgroundColor: Color,
    val predictionItemDividerColor: Color,
    val predictionSummaryIconBackground: Color,
    val tableTitleBackgroundColor: Color,
    val tableTitleBorderColor: Color,
    val gridLineColor: Color,
    val tableFooterCellBackgroundColor: Color,
    val primaryTextColor: Color,
    val predictionTitleTextColor: Color,
    val predictionMinimalTextColor: Color,
    val predictionDescriptionTextColor: Color,
    val predictionSubTitleTextColor: Color,
    val predictionCardBottomBorderColor: Color,
    val tableCellBackgroundColor: Color,
    val tableSelectedCellBackgroundColor: Color,
    val tableSelectedCellBorderColor: Color,
    val predictionBottomBarColor: Color,
    val predictionAccuracyColorGreen: Color,
    val predictionAccuracyColorYellow: Color,
    val predictionAccuracyColorRed: Color,
    val errorTextColor: Color,
    val networkAvailableStatusBarBg: Color,
    val networkStatusBarTextColor: Color,
    val predictionTrendsMoreIconColor: Color,
    val networkUnAvailableStatusBarBg: Color,
    val tabSomethingWentWrongTextColor: Color,
    val tabNoNetworkTextColor: Color,
    val legendDividerBg: Color,
    val cardColor: Color,
    val predictionCardSelectedBorderColor: Color,
    val accentColor: Color,
    val plotLineColor: Color,
    val retryButtonColor: Color,
    val barPlotLineColor: Color,
    val textColor: Color,
    val cardTextColor: Color,
    val primaryBackgroundColor: Color,
    val predictionCardAccuracyLevelTextColor: Color,
    val popupBorderColor: Color,
    val predictionChipBackgroundColor: Color,
    val predictionChipTextColor: Color,
    val predictionLineChartColor: Color,
    val linkTextColor: Color,
    val dialogTextButtonColor: Color,
) {
    // A getter, not a constructor parameter, so it is pure white in every palette and takes no
    // part in equals, copy or the component functions.
    val white: Color get() = Color.White
}

/** Provided by ZiaPredictionTheme; reading it outside the theme is an error. */
internal val LocalPredictionColors = staticCompositionLocalOf<Colors> {
    // A static local: providing a different palette recomposes the whole subtree under the
    // provider, not just the places that read it. This lambda runs only when no value has been
    // provided.
    error("Provide colors through ZiaPredictionTheme.")
}
