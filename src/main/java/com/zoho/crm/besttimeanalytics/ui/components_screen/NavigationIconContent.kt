package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.painter.Painter
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlin.jvm.functions.Function2

/**
 * Navigation icon slot content, tinted with the theme icon color.
 */
internal class NavigationIconContent(val navigationIcon: Painter) : Function2<Composer, Int, Unit> {
	override fun invoke(composer: Composer, changed: Int) {
		// Skipped only when the parameters are unchanged and the composer allows skipping.
		if (changed and 0b1011 != 0b0010 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(1957229360, changed, -1, "com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsScreen.<anonymous>.<anonymous>.<anonymous> (ComponentsScreen.kt:130)")
			}
			// This fixed description is read by accessibility services, whatever painter is
			// passed.
			Icon(painter = navigationIcon, contentDescription = "Back Icon", tint = BTATheme.colors.iconColor)
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else
			composer.skipToGroupEnd()
	}
}
