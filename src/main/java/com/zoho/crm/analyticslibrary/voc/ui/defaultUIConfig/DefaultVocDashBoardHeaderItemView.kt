/*
 * Sets up the header row of the VOC dashboard dropdown. getRootView inflates the layout with the
 * themed context and stores the binding, so it must run before bindView, which reads that binding.
 * bindView shows the dashboard name and turns the dropdown icon to match the expanded state. It
 * also applies the dashboard-name font from the SDK UI configs, using SemiBold when the SDK is not
 * initialized.
 */
package com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig

import chart.function.DataClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.databinding.VocDashboardDropdownLayoutBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

internal class DefaultVocDashBoardHeaderItemView : VocDashboardHeaderItemView {
    /**
     * Set only by getRootView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VocDashboardDropdownLayoutBinding
    var onItemClickListener: DataClickListener? = null


    override fun bindView(position: Int, dashboardName: String, isExpanded: Boolean) {

        val context = binding.root.context
        binding.dashboardName.text = dashboardName

        // Rotate the dropdown icon
        val rotation = if (isExpanded) 180f else 0f

        // Animates from the icon's current angle, so calling this again with the same state leaves
        // the icon where it is.
        binding.dropdownIcon.animate()
            ?.rotation(rotation)
            ?.setDuration(200)
            ?.interpolator = AccelerateDecelerateInterpolator()
        // getInstance throws SDKInitializationException before SDK setup, so the row still renders
        // with the SemiBold default.
        val fontStyle = try {

            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getDashboardNameStyle()

        } catch (e: SDKInitializationException) {

            FontManager.Style.SemiBold
        }
        binding.dashboardName.typeface = FontManager.getFont(context, fontStyle)

    }

    override fun getRootView(parent: ViewGroup): View {
        val context = parent.context
        binding = VocDashboardDropdownLayoutBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()),
            parent, false)
        return binding.root
    }
}
