package com.zoho.crm.charts.comparator

import android.graphics.Bitmap
import android.graphics.Color

/**
 * This data class would represent the groups of source of action
 * This would be a gentleman entity such as account, executive etc
 */
data class ZCRMComparatorGroup(
    val label: String) {

    /**
     * Only label takes part in equals and hashCode; image, tag and avatarBgColor do not.
     */
    internal var image: Bitmap? = null

    var tag: Any? = null

    var avatarBgColor: Int = Color.GRAY

}
