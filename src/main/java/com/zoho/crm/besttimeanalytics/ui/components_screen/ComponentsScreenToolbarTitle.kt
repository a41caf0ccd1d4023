/*
 * Composable holder for a toolbar title: invoking it draws the stored string on a single line in
 * the theme's toolbarTitle style.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import kotlin.jvm.functions.Function2

internal class ComponentsScreenToolbarTitle(val title: String) {
	@Composable
	operator fun invoke() {
			Text(text = title, maxLines = 1, style = BTATheme.typography.toolbarTitle)
	}
}
