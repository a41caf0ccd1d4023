package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.ui.text.TextStyle

/**
 * State object for hold the typography for all UI.
 */
data class Typography (
    val toolbarTitle: TextStyle,
    val predictionCardTitle: TextStyle,
    val default: TextStyle,
    val description: TextStyle,
    val predictionCountCard: TextStyle,
    val chartCardTitle: TextStyle,
    val retry: TextStyle,
)
