package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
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
 * -Dsteps (comma separated, in order; on the activity's window or a dialog, sheet or popup above it, in views
 * or Compose screens), following each activity that a tap starts. A step `type:<text>` types the text into the
 * focused field (else the first one shown) and presses the keyboard's action key (a search view submits it);
 * a step `back` presses the device's back key.
 * It writes the last screen to target/start.png and prints the texts on it.
 * Run: mvn -q test -Dtest=ProgramStart -Dsteps="Sign in"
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
            // the screen's background work (CRM requests) gets up to 20 s to show the label
            var tap: (() -> Unit)? = null
            val current = activity
            for (turn in 0 until 400) {
                tap = when {
                    label.equals("back", ignoreCase = true) -> ({ current.onBackPressed() })
                    label.startsWith("type:") -> windows(activity).firstNotNullOfOrNull { typeInto(it, label.removePrefix("type:")) }
                    else -> windows(activity).firstNotNullOfOrNull { find(it, label) }
                }
                if (tap != null) break
                runTasks()
                Thread.sleep(50)
            }
            if (tap == null) {
                println("step '$label': not on screen")
                break
            }
            println("step '$label'")
            tap!!()
            idle()
            activity = next(activity)
            activity = returnResult(activity)
        }
        show(activity)
    }

    /** The activity that started each screen for a result, with the intent it used. */
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()

    /** Each screen's controller, to destroy the screen once it finishes. */
    private val controllers = HashMap<Activity, org.robolectric.android.controller.ActivityController<Activity>>()

    /**
     * A screen that finished with a result (the portal picker) hands it to the screen that started it
     * for one, as the device would, and the start follows what that screen starts next.
     */
    private fun returnResult(activity: Activity): Activity {
        if (!activity.isFinishing) return activity
        val (caller, intent) = callers[activity] ?: return activity
        val result = shadowOf(activity)
        shadowOf(caller).receiveResult(intent, result.resultCode, result.resultIntent)
        close(activity)
        idle()
        return next(caller)
    }

    /** A screen that finished goes away as the device destroys it: its window no longer lies over the screen it returns to. */
    private fun close(finished: Activity) {
        val decor = finished.window.decorView
        controllers.remove(finished)?.pause()?.stop()?.destroy()
        if (decor in windowViews()) finished.windowManager.removeViewImmediate(decor)
    }

    private fun open(intent: Intent, caller: Activity? = null): Activity {
        val component = intent.component
            ?: ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
                .queryIntentActivities(intent, 0).first().activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        val activity = controller.get()
        controllers[activity] = controller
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
            runTasks()
            Thread.sleep(50)
        }
        return null
    }

    private fun idle() {
        repeat(20) {
            runTasks()
            Thread.sleep(50)
        }
    }

    /**
     * Runs the main looper's tasks of the next 50 ms (at most 1000) and moves the clock on: Compose's
     * frames can come back to back (a popup polls its place every frame), so idling might never end.
     */
    private fun runTasks() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + 50
        var n = 0
        while (n++ < 1000 && (!looper.isIdle || looper.nextScheduledTaskTime.toMillis() in 1..end)) looper.runOneTask()
        if (SystemClock.uptimeMillis() < end) SystemClock.sleep(end - SystemClock.uptimeMillis())
        drawFrame()
    }

    private val frame by lazy { Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) }

    /** Draws the shown windows, as a device draws each frame: views that move on when drawn (MotionLayout's transitions) go on. */
    private fun drawFrame() {
        windowViews().filter { it.isShown }.forEach { it.draw(frame) }
    }

    /** The windows' views of the app, in the order they were added. */
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /** The windows shown over [activity] (dialogs, sheets, popups), topmost first, then its own. */
    private fun windows(activity: Activity): List<View> {
        val views = windowViews()
        val own = activity.window.decorView
        return (views.drop(views.indexOf(own) + 1).filter { it.isShown }.reversed() + own)
    }

    /** The tap on the view or the Compose element under [view] that shows [label]. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun find(view: View, label: String): (() -> Unit)? {
        if (view.isShown && view is TextView && view.text?.toString()?.trim().equals(label, ignoreCase = true)) {
            return tapOf(clickable(view))
        }
        if (view.isShown && view.contentDescription?.toString().equals(label, ignoreCase = true)) return tapOf(clickable(view))
        // a field is found by the name its input layout shows
        if (view.isShown && view is TextInputLayout && view.hint?.toString().equals(label, ignoreCase = true)) view.editText?.let { return tapOf(clickable(it)) }
        if (view.isShown && view is RootForTest) {
            // the semantics are read from the laid out nodes: the frame a device would draw lays them out first
            view.measureAndLayoutForTest()
            var node = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull { n -> n.labels().any { it.trim().equals(label, ignoreCase = true) } }
            while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
            node?.let { n -> return { n.config[SemanticsActions.OnClick].action?.invoke() } }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), label)?.let { return it }
        return null
    }

    /** The typing of a step `type:<text>` under [root]: its focused field, else its first shown one. */
    private fun typeInto(root: View, text: String): (() -> Unit)? {
        val field = (root.findFocus() as? EditText)?.takeIf { it.isShown } ?: fields(root).firstOrNull() ?: return null
        return {
            field.setText(text)
            field.onEditorAction((field.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { it > EditorInfo.IME_ACTION_NONE } ?: EditorInfo.IME_ACTION_DONE)
        }
    }

    private fun fields(view: View): List<EditText> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** A row of a list (a menu's items) is picked through its list; another view is clicked. */
    private fun tapOf(view: View): () -> Unit = {
        (view.parent as? android.widget.AdapterView<*>)?.let { list -> list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) } }
            ?: view.performClick()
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
        windows(activity).reversed().flatMap { texts(it) }.forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        // a view drawn fully transparent (a status bar hidden until the network changes) is not on the screen
        !view.isShown || view.alpha == 0f -> emptyList()
        view is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap { it.labels() } +
            (0 until (view as ViewGroup).childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
