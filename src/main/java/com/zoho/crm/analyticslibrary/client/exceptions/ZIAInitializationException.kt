/*
 * Zia initialization error carrying a string code, with defaults for both fields.
 */
package com.zoho.crm.analyticslibrary.client.exceptions

class ZIAInitializationException(val code: String = "INITIALIZATION_ERROR", message: String = "Error while initializing ZIA") : Exception(message)
