package com.zoho.crm.sdk.android.api.handler

import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * Reduces the currency list to the single base currency for a ResponseCallback.
 */
class GetBaseCurrencyCallback(private val responseCallback: ResponseCallback<ZCRMCurrency>) :
    DataCallback<BulkAPIResponse, List<ZCRMCurrency>> {

    /**
     * This method triggers once the data is received and passes received data to the clients.
     *
     * @param response       Response containing success data.
     * @param currencies List of currencies.
     */
    override fun completed(response: BulkAPIResponse, currencies: List<ZCRMCurrency>)
    {
        // Only the first currency with isBase set is passed on; the loop stops there, so any later
        // base entries are ignored.
        for (currency in currencies) {
            if (currency.isBase) {
                responseCallback.completed(currency)
                break
            }
        }
    }

    /**
     * This method triggers when there is a failure in receiving data.
     *
     * @param e Exception containing error data
     */
    override fun failed(e: ZCRMException)
    {
        ZCRMLogger.logError(e)
        responseCallback.failed(e)
    }
}
