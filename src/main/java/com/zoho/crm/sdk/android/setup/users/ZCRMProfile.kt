package com.zoho.crm.sdk.android.setup.users

import com.zoho.crm.sdk.android.crud.getPermission
import com.zoho.crm.sdk.android.exception.ZCRMException

/** A profile with its permissions, grouped into sections and their categories. */
class ZCRMProfile internal constructor(id: Long, name: String) : ZCRMProfileDelegate(id, name) {
    var description: String? = null
        internal set
    var isDefault: Boolean = false
        internal set
    internal var internalSections: ArrayList<PermissionSection>? = null

    /**
     * An unknown name, or unset sections, throws INVALID_DATA rather than returning false.
     * (A member, so callers that import only ZCRMProfile reach it.)
     */
    fun isPermissionEnabled(name: String): Boolean {
        val permission = this.getPermission(name)
        if (permission != null)
            return permission.isEnabled
        else
            throw ZCRMException("INVALID_DATA", "Profile permission name given is invalid")
    }

    class Permission internal constructor(val id: Long, val name: String, val displayLabel: String?, val isEnabled: Boolean, val module: String?)

    class PermissionSection internal constructor(val name: String) {
        val categories: ArrayList<Category> = ArrayList()

        class Category internal constructor(val name: String, val displayLabel: String?) {
            val permissionsDetails: ArrayList<Permission> = ArrayList()
        }
    }
}
