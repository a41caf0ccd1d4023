/*
 * Hands out chart series colors by walking a fixed list of hex strings with one cursor,
 * palettePosition. The cursor lives in the companion and is shared by every instance and by both
 * palette methods, so each call continues where the previous call ended. getHIChartPaletteColors
 * returns the hex strings, and getPaletteColors parses them to color ints. The companion also
 * holds a cohort palette taken from the SDK's UI configuration, plus named hex constants for
 * theming.
 */
package com.zoho.crm.analyticslibrary.theme

import android.graphics.Color
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK

class ZColor {

    /*
    * Returns the next [count] palette colors as hex strings, cycling through the shared palette.
    * */

    fun getHIChartPaletteColors(count: Int): ArrayList<String> {
        // With count 0 the loop adds nothing and an empty list is returned.
        val list = arrayListOf<String>()
        // Each pass reads the entry at the cursor and advances the cursor modulo the list size, so
        // it stays within the 29 entries. Example: cursor 0 and count 30 takes indices 0 through
        // 28 and then index 0 again.
        for (i in 0 until count) {
            val color = paletteList[palettePosition % paletteList.size]
            palettePosition = (palettePosition + 1) % paletteList.size
            list.add(color)
        }
        // Replace the last color when it matches the first one
        if (list.isNotEmpty() && list.first() == list.last()) {
            list.removeAt(list.size - 1)
            val color = paletteList[palettePosition % paletteList.size]
            palettePosition = (palettePosition + 1) % paletteList.size
            list.add(color)
        }
        return list
    }

    /*
    * Returns the next [count] palette colors, cycling through the shared palette.
    * */

   fun getPaletteColors(count: Int): List<Int> {
        val list = arrayListOf<Int>()
        for (i in 0 until count) {
            // Color.parseColor accepts the #RRGGBB entries here; this method has no
            // first-equals-last check, so a count above 29 repeats colors.
            val color = Color.parseColor(paletteList[palettePosition % paletteList.size])
            palettePosition = (palettePosition + 1) % paletteList.size
            list.add(color)
        }
        return list
    }



