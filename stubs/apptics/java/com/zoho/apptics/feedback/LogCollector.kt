// Stand-in for the feedback core: the logs a feedback can carry, the core's console log lines and the crash reports it stored.
package com.zoho.apptics.feedback

import com.zoho.apptics.core.Apptics
import crashdata.CrashRepository
import crashreport.AppticsCore
import logging.AppticsLogger
import java.util.Date

object LogCollector {
    /**
     * A line of a log; a separator heads the lines of one report.
     */
    class LogEntry(private val value: String, val isSeparator: Boolean) {
        fun text(): String = value
    }

    fun isLogsEnabled(): Boolean = Apptics.isConsoleLogsEnabled

    fun isCrashReportsEnabled(): Boolean =
        AppticsCore.isStarted && CrashRepository.get(AppticsCore.context()).entries().isNotEmpty()

    fun logs(): List<LogEntry> = AppticsLogger.lines().map { LogEntry(it, false) }

    /**
     * Each stored crash or non-fatal: a separator with its kind and time, then its lines.
     */
    fun diagnosticLogs(): List<LogEntry> {
        if (!AppticsCore.isStarted) return emptyList()
        return CrashRepository.get(AppticsCore.context()).entries().flatMap { entry ->
            val data = entry.optJSONObject("data")
            val text = data?.optString("stacktrace")?.takeIf { it.isNotEmpty() } ?: data?.toString().orEmpty()
            listOf(LogEntry("${entry.optString("type")} ${Date(entry.optLong("time"))}", true)) +
                text.lines().filter { it.isNotBlank() }.map { LogEntry(it, false) }
        }
    }
}
