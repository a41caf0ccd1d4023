/*
 * Routes SDK messages through one java.util.logging logger, with each record prefixed by
 * "ZCRM_SDK_LOG :::". initLogger takes the minimum level from ZCRMSDKClient.configs, so records
 * below that level are dropped once it has run.
 */
package com.zoho.crm.sdk.android.exception

import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import java.util.logging.ConsoleHandler
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.Logger

class ZCRMLogger {
    companion object {
        private val logger = Logger.getLogger(ZCRMLogger::class.java.name)

        fun logDebug(message: String?) {
            logger.log(Level.FINE, "ZCRM_SDK_LOG ::: $message")
        }

        fun logVerbose(message: String?) {
            // Level.ALL is the lowest possible level, so this record passes only when the logger's
            // level is ALL.
            logger.log(Level.ALL, "ZCRM_SDK_LOG ::: $message")
        }

        fun logInfo(message: String?) {
            logger.log(Level.INFO, "ZCRM_SDK_LOG ::: $message")
        }

        fun logWarning(message: String?) {
            logger.log(Level.WARNING, "ZCRM_SDK_LOG ::: $message")
        }

        fun logError(message: String?) {
            logger.log(Level.SEVERE, "ZCRM_SDK_LOG ::: $message")
        }

        fun logError(ex: Throwable?) {
            // The class, method and line that are reported come from a fixed depth of the current
            // thread's stack.
            val stackElement = Thread.currentThread().stackTrace[3]
            val callerClassName = stackElement.className
            val callerMethodName = stackElement.methodName
            val callerLineNumber = stackElement.lineNumber
            val caller = "$callerClassName.$callerMethodName:$callerLineNumber"
            logger.log(Level.SEVERE, "ZCRM_SDK_LOG :::  in $caller ::: $ex")
            if (ZCRMSDKClient.configs.printStackTrace && ex != null) {
                ex.printStackTrace()
            }
        }

        /**
         * The same minimum level is set on both the handler and the logger. Each call attaches one
         * more ConsoleHandler.
         */
        fun initLogger() {
            val consoleHandler: Handler = ConsoleHandler()
            val configs = ZCRMSDKClient.configs
            consoleHandler.level = configs.minLogLevel
            logger.addHandler(consoleHandler)
            logger.level = configs.minLogLevel
        }
    }
}
