package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function2

/**
 * Composable lambda that shows the loader
 */
object ComposableSingletonsComponentsScreenKt {
	/**
	 * Created once and reused. false marks it untracked, because its body never changes.
	 */
	internal val `lambda-1`: Function2<Composer, Int, Any?> = composableLambdaInstance(
		-1555617925,
		false,
		ComponentsScreenLoaderLambda
	)
}
