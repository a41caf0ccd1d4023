package start

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import chart.view.PlotChartView
import com.zoho.crm.analyticslibrary.AnalyticsTestHost
import com.zoho.charts.shape.TextShape
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import java.io.File

/**
 * The program's start, not a test: boots the Application of the manifest and its launcher activity in
 * Robolectric as a device would, with the stand-in servers of stubs/ on 127.0.0.1, then taps the labels of
 * -Dsteps (comma separated, in order; on the activity's window or a dialog, sheet or popup above it, in views
 * or Compose screens), following each activity that a tap starts. A step `type:<text>` types the text into the
 * focused field (else the first one shown) and presses the keyboard's action key (a search view submits it);
 * a step `back` presses the device's back key; a step `tapat:<x>/<y>` touches the screen at that point of
 * target/start.png's pixels, a step `swipe:left|right|up|down` moves a finger that way over the screen's middle. A label
 * not shown yet may lie below the fold: while it is awaited, the scrolling lists on the screen move on a screen a second.
 * Web view pages finish loading, a word cloud's layout script is answered, and a word's label taps the word.
 * It writes the last screen to target/start.png and prints the texts on it (and a toast the last step showed).
 * Run: mvn -q test -Dtest=ProgramStart -Dsteps="Sign in"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class ProgramStart {

    @Test
    fun start() {
        StartEnvironment.start()
        // view animations run as the device runs them, by the frames drawn, and end with the view's own end callback
        ShadowView.setUseRealViewAnimations(true)
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // -Doffline=true: a returning user (signed in on a network before) opens the app on a device without one
        var activity = if (System.getProperty("offline") == "true") {
            StartChain.started(StartChain.signIn(System.getProperty("signin.email")))
            AnalyticsTestHost.online(context, false)
            StartChain.restart().also { idle() }.let { next(it) }
        } else open(launch)
        val steps = System.getProperty("steps").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (label in steps) {
            // the screen's background work (CRM requests) gets up to 20 s to show the label
            var tap: (() -> Unit)? = null
            val current = activity
            for (turn in 0 until 400) {
                tap = when {
                    label.equals("back", ignoreCase = true) -> ({ current.onBackPressed() })
                    label.startsWith("type:") -> windows(activity).firstNotNullOfOrNull { typeInto(it, label.removePrefix("type:")) }
                    label.startsWith("tapat:") -> label.removePrefix("tapat:").split('/').map { it.trim().toFloat() }.let { (x, y) ->
                        // the topmost window takes the touch, in its own pixels
                        val top = windows(current).first()
                        val at = placed(top, current.window.decorView)
                        touch(top, x - at.left, y - at.top, x - at.left, y - at.top)
                    }
                    label.startsWith("swipe:") -> swipe(current, label.removePrefix("swipe:"))
                    else -> windows(activity).firstNotNullOfOrNull { find(it, label) }
                }
                if (tap != null) break
                if (turn % 20 == 19) windows(activity).forEach { scrollDown(it) }
                runTasks()
                Thread.sleep(50)
            }
            if (tap == null) {
                println("step '$label': not on screen")
                break
            }
            println("step '$label'")
            toasts = ShadowToast.shownToastCount()
            tap!!()
            idle()
            activity = next(activity)
            activity = returnResult(activity)
        }
        show(activity)
    }

    /** The toasts shown before the last step's tap: a toast that the tap shows is printed with the screen's texts. */
    private var toasts = 0

    /** The activity that started each screen, with the intent it used when it asked for a result. */
    private val callers = HashMap<Activity, Pair<Activity, Intent?>>()

    /** Each screen's controller, to destroy the screen once it finishes. */
    private val controllers = HashMap<Activity, org.robolectric.android.controller.ActivityController<Activity>>()

    /**
     * A screen that finished goes back to the screen that started it, as the device would; one started
     * for a result (the portal picker) hands its result over, and the start follows what that screen starts next.
     */
    private fun returnResult(activity: Activity): Activity {
        if (!activity.isFinishing) return activity
        val (caller, intent) = callers[activity]?.takeUnless { it.first.isFinishing } ?: return activity
        val result = shadowOf(activity)
        if (intent != null) shadowOf(caller).receiveResult(intent, result.resultCode, result.resultIntent)
        close(activity)
        idle()
        return if (intent != null) next(caller) else caller
    }

    /** A screen that finished goes away as the device destroys it: its window no longer lies over the screen it returns to. */
    private fun close(finished: Activity) {
        val decor = finished.window.decorView
        controllers.remove(finished)?.pause()?.stop()?.destroy()
        if (decor in windowViews()) finished.windowManager.removeViewImmediate(decor)
    }

    private fun open(intent: Intent, caller: Activity? = null, forResult: Boolean = false): Activity {
        val component = intent.component
            ?: ApplicationProvider.getApplicationContext<android.app.Application>().packageManager
                .queryIntentActivities(intent, 0).first().activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        val activity = controller.get()
        controllers[activity] = controller
        if (caller != null) callers[activity] = caller to intent.takeIf { forResult }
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
        return open(started, current, forResult)
    }

    /**
     * The activity that the screen (or the app, for screens started from the application context) has
     * started, and whether the screen asked for its result (a request code: startActivity asks none); the screen's background work (sign-in, CRM
     * requests) gets up to 20 s to get there.
     */
    private fun startedBy(current: Activity): Pair<Intent, Boolean>? {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        repeat(400) {
            val forResult = shadowOf(current).peekNextStartedActivityForResult()
            shadowOf(current).nextStartedActivity?.let {
                if (forResult != null && forResult.intent.filterEquals(it)) shadowOf(current).nextStartedActivityForResult
                return it to (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(it))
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
        windowViews().forEach { browse(it) }
        drawFrame()
    }

    /** The page each web view last finished loading, and the layout scripts answered. */
    private val finished = HashMap<WebView, String>()
    private val answered = HashSet<Any>()

    /**
     * What a browser does for the web views of the windows (Robolectric's loads no page and runs no script): a loaded
     * page finishes loading, and a word cloud's layout script (getPrepareData) gets its words placed as its page places
     * them: sized by their values between the sizes it is given, here one under another down the frame's middle.
     */
    private fun browse(view: View) {
        if (view is WebView) shadowOf(view).run {
            if (lastLoadedUrl != null && finished.put(view, lastLoadedUrl) != lastLoadedUrl) webViewClient?.onPageFinished(view, lastLoadedUrl)
            AnalyticsTestHost.answerLayoutScript(view, answered)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) browse(view.getChildAt(i))
    }

    private val frame by lazy { Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) }

    private val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }

    /**
     * Draws the shown windows, as a device draws each frame: views that move on when drawn (MotionLayout's transitions)
     * go on, and view animations (a pull to refresh's spinner) by the frame's time, which the device's frame sets.
     */
    private fun drawFrame() {
        windowViews().filter { it.isShown }.forEach { root ->
            attachInfo.get(root)?.let { it.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(it, SystemClock.uptimeMillis()) }
            root.draw(frame)
        }
    }

    /** The windows' views of the app, in the order they were added. */
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toMutableList()
        // a dialog that an activity shows while it is created is added before the activity's own window; it stands above it
        views.toList().forEach { view ->
            var context = view.context
            while (context !is Activity && context is ContextWrapper) context = context.baseContext
            val own = (context as? Activity)?.window?.peekDecorView()
            if (own != null && views.indexOf(view) < views.indexOf(own)) {
                views.remove(view)
                views.add(views.indexOf(own) + 1, view)
            }
        }
        return views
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
        // a word cloud's word is touched where the chart drew it
        if (view.isShown && view is PlotChartView) (view.plotObjects[PlotChartView.PlotType.WORD_CLOUD]?.shapes.orEmpty()
            .firstOrNull { (it as? TextShape)?.text.equals(label, ignoreCase = true) } as TextShape?)?.let { word ->
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            return touch(view.rootView, at[0] + word.bound.centerX(), at[1] + word.bound.centerY(), at[0] + word.bound.centerX(), at[1] + word.bound.centerY())
        }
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

    /** A swipe [way] over the middle of [activity]'s screen, across half of it. */
    private fun swipe(activity: Activity, way: String): () -> Unit {
        val root = activity.window.decorView
        val (x, y) = root.width / 2f to root.height / 2f
        val (dx, dy) = when (way.trim().lowercase()) {
            "left" -> -root.width / 4f to 0f
            "right" -> root.width / 4f to 0f
            "up" -> 0f to -root.height / 4f
            else -> 0f to root.height / 4f
        }
        return touch(root, x - dx, y - dy, x + dx, y + dy)
    }

    /**
     * A finger on the window of [root] from (x0, y0) to (x1, y1) in its pixels, as the device hands it on: down,
     * moves 10 ms apart when it moves, up.
     */
    private fun touch(root: View, x0: Float, y0: Float, x1: Float, y1: Float): () -> Unit = {
        val down = SystemClock.uptimeMillis()
        val moves = if (x0 == x1 && y0 == y1) 0 else 10
        fun send(action: Int, i: Int) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            SystemClock.sleep(10)
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..moves) send(MotionEvent.ACTION_MOVE, i)
        send(MotionEvent.ACTION_UP, moves)
    }

    /** Moves each scrolling list, grid or scroll view under [view] (views or a Compose screen) on by a screen, where it has more below. */
    private fun scrollDown(view: View) {
        if (!view.isShown) return
        if (view is AbsListView && view.canScrollVertically(1)) view.scrollListBy(view.height)
        if ((view is ScrollView || view is NestedScrollView || view is RecyclerView) && view.canScrollVertically(1)) view.scrollBy(0, view.height)
        if (view is RootForTest) view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .filter { n -> n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)?.let { it.value() < it.maxValue() } == true }
            .forEach { n -> n.config.getOrNull(SemanticsActions.ScrollBy)?.action?.invoke(0f, n.size.height.toFloat()) }
        if (view is ViewGroup) for (i in 0 until view.childCount) scrollDown(view.getChildAt(i))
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
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // the windows above it (dialogs, sheets, popups), bottom-most first, over the dim each asks for, where each stands
        windows(activity).reversed().drop(1).forEach { window ->
            val params = window.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            val at = placed(window, root)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} -> ${file.absolutePath}")
        windows(activity).reversed().flatMap { texts(it) }.forEach { println("  $it") }
        if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /** Where the window manager places [window] on the screen of [screen] (Robolectric leaves every window at 0, 0): by its gravity and offsets. */
    private fun placed(window: View, screen: View): Rect = Rect().also {
        val params = window.layoutParams as WindowManager.LayoutParams
        Gravity.apply(params.gravity, window.width, window.height, Rect(0, 0, screen.width, screen.height), params.x, params.y, it)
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
