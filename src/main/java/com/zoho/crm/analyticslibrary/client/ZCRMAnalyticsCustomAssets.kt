package com.zoho.crm.analyticslibrary.client

import androidx.annotation.DrawableRes

/**
 * Images the host may set in place of the library's own; null keeps the library's image.
 */
object ZCRMAnalyticsCustomAssets {
    @DrawableRes
    var searchNoResultResId: Int? = null
}
