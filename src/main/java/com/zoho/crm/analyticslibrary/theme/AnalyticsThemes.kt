/*
 * Enumerates six named colour choices for the analytics theme.
 */
package com.zoho.crm.analyticslibrary.theme

enum class AnalyticsThemes {
    White, Blue, Red, Green, Pink, Orange;

}
