// Stand-in for the analytics core: its debug log, whose lines it also keeps while console logs are shared.
package logging

import android.util.Log
import com.zoho.apptics.core.Apptics

object AppticsLogger {
    private const val MAX_LINES = 500
    private val lines = ArrayDeque<String>()

    fun log(message: String) {
        Log.d("Apptics", message)
        if (Apptics.isConsoleLogsEnabled) {
            synchronized(lines) {
                lines.addLast(message)
                if (lines.size > MAX_LINES) lines.removeFirst()
            }
        }
    }

    /**
     * The lines kept, oldest first.
     */
    fun lines(): List<String> = synchronized(lines) { lines.toList() }
}
