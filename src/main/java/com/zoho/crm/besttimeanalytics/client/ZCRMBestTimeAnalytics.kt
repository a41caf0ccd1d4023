package com.zoho.crm.besttimeanalytics.client

import androidx.fragment.app.Fragment
import com.zoho.crm.besttimeanalytics.data.preferences.PreferenceManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object ZCRMBestTimeAnalytics {

    /**
     * Reading this before getBTAFragment has run throws UninitializedPropertyAccessException.
     */
    internal lateinit var configs: ZCRMBTAConfigs

    var hideBottomBar: (() -> Unit)? = null
    var showBottomBar: (() -> Unit)? = null
    var hideModule: (() -> Unit)? = null

    /**
     * To clear the cache used by Best Time Analytics.
     */
    suspend fun clearCache(context: Context) {
        PreferenceManager(context).clear()
    }

    /**
     * This method is used to get the best time analytic fragment. The fragment can be added to or replaced container in the required activity to load the fragment.
     */
    fun getBTAFragment(
        configs: ZCRMBTAConfigs,
        hideBottomBar: (() -> Unit)? = null,
        showBottomBar: (() -> Unit)? = null,
        hideModule: (() -> Unit)? = null
    ): Fragment {
        // These values are process-wide. Each call replaces the previous ones, so every fragment
        // reads the most recent set.
        this.configs = configs
        this.hideBottomBar = hideBottomBar
        this.showBottomBar = showBottomBar
        this.hideModule = hideModule
        val fragment = ZCRMBestTimeAnalyticsFragment()
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // A fragment destroyed for a configuration change comes back without getBTAFragment.
                if (fragment.activity?.isChangingConfigurations == true) return
                if (this@ZCRMBestTimeAnalytics.hideBottomBar === hideBottomBar) this@ZCRMBestTimeAnalytics.hideBottomBar = null
                if (this@ZCRMBestTimeAnalytics.showBottomBar === showBottomBar) this@ZCRMBestTimeAnalytics.showBottomBar = null
                if (this@ZCRMBestTimeAnalytics.hideModule === hideModule) this@ZCRMBestTimeAnalytics.hideModule = null
            }
        })
        return fragment
    }

}
