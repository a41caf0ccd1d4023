// Stand-in for the crash core: the started application, its resumed activity and the crash handler.
package crashreport

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import crashdata.CrashRepository
import java.lang.ref.WeakReference

object AppticsCore {
    private var application: Application? = null
    private var active: WeakReference<Activity>? = null

    val isStarted: Boolean
        get() = application != null

    /**
     * When the core was started in this process: the start of the session.
     */
    var startTime: Long = 0L
        private set

    fun start(app: Application) {
        // A new application (a new process, or a new test) starts the core again.
        if (application === app) return
        application = app
        startTime = System.currentTimeMillis()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { active = WeakReference(activity) }
            override fun onActivityPaused(activity: Activity) {
                if (active?.get() === activity) active = null
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun context(): Context = checkNotNull(application) { "Apptics is not started" }

    fun activeActivity(): Activity? = active?.get()

    fun getConfig(): AppticsConfig = AppticsConfig(context().packageName)

    /**
     * Stores the crash, then hands it to the handler that was in place before.
     */
    fun getCrashHandler(): Thread.UncaughtExceptionHandler {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        return Thread.UncaughtExceptionHandler { thread, throwable ->
            CrashRepository.get(context()).saveCrash(CrashJsonBuilder.buildExceptionJson(throwable, null), System.currentTimeMillis())
            previous?.uncaughtException(thread, throwable)
        }
    }
}
