package com.zoho.crm.analyticslibrary.client.exceptions

/**
 * Exception when SDK is not initialized yet.
 */
class SDKInitializationException(val code: String="SDK_INITIALIZATION_ERROR", message: String ="SDK must be initialized before calling this function."): Exception(message)
