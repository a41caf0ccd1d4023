package com.zoho.crm.analyticslibrary.databinding

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.zoho.crm.analyticslibrary.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Each compiled view binding binds its layout: every view it looks up is there with the type it casts to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutBindingTest {
    /** A created activity in the library's theme (its layouts read its attributes), as the layouts that name their fragments need a FragmentActivity to inflate in. */
    private fun themedActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.zoho.crm.analyticslibrary.R.style.AnalyticsTheme_Default)
        return controller.create().get()
    }

    private fun inflate(type: Class<*>, context: android.content.Context) =
        type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(context), FrameLayout(context), false) as ViewBinding

    @Test
    fun everyCompiledBindingBindsItsLayout() {
        val context = themedActivity()
        val bindings = File("target/classes/com/zoho/crm/analyticslibrary/databinding").listFiles()!!
            .filter { it.name.endsWith("Binding.class") }
            .map { Class.forName("com.zoho.crm.analyticslibrary.databinding." + it.name.removeSuffix(".class")) }
        val failures = bindings.mapNotNull { type ->
            try {
                val binding = inflate(type, context)
                if (binding.root == null) type.simpleName else null
            } catch (e: Exception) {
                var cause: Throwable = e
                while (cause.cause != null) cause = cause.cause!!
                type.simpleName + ": " + cause
            }
        }
        assertTrue(bindings.size >= 58)
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    /**
     * Layouts that first held their views unconstrained lay the texts and images their bindings name out apart on a
     * phone's screen (each given a text or an image): each one shown has a width and lies over no other.
     */
    @Test
    fun layoutsShowTheirViewsApart() {
        val context = themedActivity()
        val screen = context.resources.displayMetrics
        val failures = listOf(
            AnalyticsSearchviewBinding::class.java, BubblePieChartContainerBinding::class.java, ChartCardViewBinding::class.java,
            ChartErrorViewBinding::class.java, ChartListFragmentLayoutBinding::class.java, CommonErrorLayoutBinding::class.java,
            EmptyDashboardErrorViewBinding::class.java, EmptyErrorLayoutBinding::class.java, NoMatchingResultLayoutBinding::class.java,
            SearchFilterToolbarBinding::class.java, TooltipRowLayoutBinding::class.java, ComponentFiltersLayoutBinding::class.java,
            ComponentFilterDynamicFieldLayoutBinding::class.java, SelectUserDialogLayoutBinding::class.java
        ).flatMap { type ->
            val binding = inflate(type, context)
            val views = type.fields.mapNotNull { it.get(binding) as? View }.filter { it is TextView || it is ImageView }
                .filter { view -> generateSequence(view) { it.parent as? View }.all { it.visibility == View.VISIBLE } }
            views.forEach { if (it is TextView) it.text = "Sample" else if ((it as ImageView).drawable == null) it.setImageResource(R.drawable.analytics_close_icon) }
            binding.root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY))
            binding.root.layout(0, 0, screen.widthPixels, screen.heightPixels)
            val places = views.map { view ->
                val (left, top) = generateSequence(view) { it.parent as? View }.fold(0 to 0) { (x, y), v -> x + v.left to y + v.top }
                // less the shared border of adjacent buttons (a toggle group's)
                Rect(left, top, left + view.width, top + view.height).apply { inset(1, 1) }
            }
            fun name(i: Int) = type.simpleName + " " + context.resources.getResourceEntryName(views[i].id)
            views.indices.flatMap { i ->
                listOfNotNull(if (views[i].width == 0) name(i) + " is 0 wide" else null) +
                    (i + 1 until views.size).filter { Rect.intersects(places[i], places[it]) }.map { name(i) + " lies over " + name(it) }
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
