/*
 * Composable singleton that draws the Loader; ComposableSingletonsComponentsScreenKt.loader calls
 * it as its fixed loading content.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composable
import com.zoho.crm.besttimeanalytics.ui.commons.Loader
import kotlin.jvm.functions.Function2

internal object ComponentsScreenLoaderLambda {
	@Composable
	operator fun invoke() {
			Loader()
	}
}
