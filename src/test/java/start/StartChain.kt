package start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.zoho.crm.analyticslibrary.client.zia.AnalyticsZiaHandler
import com.zoho.crm.analyticslibrary.client.zia.ZCRMAnalyticsZiaSDK
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.controller.CRMSDKManager
import com.zoho.crm.analyticsstudio.controller.IAMSDKManager
import com.zoho.crm.analyticsstudio.repo.database.features.CRMFeaturesDBHelper
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ZCRMUserPhotoProvider
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start chain for tests, as ProgramStart runs it: LoginActivity, Sign in with a user of the
 * data set (stubs/crm-server), and the activities the chain starts, with the main looper idled while
 * the background work (sign-in, CRM requests) goes on.
 */
object StartChain {

    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds (up to 20 s). */
    fun await(what: String, done: () -> Boolean) {
        repeat(400) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The intent that [activity] (or the app, for starts from the application context) starts next. */
    fun started(activity: Activity): Intent {
        var intent: Intent? = null
        await("an activity started by ${activity.javaClass.simpleName}") {
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * The app's singletons keep the Application they were first built with, as in one process; the
     * tests run one Application each in one JVM, so a test starts (and restarts) as a new process
     * would: they are built again for this Application (at once, so that work still running from an
     * earlier test finds them and does not build them again with its own).
     */
    fun newProcess() {
        listOf(
            IAMSDKManager::class.java to "instance",
            CRMSDKManager::class.java to "instance",
            CRMFeaturesDBHelper::class.java to "instance",
            ZohoCRMAnalytics.RoomDBHelper::class.java to "db",
            ViewModelProvider.AndroidViewModelFactory::class.java to "_instance",
            // The photo provider keeps the requests still waiting when the last test ended.
            ZCRMUserPhotoProvider::class.java to "instance",
            ProfilePhotoDBHelper::class.java to "instance",
            // Zia keeps the Application it was started with (the chat opens from it).
            ZCRMAnalyticsZiaSDK::class.java to "instance",
            AnalyticsZiaHandler::class.java to "mInstance",
        ).forEach { (type, name) ->
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // The tap debounce's time is the process's, and the clock starts again with each test.
        com.zoho.crm.analyticsstudio.data.CommonDataInteractor.mLastClickTime = 0
        IAMSDKManager.getInstance(app)
        CRMSDKManager.getInstance()
        CRMFeaturesDBHelper.getInstance(app)
        ZohoCRMAnalytics.RoomDBHelper.getInstance(app)
        ViewModelProvider.AndroidViewModelFactory.getInstance(app)
    }

    /** LoginActivity on a first launch, after Sign in for [email]. */
    fun signIn(email: String): LoginActivity {
        StartEnvironment.start()
        newProcess()
        StartEnvironment.signInAs(email)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        login.requireViewById<TextView>(R.id.sign_in_view).performClick()
        return login
    }

    /**
     * LoginActivity launched again in a new process, with what the app saved kept. The root warning,
     * shown once per install on a device that looks rooted (as this host may), was answered before.
     */
    fun restart(): LoginActivity {
        newProcess()
        app.getSharedPreferences("dashboardPref", 0).edit().putBoolean("isRootNotified", true).commit()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * DashboardsActivity that Sign in of [email] ends on (through the portal picker, choosing [org],
     * for a user of more than one org), once its Home fragment is attached.
     */
    fun dashboards(email: String = "liam@northwind.test", org: String = "Northwind Traders"): DashboardsActivity {
        val login = signIn(email)
        var next = started(login)
        if (next.component?.className == SelectPortalActivity::class.java.name) {
            val picker = open<SelectPortalActivity>(next)
            await("the org list") { find(picker.window.decorView, org) != null }
            find(picker.window.decorView, org)!!.performClick()
            await("the picker to finish") { picker.isFinishing }
            shadowOf(login).receiveResult(next, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            next = started(login)
        }
        return home(open(next))
    }

    /** [activity] (or the one it relaunches itself as) once its Home fragment is attached. */
    fun home(activity: DashboardsActivity): DashboardsActivity {
        var current = activity
        await("the Home fragment") {
            if (current.isFinishing) shadowOf(current).nextStartedActivity?.let { current = open(it) }
            current.supportFragmentManager.findFragmentByTag("HomeFragment") != null
        }
        return current
    }

    /** The clickable view that shows [label] on [root]. */
    fun find(root: View, label: String): View? {
        if (root.isShown && root is TextView && root.text?.toString()?.trim() == label) {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            return v ?: root
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), label)?.let { return it }
        return null
    }

    /** The first view of type [T] under [root]. */
    inline fun <reified T : View> findView(root: View): T? = views(root).firstOrNull { it is T } as T?

    /** [root] and the views under it. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()
}
