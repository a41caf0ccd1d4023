package com.zoho.crm.analyticslibrary.logger

import android.util.Log
import com.zoho.crm.analyticslibrary.client.utils.ZCRMAnalyticsLogger
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents

/**
 * Marked all methods as internal to prevent further class overriding and method invoke outside the library
 */

/**
 * Singleton object used to initializing the logger that print the logs from the library.
 */
object AnalyticsLogger {
    /**
     * Internal variable used to hold the SDK logger class reference. Defaults to a logger that does nothing.
     */
    private var logger: ZCRMAnalyticsLogger =
        object : ZCRMAnalyticsLogger {
            // The default logger discards every message, exception and event, so nothing is
            // printed or forwarded until setLogger supplies a real one.
            override fun printLog(msg: String, level: Int) {
            }

            override fun printErrorLog(exception: Exception) {
            }

            override fun handleNonFatalException(exception: Exception) {
            }

            override fun handleEvent(event: ZCRMAnalyticsScreenEvents) {
            }
        }

    /**
     * Passing events to the logger.
     *
     * @param event ZCRMAnalyticsScreenEvents data
     */
    internal fun handleEvent(event: ZCRMAnalyticsScreenEvents) {
        // Every logging call holds this object's monitor, so two calls through these methods never
        // run the current logger at the same time.
        synchronized(this) {
            logger.handleEvent(event)
        }
    }

    /**
     * Print the actual exception object to the application.
     *
     * @param exception Actual Exception Object.
     */
    internal fun handleNonFatalException(exception: Exception) {
        synchronized(this) { logger.handleNonFatalException(exception) }
    }

    /**
     * Print exception one of the function execution in sdk
     *
     * @param exception Exception of the failed execution
     */
    internal fun logFailureOf(exception: Exception) {
        synchronized(this) { logger.printErrorLog(exception) }
    }

    /**
     * This will print all the logs in the application.
     *
     * @param msg   Message data
     * @param level Type of logger data
     */
    internal fun logInfo(msg: String, level: Int = Log.INFO) {
        synchronized(this) { logger.printLog(msg, level) }
    }

    /**
     * Print Success message of one of the function execution in sdk
     *
     * @param task Name of the executed task
     */
    internal fun logSuccessOf(task: String) {
        // The task name gets " success" appended and is logged at INFO; for example, "fetch"
        // prints "fetch success".
        synchronized(this) { logger.printLog("$task success", Log.INFO) }
    }

    /**
     * Set the custom logger for this library.
     *
     * @param newLogger ZCRMAnalyticsLogger Object
     */
    internal fun setLogger(newLogger: ZCRMAnalyticsLogger) {
        // The new logger is assigned without taking the monitor the logging calls hold; calls made
        // after this use it.
        logger = newLogger
    }
}
