/*
 * Declares preview component kinds: HOME_PAGE_DASHBOARD, plus UNKNOWN for anything else.
 */
package com.zoho.crm.analyticslibrary.client.configs

enum class PreviewComponentType {
    HOME_PAGE_DASHBOARD,
    UNKNOWN;

}
