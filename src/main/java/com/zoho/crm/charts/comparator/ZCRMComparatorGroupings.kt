package com.zoho.crm.charts.comparator

import android.graphics.Bitmap
import java.util.ArrayList

/**
 * The main data class which holds all the data for comparator chart
 */
data class ZCRMComparatorGroupings(
    val groups: ArrayList<ZCRMComparatorGroup>,
    val isAvatarNeeded: Boolean) {

    /**
     * Add a label for group headers
     *
     */
    var label: String? = null
        /**
         * label stays null unless the three-argument constructor is used. Both label and
         * loadingImage are left out of equals, hashCode and copy.
         */
        private set

    /**
     * Loading image
     *
     */
    var loadingImage: Bitmap? = null

    /**
     * Create a ZCRMComparatorGroupings object
     */
    constructor(groups: ArrayList<ZCRMComparatorGroup>,
                isAvatarNeeded: Boolean,
                label: String
    ) : this(groups, isAvatarNeeded) {
        this.label = label
    }
}
