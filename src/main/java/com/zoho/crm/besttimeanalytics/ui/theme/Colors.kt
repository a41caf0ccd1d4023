/*
 * Holds one theme's palette as an immutable set of named colour slots, plus derived role
 * properties that the Best Time Analytics screens read. Every slot defaults to Color.Unspecified,
 * so a palette that omits a slot also leaves unspecified every role mapped to it. The role getters
 * keep no state and read their slot on each access, so a copy() with changed slots changes the
 * roles too. The heat-map and network-bar roles are fixed colours, the same in every palette.
 */
package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Palette of the Best Time Analytics screens. The palettes (Theme.kt) and the fallback (ColorsKt.kt)
 * fill the named slots; the screens read the roles below, each taken from one slot.
 */
data class Colors(
    val primary: Color = Color.Unspecified,
    val primaryVariant: Color = Color.Unspecified,
    val onPrimary: Color = Color.Unspecified,
    val secondary: Color = Color.Unspecified,
    val secondaryVariant: Color = Color.Unspecified,
    val onSecondary: Color = Color.Unspecified,
    val success: Color = Color.Unspecified,
    val error: Color = Color.Unspecified,
    val warning: Color = Color.Unspecified,
    val toolbarBackground: Color = Color.Unspecified,
    val background: Color = Color.Unspecified,
    val surface: Color = Color.Unspecified,
    val onBackground: Color = Color.Unspecified,
    val onSurface: Color = Color.Unspecified,
    val onTintedBackground: Color = Color.Unspecified,
    val onTintedSurface: Color = Color.Unspecified,
    val subtitle: Color = Color.Unspecified,
    val errorDisabled: Color = Color.Unspecified,
    val disable: Color = Color.Unspecified,
    val positiveInactive: Color = Color.Unspecified,
    val cardBorder: Color = Color.Unspecified,
    val errorBorder: Color = Color.Unspecified,
    val positiveBorder: Color = Color.Unspecified,
    val neutralBorder: Color = Color.Unspecified,
    val onDisableBackground: Color = Color.Unspecified,
    val placeholderBackground: Color = Color.Unspecified,
    val onErrorBackground: Color = Color.Unspecified,
    val onErrorSurface: Color = Color.Unspecified,
    val onWarningBackground: Color = Color.Unspecified,
    val onSuccessBackground: Color = Color.Unspecified,
    val warningDisable: Color = Color.Unspecified,
    val successDisable: Color = Color.Unspecified,
    val onColorSelectionBorder: Color = Color.Unspecified,
    val true_: Color = Color.Unspecified,
    val false_: Color = Color.Unspecified,
    val daysText: Color = Color.Unspecified,
    val datesText: Color = Color.Unspecified,
    val toolTipText: Color = Color.Unspecified,
    val monthText: Color = Color.Unspecified,
    val iconPrimary: Color = Color.Unspecified,
    val iconSecondary: Color = Color.Unspecified,
    val iconDisabled: Color = Color.Unspecified,
    val selectedNavigationText: Color = Color.Unspecified,
    val unSelectedNavigationText: Color = Color.Unspecified,
    val outgoingCallText: Color = Color.Unspecified,
    val incomingCallText: Color = Color.Unspecified,
    val missedCallText: Color = Color.Unspecified,
    val cardBackground: Color = Color.Unspecified,
    val subtitle1: Color = Color.Unspecified,
    val backgroundCardDividerColor: Color = Color.Unspecified,
    val appbarBackgroundColor: Color = Color.Unspecified,
    val appbarTitle: Color = Color.Unspecified,
    val border: Color = Color.Unspecified,
    val transparent: Color = Color.Unspecified,
    val subtitle2: Color = Color.Unspecified,
    val avatarText: Color = Color.Unspecified,
    val placeholder: Color = Color.Unspecified,
    val subtitle3: Color = Color.Unspecified,
    val searchViewIcon: Color = Color.Unspecified,
    val subtitle4: Color = Color.Unspecified,
    val divider: Color = Color.Unspecified,
    val dividerText: Color = Color.Unspecified,
    val sidebarBackground: Color = Color.Unspecified,
    val homeListText: Color = Color.Unspecified,
    val switchColorButton: Color = Color.Unspecified,
    val switchColorButtonText: Color = Color.Unspecified,
    val subtitleColor: Color = Color.Unspecified,
    val subtitleBlackColor: Color = Color.Unspecified,
    val searchHintTextColor: Color = Color.Unspecified,
    val removeSearchBarIcon: Color = Color.Unspecified,
    val errorBackgroundColor: Color = Color.Unspecified,
    val gradientEndFirst: Color = Color.Unspecified,
    val gradientEndSecond: Color = Color.Unspecified,
    val editFieldText: Color = Color.Unspecified,
    val editFieldRequiredColor: Color = Color.Unspecified,
) {
    // Roles start here. They are getters, not constructor parameters, so copy(), equals and
    // hashCode ignore them.
    val primaryTextColor: Color get() = homeListText
    val secondaryTextColor: Color get() = subtitleColor
    val primaryBackground: Color get() = primary
    val iconColor: Color get() = searchViewIcon
    // bestTimeBorderColor reads unSelectedNavigationText and differentTimeBorderColor reads
    // incomingCallText, so changing either of those slots also moves a KPI border.
    val bestTimeBorderColor: Color get() = unSelectedNavigationText
    val differentTimeBorderColor: Color get() = incomingCallText
    val overallDataBorderColor: Color get() = iconDisabled
    // The KPI cards draw their border as a two-stop gradient of these pairs
    val bestTimeBorderColor1: Color get() = bestTimeBorderColor
    // Example: a palette whose gradientEndFirst is blue gives a best-time border running from
    // unSelectedNavigationText to blue, and the same blue also tints KPI icons, dialog text
    // buttons and retry buttons.
    val bestTimeBorderColor2: Color get() = gradientEndFirst
    val differentTimeBorderColor1: Color get() = differentTimeBorderColor
    val differentTimeBorderColor2: Color get() = gradientEndSecond
    val overallDataBorderColor1: Color get() = overallDataBorderColor
    // border backs many roles: this second gradient stop, grid lines, KPI dividers, and the
    // filter, popup and table-title borders, so changing border recolours all of them.
    val overallDataBorderColor2: Color get() = border
    val gridLineColor: Color get() = border
    val tableTitleBackground: Color get() = background
    val tableCellBackgroundColor: Color get() = cardBackground
    // Heat map colour axes, lowest to high: failed activities in reds, customer interactions in blues
    val failedHeatmapLowestColor: Color get() = Color(0xFFFDE8E8)
    val failedHeatmapLowColor: Color get() = Color(0xFFF9B4B4)
    val failedHeatmapMediumColor: Color get() = Color(0xFFF27474)
    val failedHeatmapHighColor: Color get() = Color(0xFFE03B3B)
    val cxHeatmapLowestColor: Color get() = Color(0xFFE3F1FD)
    val cxHeatmapLowColor: Color get() = Color(0xFFA5D6FE)
    val cxHeatmapMediumColor: Color get() = Color(0xFF5AAEF5)
    val cxHeatmapHighColor: Color get() = Color(0xFF1E7FD9)
    val kpiValueBg: Color get() = background
    // The KPI card fills read the iconSecondary and subtitle1 slots, not a background slot, so
    // those two slots also decide the card colours.
    val kpiCardPrimaryBg: Color get() = iconSecondary
    val kpiCardSecondaryBg: Color get() = subtitle1
    val kpiDividerColor: Color get() = border
    val kpiIconTint: Color get() = gradientEndFirst
    // Selected filter chips use a subtitle4 fill with onPrimary text. Unselected chips use an
    // errorBackgroundColor fill with homeListText, the same slot as primaryTextColor.
    val filterSelectedBg: Color get() = subtitle4
    val filterSelectedText: Color get() = onPrimary
    val filterUnSelectedBg: Color get() = errorBackgroundColor
    val filterUnSelectedText: Color get() = homeListText
    val filterBorderColor: Color get() = border
    // The sheet fill reads the onBackground slot and its shadow reads surface, not the background
    // slot.
    val bottomSheetBackground: Color get() = onBackground
    val bottomSheetShadow: Color get() = surface
    // Screen, category and legend dividers share one slot, so no palette can colour them apart.
    val screenDividerBg: Color get() = backgroundCardDividerColor
    val categoryDividerBg: Color get() = backgroundCardDividerColor
    val legendDividerBg: Color get() = backgroundCardDividerColor
    val categorySelectedBackground: Color get() = switchColorButton
    val popupBorderColor: Color get() = border
    val tableTitleBorderColor: Color get() = border
    val dialogTextButtonColor: Color get() = gradientEndFirst
    val retryButtonColor: Color get() = gradientEndFirst
    val errorTextColor: Color get() = subtitleBlackColor
    // The network status bar colours are fixed literals as well, independent of the palette.
    val networkAvailableStatusBarBg: Color get() = Color(0xFF3AC85E)
    val networkUnAvailableStatusBarBg: Color get() = Color(0xFFE82A4F)
}
