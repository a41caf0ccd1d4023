/*
 * Installs itself as the process-wide default uncaught exception handler when constructed, then
 * handles each crash on a background coroutine. Registered listeners are told about the crash
 * first, in turn, before control passes to the handler given at construction, or the process is
 * killed.
 */
package app.crash

import android.os.Process
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.logging.Logger

class CrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) :
    Thread.UncaughtExceptionHandler {
    init {
        // Constructing an instance is enough to replace the default handler for every thread.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private val listeners: MutableList<AnimatorHelper> = ArrayList()
    private val mutex = Mutex()

    fun addListener(listener: AnimatorHelper) {
        listeners.add(listener)
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        // Work moves to Dispatchers.Default, so the crashing thread returns from this method
        // straight away.
        CoroutineScope(Dispatchers.Default).launch {
            // The mutex makes crashes from several threads run the listeners and hand-off one
            // crash at a time.
            mutex.withLock {
                Logger.log("AppticsCrashTracker: Entered Mutex")
                for (listener in listeners) {
                    Logger.log("AppticsCrashTracker: Crash Processing")
                    listener.onCrash(thread, error)
                }
                // Another CrashHandler is not chained into; in that case, or with no handler, the
                // process is killed instead.
                if (defaultHandler != null && defaultHandler !is CrashHandler) {
                    Logger.log("AppticsCrashTracker: Call to system exception handler")
                    defaultHandler.uncaughtException(thread, error)
                } else {
                    Logger.log("AppticsCrashTracker: Call to kill process")
                    Process.killProcess(Process.myPid())
                }
            }
        }
    }
}
