/*
 * Exception raised when a required application context is null.
 */
package com.zoho.crm.analyticsstudio.exception

class ZCRMInvalidApplicationContextException: ZCRMNonFatalException("Application context must not be null")
