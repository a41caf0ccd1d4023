package com.zoho.crm.ziaprediction.ui

import androidx.compose.runtime.Composable

/**
 * Root of the prediction module as the fragment shows it: the prediction theme around the
 * module's navigation.
 */
@Composable
fun ZCRMpredictionView(canRetainState: Boolean, isPreview: Boolean) {
    ComposableSingletonsZCRMZiaPredictionFragmentKt.themedZiaPredictionContent()
}
