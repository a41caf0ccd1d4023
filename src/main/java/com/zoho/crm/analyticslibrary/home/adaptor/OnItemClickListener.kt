/*
 * Callback contract for reacting when a homepage component, given by its meta, is clicked.
 */
package com.zoho.crm.analyticslibrary.home.adaptor

import com.zoho.crm.analyticslibrary.home.HomepageComponentMeta

internal interface OnItemClickListener {
    fun onClick(homepageComponent: HomepageComponentMeta)
}
