/*
 * Lists the distinct failure kinds that SDK initialization can report, one constant each.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

enum class ZCRMAnalyticsInitException {
    NO_PERMISSION,
    API_REQUEST_FAILURE,
    FEATURE_NOT_SUPPORTED,
    NO_NETWORK,
    SESSION_EXPIRY,
    SDK_INITIALIZATION_ERROR,
    INVALID_PORTAL_ID, INVALID_LOGIN,
}
