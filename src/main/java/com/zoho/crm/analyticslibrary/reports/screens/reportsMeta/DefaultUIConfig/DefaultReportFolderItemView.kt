/*
 * Inflates and fills a single folder row on the reports screen, reusing the dashboards row layout.
 * getRootView must run before bindView, because it assigns the binding that bindView reads. The
 * same instance then holds only the most recently inflated row.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.DashboardsRowLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.forecasts.presentation.utils.gone

internal class DefaultReportFolderItemView: ReportFolderItemView {
    /**
     * Set by getRootView; reading it in bindView before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DashboardsRowLayoutBinding

    override fun getRootView(parent: ViewGroup): View {
        binding = DashboardsRowLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return binding.root
    }

    override fun bindView(position: Int, title: String, isSelected: Boolean, isSplitScreen: Boolean) {
        val context = binding.root.context
        binding.dashboardName.text = title
        binding.favoriteImageView.gone()
        // Selection highlighting applies only in split screen; outside it the background is never
        // touched here.
        if(isSplitScreen) {
            if (isSelected) {
                val backgroundDrawable = GradientDrawable()
                backgroundDrawable.apply {
                    setColor(
                        context.getContextThemeWrapper().getAttributeColor(
                            R.attr.selectedDashboardBgColor
                        )
                    )
                    cornerRadius = CommonUtils.dpToPx(4f)
                }
                binding.contentView.background = backgroundDrawable
            } else {
                // Clears any highlight left by an earlier selected bind of this same row view.
                binding.contentView.background = null
            }
        }
        // Falls back to SemiBold when the SDK throws SDKInitializationException, so a row can
        // still be drawn before the SDK is set up.
        val dashboardNameStyle = try {
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getDashboardNameStyle()
        } catch (ignored: SDKInitializationException) {
            FontManager.Style.SemiBold
        }
        binding.dashboardName.typeface = FontManager.getFont(context, dashboardNameStyle)
    }
}
