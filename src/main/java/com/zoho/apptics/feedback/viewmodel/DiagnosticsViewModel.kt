package com.zoho.apptics.feedback.viewmodel

import androidx.lifecycle.ViewModel
import com.zoho.apptics.feedback.LogCollector

/**
 * Lines of the diagnostics screen: the console logs, or the crash reports with a section line
 * heading each report.
 */
class DiagnosticsViewModel : ViewModel() {
    class LogLine(val text: String, val isSection: Boolean)

    val logs = mutableListOf<LogLine>()

    fun generateLogs(isLogs: Boolean) {
        logs.clear()
        val entries = if (isLogs) LogCollector.logs() else LogCollector.diagnosticLogs()
        entries.mapTo(logs) { LogLine(it.text(), it.isSeparator) }
    }
}
