/*
 * Draws a back-arrow icon button that runs the given back action when clicked.
 */
package com.zoho.crm.besttimeanalytics.ui.detail_screen

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class DetailScreenBackButtonContent(private val onBackPressed: () -> Unit) {
    @Composable
    operator fun invoke() {
        // The click callback is remembered with the action as its key, so a new wrapper is built
        // only when a different action is passed.
        IconButton(onClick = remember(onBackPressed) { BackPressedCallback(onBackPressed) }, content = {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        })
    }

}
