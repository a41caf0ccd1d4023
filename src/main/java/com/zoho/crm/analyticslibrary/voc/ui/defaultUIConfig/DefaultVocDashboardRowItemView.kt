/*
 * Sets up one dashboard row in the VOC dashboard list. getRootView inflates the layout with the
 * themed context and keeps the binding, so it must come before bindView. bindView sets fixed
 * padding, the name and its font, and hides the favorite icon. When the row is selected, it also
 * sets the row's background, highlighted or cleared. The font comes from the SDK UI configs, with
 * SemiBold as the fallback when the SDK is not initialized.
 */
package com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig

import chart.function.DataClickListener
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.DashboardsRowLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

internal class DefaultVocDashboardRowItemView : VocDashBoardRowItemView {
    lateinit var binding: DashboardsRowLayoutBinding
    var onItemClickListener: DataClickListener? = null

    override fun bindView(
        position: Int, dashboardName: String,
        shouldSelectDashBoard: Boolean?,
        highLightSelectedDashboard: Boolean
    ) {
        val context = binding.root.context

        // The dp extension turns these values into pixels for the current screen density, giving
        // 16 dp on the sides and 4 dp at top and bottom.
        binding.rowLayout.setPadding(16.dp, 4.dp, 16.dp, 4.dp)

        binding.dashboardName.text = dashboardName
        val fontStyle = try {

            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getDashboardNameStyle()

        } catch (e: SDKInitializationException) {

            FontManager.Style.SemiBold
        }
        binding.dashboardName.typeface = FontManager.getFont(context, fontStyle)

        // This row view never shows the favorite icon, whatever the arguments.
        binding.favoriteImageView.visibility = View.GONE

        // A null or false selection skips this block, so contentView keeps whatever background it
        // already had.
        if (shouldSelectDashBoard == true) {

            if (highLightSelectedDashboard) {
                // The fill colour is read from the selectedDashboardBgColor theme attribute
                // through the themed context, so the highlight follows the active theme.
                binding.contentView.background = GradientDrawable().also {
                    it.setColor(
                        context.getContextThemeWrapper().getAttributeColor(
                            R.attr.selectedDashboardBgColor
                        )
                    )
                    // Converts a 4 dp corner radius to pixels so the rounded corners match on
                    // every density.
                    it.cornerRadius = CommonUtils.dpToPx(4f)
                }
            }else binding.contentView.background = null
        }


    }

    override fun getRootView(parent: ViewGroup): View {
        val context = parent.context
        binding = DashboardsRowLayoutBinding.inflate(
            LayoutInflater.from(context.getContextThemeWrapper()),
            parent, false
        )
        return binding.root
    }
}
