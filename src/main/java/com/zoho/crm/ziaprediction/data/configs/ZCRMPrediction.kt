package com.zoho.crm.ziaprediction.data.configs

import android.content.Context
import androidx.fragment.app.Fragment
import com.zoho.crm.ziaprediction.data.preferences.PreferenceManager
import com.zoho.crm.ziaprediction.ui.ZCRMPredictionFragment

object ZCRMPrediction {

    /**
     * Set only by getZiaPredictionFragment; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var configs: ZCRMPredictionConfigs

    var hideBottomBar: (() -> Unit)? = null
    var showBottomBar: (() -> Unit)? = null
    var hideModule: (() -> Unit)? = null

    suspend fun clearCache(context: Context) {
        PreferenceManager(context).clear()
    }

    /**
     * @param configs implementation for ZCRMPredictionConfigs
     * @param hideBottomBar callback to hide bottom bar
     * @param showBottomBar callback to Show bottom bar
     * @param hideModule callback to hide module
     **/

    fun getZiaPredictionFragment(
            configs: ZCRMPredictionConfigs,
            hideBottomBar: (() -> Unit)? = null,
            showBottomBar: (() -> Unit)? = null,
            hideModule: (() -> Unit)? = null): Fragment {
        // Each call replaces the singleton's configs and all three callbacks, so an omitted
        // callback is reset to null.
        this.configs = configs
        this.hideBottomBar = hideBottomBar
        this.showBottomBar = showBottomBar
        this.hideModule = hideModule

        return ZCRMPredictionFragment()
    }

}
