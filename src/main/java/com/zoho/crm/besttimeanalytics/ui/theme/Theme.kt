/*
 * BTATheme supplies the app's look to everything composed inside it. It chooses a colour palette
 * from the dark-theme flag, builds a fixed set of text styles, and loads the painters used for
 * back, expand and collapse controls and for empty, error and permission states. It then exposes
 * the palette, the text styles, the icons and default elevation, shape and padding values through
 * composition locals. Content reads these values through LocalColors, LocalTypography and the
 * other locals. It only sees them when it is composed inside BTATheme's content lambda.
 */
package com.zoho.crm.besttimeanalytics.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zoho.crm.besttimeanalytics.client.IconResource
import com.zoho.crm.besttimeanalytics.util.ComponentViewType
import com.zoho.crm.besttimeanalytics.util.getFontStyle
import com.zoho.crm.besttimeanalytics.util.getIcon
import com.zoho.crm.besttimeanalytics.util.isDarkTheme

/**
 * Wraps content in the theme. It must be called from a composable context, because it reads
 * composition locals and loads painters. When darkTheme is not passed, isDarkTheme() is evaluated
 * again on each composition of this function.
 */
@Composable
fun BTATheme(
    darkTheme: Boolean = isDarkTheme(),
    content: @Composable () -> Unit
) {
    // Both palettes are static composition locals. Reading .current returns the default Colors
    // built in their factories unless a caller above BTATheme provides a replacement, which lets a
    // host swap either palette without editing this file.
    val colors = if (darkTheme) {
        LocalDarkThemeColors.current
    } else {
        LocalLightThemeColors.current
    }
    // All nine styles take their font family from getFontStyle(), which is called once per style.
    // The description style sets no fontWeight, so its weight comes from any style it is merged
    // with, or otherwise from the text default.
    val typography = Typography(
        toolbarTitle = TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontStyle()
        ),
        cardTitle = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontStyle()
        ),
        default = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = getFontStyle()
        ),
        description = TextStyle(
            fontSize = 12.sp,
            fontFamily = getFontStyle()
        ),
        kpiPrimaryValue = TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = getFontStyle()
        ),
        kpiSecondaryValue = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = getFontStyle()
        ),
        kpiPercentage = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontStyle()
        ),
        kpiPercentageValue = TextStyle(
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontStyle()
        ),
        kpiDescription = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = getFontStyle()
        )
    )

    // getIcon uses the context to turn each IconResource key into a resource id. painterResource
    // then loads that resource, so these fifteen lookups run during composition rather than later.
    val context = LocalContext.current
    val noNetwork = painterResource(getIcon(context, IconResource.NO_NETWORK))
    val noNetworkLayout = painterResource(getIcon(context, IconResource.NO_NETWORK_LAYOUT))
    val defaultProfileIcon = painterResource(getIcon(context, IconResource.DEFAULT_PROFILE_ICON))
    val backIcon = painterResource(getIcon(context, IconResource.BACK_ICON))
    val collapseIcon = painterResource(getIcon(context, IconResource.COLLAPSE_ICON))
    val expandIcon = painterResource(getIcon(context, IconResource.EXPAND_ICON))
    val detailScreenFilterIcon = painterResource(getIcon(context, IconResource.DETAIL_SCREEN_FILTER))
    val noDataAvailable = painterResource(getIcon(context, IconResource.NO_DATA_AVAILABLE))
    val noDonutChartDataAvailable = painterResource(getIcon(context, IconResource.NO_DONUT_CHART_DATA_AVAILABLE))
    val noLineChartDataAvailable = painterResource(getIcon(context, IconResource.NO_LINE_CHART_DATA_AVAILABLE))
    val noBarChartDataAvailable = painterResource(getIcon(context, IconResource.NO_BAR_CHART_DATA_AVAILABLE))
    val noTableChartDataAvailable = painterResource(getIcon(context, IconResource.NO_TABLE_CHART_DATA_AVAILABLE))
    val noPermission = painterResource(getIcon(context, IconResource.NO_PERMISSION))
    val dataCrunching = painterResource(getIcon(context, IconResource.DATA_CRUNCHING))
    val somethingWentWrong = painterResource(getIcon(context, IconResource.SOMETHING_WENT_WRONG))
    // The arguments are positional, so their order must follow Icon's constructor parameters
    // exactly. Most of them share the Painter type, so a mismatch would not fail to compile but
    // would show the wrong image.
    val icon = com.zoho.crm.besttimeanalytics.ui.theme.Icon(
        noNetwork,
        noNetworkLayout,
        defaultProfileIcon,
        backIcon,
        collapseIcon,
        expandIcon,
        detailScreenFilterIcon,
        noDataAvailable,
        noDonutChartDataAvailable,
        noLineChartDataAvailable,
        noTableChartDataAvailable,
        noBarChartDataAvailable,
        noPermission,
        dataCrunching,
        somethingWentWrong
    )
    // The provided values are visible only to content and its descendants. Elevation, Shape and
    // Padding are built with their default constructors on each composition.
    // LocalComponentViewType is not provided here, so inside this theme it keeps its default
    // unless set elsewhere.
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides typography,
        LocalElevation provides Elevation(),
        LocalShape provides Shape(),
        LocalPadding provides Padding(),
        LocalIcon provides icon,
        content = content
    )
}

