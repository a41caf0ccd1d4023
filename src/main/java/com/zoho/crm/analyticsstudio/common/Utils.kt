/*
 * Small helpers that resolve a theme attribute to a resource id, cut the base address off a CRM
 * web URL, and map an organization type to a display label.
 */
package com.zoho.crm.analyticsstudio.common

import android.content.Context
import androidx.annotation.AttrRes
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.sdk.android.common.CommonUtil

fun Context.getAttributeResId(@AttrRes attrsId: Int): Int {
    getContextThemeWrapper(this).apply {
        obtainStyledAttributes(intArrayOf(attrsId)).apply {
            // Index 0 is the single attribute requested, and 0 comes back when the attribute is
            // missing or is not a resource reference.
            val result: Int = getResourceId(0, 0)
            // The typed array is recycled before the return inside apply exits the function.
            recycle()
            return result
        }
    }
}

fun getBaseUrl(webUrl: String): String {
    val groupValues = Regex("(.+)/crm/").find(webUrl)?.groupValues ?: return ""
    return if (groupValues.size > 1) groupValues[1] else ""
}

/**
 * Types other than the three listed fall back to their toString value.
 */
fun getEnvironmentString(context: Context, type: CommonUtil.OrganizationType): String = when (type) {
    CommonUtil.OrganizationType.PRODUCTION -> context.getString(R.string.production)
    CommonUtil.OrganizationType.SANDBOX -> context.getString(R.string.sandbox)
    CommonUtil.OrganizationType.DEVELOPER -> context.getString(R.string.development)
    else -> type.toString()
}
