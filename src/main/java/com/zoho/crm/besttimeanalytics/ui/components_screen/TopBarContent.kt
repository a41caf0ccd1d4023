package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.painter.Painter
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlin.jvm.functions.Function2

/**
 * Top bar navigation slot: an icon button that calls onBackPressed.
 */
internal class TopBarContent(val onBackPressed: () -> Unit, val navigationIcon: Painter) :
	Function2<Composer, Int, Unit> {
	override fun invoke(composer: Composer, changed: Int) {
		if (changed and 0b1011 != 0b0010 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(-1117806700, changed, -1, "com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsScreen.<anonymous>.<anonymous> (ComponentsScreen.kt:128)")
			}
			// Keyed on onBackPressed, so the same handler survives recompositions and is rebuilt
			// only when the callback changes.
			IconButton(onClick = remember(onBackPressed) {
				ComponentsScreenBackHandler(onBackPressed)
			}) {
				// Uses the theme icon tint and the "Back Icon" description for accessibility.
				Icon(
					painter = navigationIcon,
					contentDescription = "Back Icon",
					tint = BTATheme.colors.iconColor
				)
			}
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else
			composer.skipToGroupEnd()
	}
}
