package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composable

/**
 * Composable lambda that shows the loader
 */
object ComposableSingletonsComponentsScreenKt {
	/**
	 * Created once and reused, because its body never changes.
	 */
	internal val loader: @Composable () -> Unit = { ComponentsScreenLoaderLambda() }
}
