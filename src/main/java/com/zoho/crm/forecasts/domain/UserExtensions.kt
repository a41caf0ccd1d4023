package com.zoho.crm.forecasts.domain

import android.content.Context
import com.zoho.crm.forecasts.data.preferences.MetaDataPreference
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * Parses the user role and profile information to identify the user is an admin(CEO). If yes then returns true, else false.
 */
fun ZCRMUser.isAdminUser(context: Context): Boolean {
    // Returns false when no CEO role is stored or the user has no role. The Administrator profile
    // check only runs when both are present.
    val ceoRole = MetaDataPreference.getCEORole(context) ?: return false
    val userRole = this.role ?: return false
    if (userRole.id == ceoRole.first)
        return true

    if (profile?.name == "Administrator")
        return true

    return false
}
