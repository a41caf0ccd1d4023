/*
 * Colour strings in #RRGGBB form, read through Color.parseColor, which throws
 * IllegalArgumentException for a malformed string. The constants are const, so callers inline them
 * and the class holds no state. Some pairs share a value, such as SEARCH_TYPE_WHITE and
 * SEARCH_TYPE_BLACK.
 */
package com.zoho.crm.analyticsstudio.theme

class ZColor {
    /**
     * Being in the companion lets callers write ZColor.NAME without creating an instance.
     */
    companion object {
        //primary color
        const val BLUE = "#0584ff"
        /**
         * BLUE through ORANGE are the primaries that ThemeManager.getPrimaryColor maps from
         * Themes.
         */
        const val GREEN = "#2D9C5b"
        const val PINK = "#e14d7b"
        const val RED = "#EF5351"
        /**
         * Also used for the Custom theme.
         */
        const val ORANGE = "#EE9026"

        const val LIGHT_RED = "#d94e4c"
        const val LIGHT_GREEN = "#2c8751"
        const val LIGHT_BLUE = "#0474e0"
        const val LIGHT_PINK = "#c8456e"
        const val LIGHT_ORANGE = "#de7b0b"

        /**
         * Used for the starting colours in TableTheme and for text in dark tables.
         */
        const val WHITE = "#FFFFFF"
        const val LINE_WHITE = "#f6f6f6"

        /**
         * Text colour in light tables.
         */
        const val BLACK = "#000000"
        const val BACKGROUND_BLACK = "#242424"
        const val LINE_BLACK = "#404040"

        //commonly used hex codes for other components
        const val GRAY = "#646464"
        const val AB_GRAY = "#ababab"
        const val DARK_GRAY = "#545454"
        const val BUTTON_BLACK = "#343434"
        /**
         * Cell background in dark tables.
         */
        const val PALE_BLACK = "#353535"
        /**
         * Cell background in light tables.
         */
        const val PALE_WHITE = "#f9f9f9"
        const val HINT_BLACK = "#b9b9b9"
        /**
         * Header background in light tables.
         */
        const val TABLE_HEADER_GRAY = "#ececec"
        /**
         * Header background in dark tables.
         */
        const val TABLE_HEADER_BLACK = "#181818"
        /**
         * Cell border in light tables.
         */
        const val TABLE_BORDER_GRAY = "#eff2f6"
        /**
         * Cell border in dark tables.
         */
        const val TABLE_HEADER_BORDER_BLACK = "#2c2c2c"
        const val TABLE_CLICKABLE_BLUE_DARK = "#749FC0"
        const val TABLE_CLICKABLE_BLUE_LIGHT = "#1d8aff"
        const val SEARCH_TYPE_WHITE = "#777777"
        const val SEARCH_TYPE_BLACK = "#777777"
        const val SELECT_PORTAL_BLUE_LIGHT = "#1CA2F5"
        const val SELECT_PORTAL_BLUE_DARK = "#1CA2F5"
        const val ZIA_BLUE = "#4e8ae6"
        const val SETTINGS_GRAY_LIGHT = "#818181"
        const val SETTINGS_GRAY_DARK = "#ACACAC"
        const val ALERT_DIALOG_TITLE_LIGHT = "#8f8e94"
        const val ALERT_DIALOG_TEXT_LIGHT = "#727272"
        const val LIGHT_GRAY = "#808080"
        const val REFRESH_TEXT_LIGHT_COLOR = "#0179ff"
        const val REFRESH_TEXT_DARK_COLOR = "#72b5ff"

        //navigation bar color of activities
        const val NAVBAR_GRAY = "#ededed"
        const val ONBOARDING_DOTS_BLUE = "#048dfd"
        const val ONBOARDING_DOTS_LIGHT_BLUE = "#c0d5e5"

        //for ripple effect
        const val RIPPLE_GRAY = "#dcdcdc"
    }
}
