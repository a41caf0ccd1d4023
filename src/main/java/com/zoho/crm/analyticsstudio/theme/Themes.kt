package com.zoho.crm.analyticsstudio.theme

/**
 * A theme choice. Its enum name is the value changeTheme stores under ThemeName.
 */
enum class Themes {
    White, Blue, Red, Green, Pink, Orange, Custom;
}
