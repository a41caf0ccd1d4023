package com.zoho.crm.analyticslibrary.client.zia

import android.view.View

/**
 * What the host hands the Zia part of the library: where links open, the bot namespace and an
 * optional error view.
 */
interface ZCRMZiaSDKConfigs {
    fun onURLClicked(url: String)

    fun getZiaBotNameSpace(): String

    fun getErrorUI(): View? {
        return null
    }
}
