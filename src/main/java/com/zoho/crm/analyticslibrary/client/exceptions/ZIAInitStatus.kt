/*
 * Three-state result of Zia initialization, starting from not yet attempted.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

enum class ZIAInitStatus {
    SUCCESS,
    FAILED,
    YET_TO_INITIALIZE,
}
