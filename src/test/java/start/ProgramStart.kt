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
            val view = find(activity.window.decorView, label)
            if (view == null) {
                println("step '$label': not on screen")
                break
            }
            println("step '$label'")
            view.performClick()
            idle()
            activity = next(activity)
        }
        show(activity)
    }

    private fun open(intent: Intent): Activity {
        val component = intent.component
            ?: ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
                .queryIntentActivities(intent, 0).first().activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return next(activity)
    }

    /** Follows the activities that [current] started, as the device would show them. */
    private fun next(current: Activity): Activity {
        val started = shadowOf(current).nextStartedActivity
            ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            ?: return current
        return open(started)
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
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
        while (v != null && !v.isClickable) v = v.parent as? View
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
