/*
 * Font weights that can be requested when asking for a typeface.
 */
package com.zoho.crm.ziaprediction.data.configs

enum class Style {

    REGULAR,
    SEMI_BOLD,
    BOLD

}
