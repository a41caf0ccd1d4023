// Stand-in for the analytics core: its debug log.
package logging

import android.util.Log

object AppticsLogger {
    fun log(message: String) {
        Log.d("Apptics", message)
    }
}
