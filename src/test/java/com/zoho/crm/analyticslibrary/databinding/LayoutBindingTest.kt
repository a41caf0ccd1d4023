package com.zoho.crm.analyticslibrary.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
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
    @Test
    fun everyCompiledBindingBindsItsLayout() {
        // A created activity in the library's theme (its layouts read its attributes), as the layouts that name their fragments need a FragmentActivity to inflate in.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.zoho.crm.analyticslibrary.R.style.AnalyticsTheme_Default)
        val context = controller.create().get()
        val inflater = LayoutInflater.from(context)
        val bindings = File("target/classes/com/zoho/crm/analyticslibrary/databinding").listFiles()!!
            .filter { it.name.endsWith("Binding.class") }
            .map { Class.forName("com.zoho.crm.analyticslibrary.databinding." + it.name.removeSuffix(".class")) }
        val failures = bindings.mapNotNull { type ->
            try {
                val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                val binding = inflate.invoke(null, inflater, FrameLayout(context), false) as ViewBinding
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
}
