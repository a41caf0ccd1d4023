package com.zoho.crm.ziaprediction.ui.theme

import androidx.compose.ui.text.font.FontFamily

/** The font family the host hands in for every text style of the prediction screens. */
typealias PredictionFontStyle = FontFamily
