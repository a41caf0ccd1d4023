/*
 * Shows the Best Time Analytics screen in a fragment whose whole view is a Compose view, themed
 * with BTATheme.
 */
package com.zoho.crm.besttimeanalytics.client

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.zoho.crm.besttimeanalytics.ui.nav.BestTimeAnalytics
import com.zoho.crm.besttimeanalytics.ui.theme.BTATheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt needs this annotation, together with the generated Hilt_ base class, to inject into the
 * fragment.
 */
@AndroidEntryPoint
class ZCRMBestTimeAnalyticsFragment : Hilt_ZCRMBestTimeAnalyticsFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view lifecycle is destroyed, not when the
            // fragment is.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                BTATheme {
                    // Reads the callbacks that getBTAFragment stored on ZCRMBestTimeAnalytics. Any
                    // of them may be null.
                    BestTimeAnalytics(
                        hideBottomBar = ZCRMBestTimeAnalytics.hideBottomBar,
                        showBottomBar = ZCRMBestTimeAnalytics.showBottomBar,
                        hideModule = ZCRMBestTimeAnalytics.hideModule,
                    )
                }
            }
        }
    }
}