/**
 * Light palette, held as a static local. Its factory only runs when .current is read without an
 * enclosing provider. Because the local is static, changing a provided value recomposes the whole
 * subtree below the provider rather than only the composables that read it.
 */
val LocalLightThemeColors = staticCompositionLocalOf {
    Colors(
        primary = Color(0xfff8f8f8),
        onPrimary = Color(0xffffffff),
        background = Color(0xffdae6fe),
        onBackground = Color(0xffffffff),
        surface = Color(0x40000000),
        iconPrimary = Color(0xffffffff),
        iconSecondary = Color(0xfffafcff),
        iconDisabled = Color(0xffc8dbed),
        selectedNavigationText = Color(0x00c8dbed),
        unSelectedNavigationText = Color(0xffb8e7ad),
        outgoingCallText = Color(0x00b8e7ad),
        incomingCallText = Color(0xfff6e99f),
        missedCallText = Color(0x00f6e99f),
        cardBackground = Color(0xffedf1f4),
        subtitle1 = Color(0xfff4f6f8),
        backgroundCardDividerColor = Color(0xa1e0eaf3),
        appbarBackgroundColor = Color(0xfff4f6f8),
        appbarTitle = Color(0xffdae6fe),
        border = Color(0xffd9e1ef),
        transparent = Color(0xffe8f0f8),
        subtitle2 = Color(0xfff4f6f8),
        avatarText = Color(0xffb5b5b5),
        placeholder = Color(0xffffffff),
        subtitle3 = Color(0xfff4f6f8),
        searchViewIcon = Color(0xff1c2e53),
        subtitle4 = Color(0xff0584ff),
        divider = Color(0xff0584ff),
        dividerText = Color(0x264584fa),
        sidebarBackground = Color(0xffffffff),
        homeListText = Color(0xff000000),
        switchColorButton = Color(0x264584fa),
        switchColorButtonText = Color(0xff000000),
        subtitleColor = Color(0x99101c35),
        subtitleBlackColor = Color(0xffa6aab4),
        searchHintTextColor = Color(0xffeff4f6),
        removeSearchBarIcon = Color(0xffffffff),
        errorBackgroundColor = Color(0xfff2f7fb),
        gradientEndFirst = Color(0xff0584ff),
        gradientEndSecond = Color(0xffeff2f6),
        editFieldText = Color(0xffeff2f6),
        editFieldRequiredColor = Color(0xffa0b3d8),
    )
}

/**
 * Dark counterpart of the light palette. It fills the same Colors fields, so BTATheme can swap
 * palettes without any reader changing which field it uses.
 */
val LocalDarkThemeColors = staticCompositionLocalOf {
    Colors(
        primary = Color(0xff071022),
        onPrimary = Color(0xff101c35),
        background = Color(0xff071022),
        onBackground = Color(0xff1c2e53),
        surface = Color(0x60000000),
        iconPrimary = Color(0xff1c2e53),
        iconSecondary = Color(0xff192848),
        iconDisabled = Color(0xff547ca7),
        selectedNavigationText = Color(0x00547ca7),
        unSelectedNavigationText = Color(0xff54a798),
        outgoingCallText = Color(0x0054a798),
        incomingCallText = Color(0xff937e49),
        missedCallText = Color(0x00937e49),
        cardBackground = Color(0xff547ca7),
        subtitle1 = Color(0xff101c35),
        backgroundCardDividerColor = Color(0xff101c35),
        appbarBackgroundColor = Color(0xff22365e),
        appbarTitle = Color(0xff1f3258),
        border = Color(0xff28385c),
        transparent = Color(0xff232a43),
        subtitle2 = Color(0xc91a2b4a),
        avatarText = Color(0xff2a354b),
        placeholder = Color(0xff2e3f69),
        subtitle3 = Color(0xff1e1d2b),
        searchViewIcon = Color(0xffffffff),
        subtitle4 = Color(0xff0584ff),
        divider = Color(0xffffffff),
        dividerText = Color(0xff03070f),
        sidebarBackground = Color(0xff000000),
        homeListText = Color(0xffd6dce5),
        switchColorButton = Color(0xff19294d),
        switchColorButtonText = Color(0xffffffff),
        subtitleColor = Color(0x99ffffff),
        subtitleBlackColor = Color(0xff7c799b),
        searchHintTextColor = Color(0xff142641),
        removeSearchBarIcon = Color(0xff101c35),
        errorBackgroundColor = Color(0xff132343),
        gradientEndFirst = Color(0xff0584ff),
        gradientEndSecond = Color(0x1a3384ff),
        editFieldText = Color(0xff3384ff),
        editFieldRequiredColor = Color(0xff364462),
    )
}

/**
 * Defaults to ComponentViewType.UnKnown for any composable not inside a provider of this local,
 * since BTATheme does not provide it.
 */
val LocalComponentViewType = staticCompositionLocalOf { ComponentViewType.UnKnown }
