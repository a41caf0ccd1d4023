package com.zoho.crm.sdk.android.exception

import com.zoho.crm.sdk.android.api.response.CommonAPIResponse.ResponseHeaders
import org.json.JSONObject

/**
 * This class is used to initialize an internal exception of the SDK.
 *
 * @property code The error code.
 * @property errorMsg The error message.
 */
open class ZCRMException : Exception {
    val code: String

    private var baseMessage: String?

    /**
     * Throwable instance.
     */
    internal var originalException: Throwable? = null
    /**
     * Both properties stay mutable after construction, so they may differ from what the
     * constructor was given.
     */
    var errorDetails: JSONObject? = null
    var responseHeaders: ResponseHeaders? = null

    /**
     * The string form of the [originalException] if it is set, else the [baseMessage].
     */
    val errorMsg: String?
        get() {
            // A wrapped Throwable takes priority over the plain message. For wrapping instances,
            // errorMsg is the cause's toString(), such as "java.io.IOException: reset".
            return if (null != originalException) originalException.toString() else baseMessage
        }

    /**
     * This method initializes an instance of [ZCRMException].
     *
     * @param code The error code.
     * @param message The error message.
     */
    constructor(code: String, message: String, errorDetails: JSONObject? = null, responseHeaders: ResponseHeaders? = null) : super(message) {
        this.code = code
        baseMessage = message
        this.errorDetails = errorDetails
        this.responseHeaders = responseHeaders
    }

    /**
     * This method initializes an instance of [ZCRMException] without error details.
     *
     * @param code The error code.
     * @param message The error message.
     */
    constructor(code: String, message: String, responseHeaders: ResponseHeaders? = null) : this(code, message, null, responseHeaders)

    /**
     * This method initializes an instance of [ZCRMException].
     *
     * @param code The error code.
     * @param ex The actual [Throwable] instance.
     */
    internal constructor(code: String, ex: Throwable) : super(ex) {
        // baseMessage stays null here, so errorMsg can only come from ex.
        originalException = ex
        this.code = code
        baseMessage = null
    }

    /**
     * This method returns the [String] representation of the instance.
     */
    @Override
    override fun toString(): String {
        // The prefix is always the ZCRMException class name, even for subclasses. For example,
        // code "INVALID_DATA" with message "bad" gives "...ZCRMException. Caused by : INVALID_DATA
        // - bad".
        var s: String = ZCRMException::class.java.name + ". Caused by : " + code + " - " + errorMsg
        if (errorDetails != null) {
            // An empty details object, {}, is left out, so " - {}" never appears.
            if (errorDetails!!.length() > 0) {
                s = s + " - " + errorDetails.toString()
            }
        }
        return s
    }
}
