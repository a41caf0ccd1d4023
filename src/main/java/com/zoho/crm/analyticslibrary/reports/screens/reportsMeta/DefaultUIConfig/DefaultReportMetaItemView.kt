/*
 * Inflates and binds one report row showing a title, an optional description and a favourite icon.
 * As with folder rows, getRootView must come before bindView because it assigns the binding.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.databinding.ReportMetaLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible

internal class DefaultReportMetaItemView: ReportMetaItemView {
    lateinit var binding: ReportMetaLayoutBinding
    override fun getRootView(parent: ViewGroup): View {
        binding = ReportMetaLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return binding.root
    }

    override fun bindView(
        position: Int,
        title: String,
        description: String,
        isFavorite: Boolean
    ) {
        val context = binding.root.context
        binding.reportTitle.text = title
        // Only an empty description hides its view; any other text, even blank spaces, shows it,
        // and the else branch undoes a hide from an earlier bind.
        if (description.isEmpty()) {
            binding.reportDescription.gone()
        }else{
            binding.reportDescription.visible()
        }
        binding.reportDescription.text = description
        binding.favIcon.visibility = if (isFavorite) View.VISIBLE else View.GONE

        // The title style comes from the SDK's dashboard name style, defaulting to SemiBold if the
        // SDK is not initialized; the description is always Regular.
        val dashboardNameStyle = try {
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getDashboardNameStyle()
        } catch (ignored: SDKInitializationException) {
            FontManager.Style.SemiBold
        }
        binding.reportTitle.typeface = FontManager.getFont(context, dashboardNameStyle)
        binding.reportDescription.typeface = FontManager.getFont(context, FontManager.Style.Regular)
    }
}
