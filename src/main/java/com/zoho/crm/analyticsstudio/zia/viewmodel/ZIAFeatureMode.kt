/*
 * Enumerates four Zia feature combinations: chat only, call only, all, none.
 */
package com.zoho.crm.analyticsstudio.zia.viewmodel

enum class ZIAFeatureMode {
    ZIA_CHAT_ONLY,
    ZIA_CALL_ONLY,
    ALL,
    NONE
}
