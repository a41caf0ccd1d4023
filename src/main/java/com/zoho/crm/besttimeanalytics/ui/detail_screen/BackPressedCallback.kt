/*
 * Wraps a back-press action as a function object that calls it.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

internal class BackPressedCallback(private val onBackPressed: () -> Unit): () -> Unit {
    override fun invoke() {
        onBackPressed()
    }
}
