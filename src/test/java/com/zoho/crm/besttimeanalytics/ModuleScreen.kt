package com.zoho.crm.besttimeanalytics

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import org.robolectric.Shadows.shadowOf

/**
 * A Compose module as DashboardsActivity shows it (its window and the dialogs, sheets and popups
 * above it), read and driven through the semantics of its screens while the main looper runs.
 */
class ModuleScreen(val activity: DashboardsActivity) {

    /**
     * Runs the main looper's tasks of the next 20 ms, at most 500: Compose's frames (the popups
     * poll their place every frame) come back to back under Robolectric, so idling never ends.
     */
    fun runTasks() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + 20
        var n = 0
        while (n++ < 500 && (!looper.isIdle || looper.nextScheduledTaskTime.toMillis() in 1..end)) looper.runOneTask()
        // the frames' clock moves on (animations, delays)
        if (SystemClock.uptimeMillis() < end) SystemClock.sleep(end - SystemClock.uptimeMillis())
    }

    /** Runs the main looper (frames, view models) until the condition holds (up to [tries] turns). */
    fun waitFor(what: String, tries: Int = 150, condition: () -> Boolean) {
        repeat(tries) {
            runTasks()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("$what not shown; on screen: ${texts()}")
    }

    /** The windows shown: the activity's, then those above it. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
        val own = activity.window.decorView
        return listOf(own) + views.drop(views.indexOf(own) + 1).filter { it.isShown }
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The semantics of the screens, laid out first: under Robolectric no frame is drawn, and a
     * change that only invalidates (a lazy list's new items) is laid out, and so composed, by the
     * draw a device would make.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> =
        windows().flatMap { roots(it) }.onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun SemanticsNode.labels() =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun shows(text: String) = texts().contains(text)

    /** Taps the element that shows [label] (a text or a content description). */
    fun tap(label: String) {
        var node = nodes().firstOrNull { label in it.labels() }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node ?: throw AssertionError("no '$label' to tap: " + nodes().map { it.labels() })
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The screen's vertical list or grid. */
    private fun list() = nodes().firstOrNull { SemanticsActions.ScrollToIndex in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }

    /** Scrolls the screen's list or grid to the item at [index] (an index past its items is refused; a layout fault throws). */
    fun scrollTo(index: Int): Boolean {
        val scroll = list()?.config?.get(SemanticsActions.ScrollToIndex)?.action ?: return false
        return runCatching { scroll.invoke(index) == true }.getOrDefault(false)
    }

    /** Scrolls the screen's list or grid to its last item. */
    fun scrollToEnd() {
        for (index in 200 downTo 0) if (scrollTo(index)) return
    }

    /** The views of [type] on the windows shown. */
    fun <T : View> views(type: Class<T>): List<T> = windows().flatMap { under(it, type) }

    private fun <T : View> under(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { under(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * The module leaves the screen and its frames are run out. Compose's main dispatcher is one
     * per process and keeps "a frame is asked for" until that frame runs: a frame still pending
     * when Robolectric empties the looper after a test would leave it asking forever, and no later
     * test's screen would recompose.
     */
    fun close() {
        activity.supportFragmentManager.let { fm -> fm.fragments.forEach { fm.beginTransaction().remove(it).commitNowAllowingStateLoss() } }
        repeat(25) { runTasks() }
    }
}
