package com.zoho.crm.ziaprediction.di

/**
 * Object to check internet access of the device
 */
interface NetworkChecker {

    /**
     * Checks if internet is available
     *
     * @return true if internet is available
     */
    fun isInternetAvailable(): Boolean

}
