package com.zoho.crm.besttimeanalytics.ui.components_screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zoho.crm.besttimeanalytics.ui.commons.Loader
import kotlin.jvm.functions.Function2

/**
 * Shared, parameterless content that draws the Loader. It is skipped whenever the caller reports
 * no change and skipping is allowed.
 */
internal object ComponentsScreenLoaderLambda : Function2<Composer, Int, Unit> {
	override fun invoke(composer: Composer, changed: Int) {
		if (changed and 0b1011 != 0b0010 || !composer.skipping) {
			if (isTraceInProgress()) {
				traceEventStart(-1555617925, changed, -1, "com.zoho.crm.besttimeanalytics.ui.components_screen.ComposableSingletons\$ComponentsScreenKt.lambda-1.<anonymous> (ComponentsScreen.kt:318)")
			}
			Loader()
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else
			composer.skipToGroupEnd()
	}
}
