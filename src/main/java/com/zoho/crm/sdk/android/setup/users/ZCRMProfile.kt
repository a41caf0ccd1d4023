package com.zoho.crm.sdk.android.setup.users

/** A profile with its permissions, grouped into sections and their categories. */
class ZCRMProfile internal constructor(id: Long, name: String) : ZCRMProfileDelegate(id, name) {
    var description: String? = null
        internal set
    var isDefault: Boolean = false
        internal set
    internal var internalSections: ArrayList<PermissionSection>? = null

    class Permission internal constructor(val id: Long, val name: String, val displayLabel: String?, val isEnabled: Boolean, val module: String?)

    class PermissionSection internal constructor(val name: String) {
        val categories: ArrayList<Category> = ArrayList()

        class Category internal constructor(val name: String, val displayLabel: String?) {
            val permissionsDetails: ArrayList<Permission> = ArrayList()
        }
    }
}
