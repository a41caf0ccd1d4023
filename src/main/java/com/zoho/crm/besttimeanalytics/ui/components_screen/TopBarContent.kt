/*
 * Composable that draws the back navigation button: an IconButton whose click runs the given
 * callback, showing the painter tinted with the theme icon color.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composable
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlin.jvm.functions.Function2

internal class TopBarContent(val onBackPressed: () -> Unit, val navigationIcon: Painter) {
	@Composable
	operator fun invoke() {
			// Keyed on onBackPressed so the click handler is recreated only when the callback
			// changes.
			IconButton(onClick = remember(onBackPressed) {
				ComponentsScreenBackHandler(onBackPressed)
			}) {
				Icon(
					painter = navigationIcon,
					contentDescription = "Back Icon",
					tint = BTATheme.colors.iconColor
				)
			}
	}
}
