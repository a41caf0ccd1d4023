/*
 * Callable wrapper that runs the stored back-press callback each time it is invoked.
 */
package com.zoho.crm.besttimeanalytics.ui.components_screen

internal class ComponentsScreenBackHandler(val onBackPressed: () -> Unit) : () -> Unit {
	override fun invoke() {
		onBackPressed.invoke()
	}
}
