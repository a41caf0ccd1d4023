/*
 * Failure categories carried by VocResult.Error alongside its message.
 */
package com.zoho.crm.analyticslibrary.voc.data.model

enum class VocException {
    NO_DATA,
    NO_NETWORK_AVAILABLE,
    NO_NETWORK_ON_REFRESH,
    API_REQUEST_FAILED,
    SOMETHING_WENT_WRONG,
    NO_PERMISSION
}
