/*
 * Thrown when an SDK function is called before initialization, with overridable code.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

class ZIASDKNotInitializedException(val code: String = "SDK_INITIALIZATION_ERROR",  message: String = "SDK must be initialized before calling this function.") : Exception(message)
