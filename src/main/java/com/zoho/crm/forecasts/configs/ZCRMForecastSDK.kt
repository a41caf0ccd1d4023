/*
 * Keeps the host's exception handler, logger and configs in one shared instance, which init
 * creates and getInstance returns. init must run before getInstance or any helper that reads
 * through it, or they throw UninitializedPropertyAccessException. getFragment chooses the first
 * screen from the device type and the configs.
 */
package com.zoho.crm.forecasts.configs

import android.content.Context
import androidx.fragment.app.Fragment
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.forecasts.data.preferences.FeaturePreference
import com.zoho.crm.forecasts.data.preferences.MetaDataPreference
import com.zoho.crm.forecasts.presentation.fragments.ForecastPreviewListFragment
import com.zoho.crm.forecasts.presentation.fragments.ForecastSplitScreenFragment

class ZCRMForecastSDK private constructor(internal val exceptionHandler: ForecastExceptionHandler, internal val logger: ForecastLogger, internal val configs: ForecastFeatureConfigs){

    fun getFragment(context: Context): Fragment? {
        // A tablet whose configs allow split screen gets the split-screen fragment. A phone, or a
        // tablet with split screen turned off, gets the preview list.
        return if(DeviceOrientation.isTablet(context) && configs.isSplitScreenSupported())
            ForecastSplitScreenFragment()
        else ForecastPreviewListFragment()
    }

    companion object{

        /**
         * Each call to init replaces whatever instance was stored before.
         */
        internal var instance: ZCRMForecastSDK? = null
        @JvmStatic
        fun isInitialized() = instance != null

        /**
         * Clears only the stored preferences and doesn't use the instance, so it works without
         * init.
         */
        fun clearCachedData(context: Context){
            MetaDataPreference.clear(context)
            FeaturePreference.clear(context)
        }

        @JvmStatic
        fun init(context: Context, exceptionHandler: ForecastExceptionHandler, logger: ForecastLogger, configs: ForecastFeatureConfigs): ZCRMForecastSDK{
            instance = ZCRMForecastSDK(exceptionHandler, logger, configs)
            return instance!!
        }
        /**
         * Throws when init hasn't run, instead of returning null.
         */
        fun getInstance(): ZCRMForecastSDK{
            if(instance == null)
                throw UninitializedPropertyAccessException("Forecast Library must be initialized before calling this method.")
            return instance!!
        }
    }
}
