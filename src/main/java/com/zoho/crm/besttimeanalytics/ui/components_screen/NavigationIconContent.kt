package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.ui.graphics.painter.Painter
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlin.jvm.functions.Function2

/**
 * Navigation icon slot content, tinted with the theme icon color.
 */
internal class NavigationIconContent(val navigationIcon: Painter) {
	@Composable
	operator fun invoke() {
		// Skipped only when the parameters are unchanged and the composer allows skipping.
			// This fixed description is read by accessibility services, whatever painter is
			// passed.
			Icon(painter = navigationIcon, contentDescription = "Back Icon", tint = BTATheme.colors.iconColor)
	}
}
