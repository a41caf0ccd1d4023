package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlin.jvm.functions.Function2

/**
 * Toolbar title slot content. maxLines = 1 keeps a long title from wrapping the bar.
 */
internal class ComponentsScreenToolbarTitle(val title: String) : Function2<Composer, Int, Unit> {
	override fun invoke(composer: Composer, changed: Int) {
		// Redraws unless the caller marks the parameters unchanged and the composer allows
		// skipping.
		if (changed and 0b1011 != 0b0010 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(982524818, changed, -1, "com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsScreen.<anonymous>.<anonymous> (ComponentsScreen.kt:121)")
			}
			Text(text = title, maxLines = 1, style = BTATheme.typography.toolbarTitle)
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else
			composer.skipToGroupEnd()
	}
}
