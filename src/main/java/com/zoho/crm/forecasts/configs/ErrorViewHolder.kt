/*
 * Holds an error View together with a flag telling whether it shows in the content layout.
 */
package com.zoho.crm.forecasts.configs

import android.view.View

class ErrorViewHolder(
    val view: View,
    val showInContentLayout: Boolean
)
