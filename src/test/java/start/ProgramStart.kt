package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.time.Duration

/**
 * The program's start, not a test: boots the Application of the manifest and its launcher activity in
 * Robolectric as a device would, with the stand-in servers of stubs/ on 127.0.0.1, then taps the labels of
 * -Dsteps (comma separated, in order), following each activity that a tap starts. It writes the last screen
 * to target/start.png and prints the texts on it. Run: mvn -q test -Dtest=ProgramStart -Dsteps="Sign in"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class ProgramStart {

    @Test
    fun start() {
        StartEnvironment.start()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        var activity = open(launch)
        val steps = System.getProperty("steps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (label in steps) {
            val view = await(activity, label)
            if (view == null) {
                println("step '$label': not on screen")
                break
            }
            println("step '$label'")
            // a row of a list (a menu's items) is picked through its list
            (view.parent as? android.widget.AdapterView<*>)?.let { list -> list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) } }
                ?: view.performClick()
            idle()
            activity = next(activity)
            activity = returnResult(activity)
        }
        show(activity)
    }

    /** The activity that started each screen for a result, with the intent it used. */
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()

    /**
     * A screen that finished with a result (the portal picker) hands it to the screen that started it
     * for one, as the device would, and the start follows what that screen starts next.
     */
    private fun returnResult(activity: Activity): Activity {
        if (!activity.isFinishing) return activity
        val (caller, intent) = callers[activity] ?: return activity
        val result = shadowOf(activity)
        shadowOf(caller).receiveResult(intent, result.resultCode, result.resultIntent)
        idle()
        return next(caller)
    }

    private fun open(intent: Intent, caller: Activity? = null): Activity {
        val component = intent.component
            ?: ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
                .queryIntentActivities(intent, 0).first().activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        if (caller != null) callers[activity] = caller to intent
        idle()
        return next(activity)
    }

    /** Follows the activities that [current] started, as the device would show them. */
    private fun next(current: Activity): Activity {
        val (started, forResult) = startedBy(current)
            ?: return current
        // the system's app chooser (sharing a file) is no screen of the app: the start ends on its caller
        if (started.action == Intent.ACTION_CHOOSER) {
            println("chooser: ${started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { "${it.action} ${it.type} ${it.extras?.get(Intent.EXTRA_STREAM)}" }}")
            return current
        }
        return open(started, current.takeIf { forResult })
    }

    /**
     * The activity that the screen (or the app, for screens started from the application context) has
     * started, and whether the screen asked for its result; the screen's background work (sign-in, CRM
     * requests) gets up to 20 s to get there.
     */
    private fun startedBy(current: Activity): Pair<Intent, Boolean>? {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        repeat(400) {
            val forResult = shadowOf(current).peekNextStartedActivityForResult()
            shadowOf(current).nextStartedActivity?.let {
                if (forResult != null && forResult.intent.filterEquals(it)) shadowOf(current).nextStartedActivityForResult
                return it to (forResult != null && forResult.intent.filterEquals(it))
            }
            shadowOf(app).nextStartedActivity?.let { return it to false }
            if (current.isFinishing && callers.containsKey(current)) return null
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return null
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * The shown view labelled [label], on a dialog, sheet or menu open above the screen (the navigation's
     * More sheet) or on the screen, as a finger finds it; the screen's background work (its CRM requests)
     * gets up to 10 s to show it.
     */
    private fun await(activity: Activity, label: String): View? {
        repeat(200) {
            windows(activity).firstNotNullOfOrNull { find(it, label) }?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        return null
    }

    /** The shown windows of the app, the topmost first (the activity's own last when nothing is above it). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(activity: Activity): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return (views.toList().filter { it.isShown }.reversed() + activity.window.decorView).distinct()
    }

    private fun find(view: View, label: String): View? {
        if (view.isShown && view is TextView && view.text?.toString()?.trim().equals(label, ignoreCase = true)) {
            return clickable(view)
        }
        if (view.isShown && view.contentDescription?.toString().equals(label, ignoreCase = true)) return clickable(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), label)?.let { return it }
        return null
    }

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable && v.parent !is android.widget.AdapterView<*>) v = v.parent as? View
        return v ?: view
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} -> ${file.absolutePath}")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
