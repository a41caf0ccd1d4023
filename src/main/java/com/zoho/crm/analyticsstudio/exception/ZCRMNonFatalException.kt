/*
 * Base non-fatal exception; the two-argument form produces the message "code :: message".
 */
package com.zoho.crm.analyticsstudio.exception

open class ZCRMNonFatalException: Exception {
    constructor(code: String, message: String) : super("$code :: $message")
    constructor(message: String) : super(message)
}
