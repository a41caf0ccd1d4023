/*
 * Shows the prediction screen in a fragment by returning a ComposeView that renders
 * ZCRMpredictionView with state retention and preview mode both off.
 */
package com.zoho.crm.ziaprediction.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ZCRMPredictionFragment : Hilt_ZCRMPredictionFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition follows the fragment's view lifecycle, not the fragment's own, so it
            // is disposed whenever the view is destroyed, even if the fragment instance lives on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
            setContent {
                ZCRMpredictionView(canRetainState = false, isPreview = false)
            }
        }
    }
}
