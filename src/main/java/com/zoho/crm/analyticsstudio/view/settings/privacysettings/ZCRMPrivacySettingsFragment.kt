/*
 * Shows the privacy settings page inside its host: a title, a toolbar whose navigation button
 * finishes the hosting activity, and an Apptics widget restyled from the app's theme.
 * onViewCreated installs the toolbar as the action bar when the host is an AppCompatActivity. It
 * then calls renderUI and hands the base fragment its network bar container. renderUI applies
 * theme-resolved colours and a font to the widget.
 */
package com.zoho.crm.analyticsstudio.view.settings.privacysettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.PrivacySettingsBinding
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel

/**
 * The privacy settings page: the Apptics widget with usage and crash tracking, the user id and
 * console logs. Each switch is saved as it is changed, so the page has no save action; the
 * toolbar's back closes it.
 */
class ZCRMPrivacySettingsFragment : ZCRMAnalyticsBaseFragment<ZCRMAnalyticsBaseViewModel, PrivacySettingsBinding>() {

    /**
     * The non-null assertion throws if a null inflater is ever passed; attachToParent is false so
     * that the fragment manager adds the view itself.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): PrivacySettingsBinding =
        PrivacySettingsBinding.inflate(inflater!!, container, false)

    override fun getViewModel(): ZCRMAnalyticsBaseViewModel =
        ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = getString(R.string.privacySettings)
        binding.title.typeface = FontManager.getFont(requireContext(), FontManager.Style.SemiBold)
        (activity as? AppCompatActivity)?.let { host ->
            host.setSupportActionBar(binding.toolBar)
            // The up arrow is shown but the action bar's own title is hidden, since the page draws
            // its own title view.
            host.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            host.supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // Navigation finishes the whole activity rather than popping a back stack entry.
        binding.toolBar.setNavigationOnClickListener { activity?.finish() }
        renderUI()
        setNetworkPromptViewTo(binding.networkBarContainer)
    }

    override fun renderUI() {
        super.renderUI()
        val context = requireContext()
        // The title and hint both resolve the theme's textColor attribute against this context, so
        // they follow whichever theme is current.
        binding.appticsWidget.setTitleTextColor(context.getAttributeColor(R.attr.textColor))
        binding.appticsWidget.setHintTextColor(context.getAttributeColor(R.attr.textColor))
        binding.appticsWidget.setTypeFace(FontManager.getFont(context, FontManager.Style.Regular))
    }
}
