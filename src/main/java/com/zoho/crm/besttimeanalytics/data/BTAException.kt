/*
 * Lists the kinds of failure that the analytics data layer reports.
 */
package com.zoho.crm.besttimeanalytics.data

enum class BTAException {
    NO_NETWORK,
    NO_NETWORK_ON_REFRESH,
    API_REQUEST_FAILED,
    NO_DATA,
    NO_FILTER_DATA,
    NO_PERMISSION,
    DATA_CRUNCHING,
    SOMETHING_WENT_WRONG,
}