    companion object {
        /**
         * Shared cursor into paletteList, kept below paletteList.size by the modulo in both
         * methods.
         */
        private var palettePosition = 0
        internal val paletteList = listOf(
            "#e06055",
            "#f06292",
            "#eb80c4",
            "#8e6cca",
            "#5491f5",
            "#44bff8",
            "#42cde0",
            "#42b1a7",
            "#5fd39a",
            "#96ca5b",
            "#d1de4d",
            "#fed729",
            "#f5bb1f",
            "#fd825a",
            "#a17d70",
            "#C062B0",
            "#02CEC9",
            "#81ECEC",
            "#75B8FF",
            "#ff8751",
            "#00b98b",
            "#ff5e93",
            "#b179de",
            "#00b8c5",
            "#63ace7",
            "#6871ff",
            "#dd4db5",
            "#87a3ac",
            "#ff8084"

        )

        /**
         * Evaluated once, when the companion's properties are initialized, by reading the cohort
         * palette from the SDK singleton's UI configs.
         */
        internal val cohortPaletteList  = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getCohortColorPalette()

        /**
         * These are strings rather than color ints, so callers must parse them, e.g. with
         * Color.parseColor.
         */
        const val BLUE = "#0584ff"
        const val WHITE = "#FFFFFF"
        const val RED = "#EF5351"
        const val PINK = "#e14d7b"
        const val GRAY = "#646464"
        const val YELLOW = "#ffb727"
        const val BLACK = "#000000"
        const val DARK_GRAY = "#545454"
        const val GREEN = "#2D9C5b"
        const val HINT_BLACK = "#c2c2c2"
        const val AB_GRAY = "#ababab"
        const val PALE_WHITE = "#f9f9f9"
        const val LINE_WHITE = "#f6f6f6"
        const val LINE_BLACK = "#404040"
        const val BORDER_WHITE = "#ebebeb"
        const val HICHART_GRID_LIGHT = "#f6f6f6"
        const val HICHART_GRID_DARK = "#404040"
        /**
         * This and the next constant use the eight-digit form with the alpha byte first, which
         * Color.parseColor also accepts.
         */
        const val BLACK_80 = "#CC000000"
        const val WHITE_80 = "#CCFFFFFF"
        const val PALE_GREEN = "#56dd6f"
        const val PALE_ORANGE = "#ff4437"
        const val PALE_PINK = "#ff3460"
        const val PALE_BLACK = "#353535"
        const val PALE_BLUE = "#65cdfa"
        const val PALE_RED = "#E90502"
        const val BACKGROUND_BLACK = "#242424"
        const val DARK_THEME_BLUE = "#54AEF8"
        const val BUTTON_BLACK = "#343434"
        const val NAVBAR_GRAY = "#ededed"
        const val ORANGE = "#EE9026"
        const val DARK_MODE_HEADER_BG_BLACK = "#2E2E2E"
        const val RIPPLE_GRAY = "#dcdcdc"
        const val TOOLTIP_BORDER_GRAY = "#dedede"
        const val GRAY_DARK_THEME = "#353535"
        const val HIGHLIGHT_DARK = "#1F3258"
        const val SEARCH_TYPE_BLACK = "#777777"
        const val SEARCH_TYPE_WHITE = "#777777"
        const val HIGHLIGHT_LIGHT = "#F2F4F9"
        const val ZIA_BLUE = "#4e8ae6"
        const val TABLE_CLICKABLE_BLUE_DARK = "#54AEF8"
        const val TABLE_CLICKABLE_BLUE_LIGHT = "#1d8aff"
        const val FUNNEL_STAGE_GRAY = "#666666"
        const val FUNNEL_ARROW_GRAY = "#707070"
        const val FUNNEL_BLUE = "#4a90e2"
        const val FUNNEL_HEADER_ROW_LIGHT = "#f1f3f6"
        const val COMAPARATOR_HEADER_ROW_DARK = "#262626"
        const val TABLE_HEADER_BLACK = "#181818"
        const val TABLE_HEADER_BORDER_BLACK = "#2c2c2c"
        const val GRAY_88 = "#888888"
        const val CARD_BACKGROUND_BLACK = "#141414"
        const val ONBOARDING_DOTS_BLUE = "#048dfd"
        const val ONBOARDING_DOTS_LIGHT_BLUE = "#c0d5e5"
        const val REFRESH_TEXT_LIGHT_COLOR = "#0179ff"
        const val REFRESH_TEXT_DARK_COLOR = "#72b5ff"
        const val ANOMALY_RED = "#FF9393"
        const val ANOMALY_GREEN = "#A3FFA3"
        const val BLUISH_BLACK = "#172B55"
        const val PURPLEISH_BLACK = "#3D3E57"
        const val ALERT_DIALOG_TITLE_LIGHT= "#8f8e94"
        const val ALERT_DIALOG_TEXT_LIGHT= "#727272"
        const val REPORT_TOAST_DARK_BACKGROUND= "#493131"
        const val REPORT_TOAST_DARK_TEXT= "#ffa0a0"
        const val REPORT_TOAST_LIGHT_BACKGROUND= "#ffefef"
        const val REPORT_TOAST_LIGHT_TEXT= "#9d3f3f"
        const val TABLE_HEADER_GRAY="#ececec"
        const val TABLE_BORDER_GRAY="#eff2f6"
        const val HICHART_NEEDLE_COLOR="#88B8E0"
        const val HEATMAP_HIGHLIGHT_DARK="#172B55"
        const val HEATMAP_HIGHLIGHT_LIGHT="#E7F0F5"
        const val TARGETMETER_RED = "#ff4437"
        const val TARGETMETER_BLUE = "#0179ff"
        const val LIGHT_RED = "#d94e4c"
        const val LIGHT_ORANGE = "#de7b0b"
        const val LIGHT_GREEN = "#2c8751"
        const val LIGHT_PINK = "#c8456e"
        const val LIGHT_BLUE = "#0474e0"
        const val LIGHT_GRAY = "#808080"

    }
}
