package com.zoho.crm.analyticsstudio.view.settings.privacysettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.databinding.PrivacySettingsActivityBinding
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel

/**
 * Hosts the privacy settings page, opened from the Settings row and from the privacy prompt. It
 * slides in from the bottom and leaves the same way.
 */
class ZCRMPrivacySettingsActivity :
    ZCRMAnalyticsBaseActivity<ZCRMAnalyticsBaseViewModel, PrivacySettingsActivityBinding>() {

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?) =
        PrivacySettingsActivityBinding.inflate(layoutInflater)

    override fun getViewModel() = ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // After recreation the fragment manager restores the page under its tag, so it is added
        // only once.
        val tag = ZCRMPrivacySettingsFragment::class.java.simpleName
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentContainer.id, ZCRMPrivacySettingsFragment(), tag)
                .commit()
        }
    }

    override fun handleError(errorState: ErrorState) {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_to_bottom)
    }
}
