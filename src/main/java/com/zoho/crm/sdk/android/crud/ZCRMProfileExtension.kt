/*
 * Adds lookups over a profile's permission sections: one finds a permission by name across every
 * section and category, another finds a category by name, and a property exposes the section list
 * for reading and replacing. Both lookups return null when there are no sections or when nothing
 * matches.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMProfile

fun ZCRMProfile.getPermission(name: String): ZCRMProfile.Permission?{
    var permission :  ZCRMProfile.Permission? = null
    if(this.internalSections != null){

        for(section : ZCRMProfile.PermissionSection in this.internalSections!!){
            for(permissionCategory : ZCRMProfile.PermissionSection.Category in section.categories){
                for(permissionDetail : ZCRMProfile.Permission in permissionCategory.permissionsDetails){
                    // The match is case-sensitive and the loops never break, so if several
                    // permissions share the name, the last one visited is returned.
                    if(permissionDetail.name.equals(name))
                        permission = permissionDetail
                }
            }
        }
        return permission
    }
    else{
        return permission
    }
}
fun ZCRMProfile.getPermissionCategory(name: String): ZCRMProfile.PermissionSection.Category?{
    var categories : ZCRMProfile.PermissionSection.Category? = null
    if(this.internalSections != null){

        for(section : ZCRMProfile.PermissionSection in this.internalSections!!){
            for (category : ZCRMProfile.PermissionSection.Category in section.categories){
               // Uses the same scan as getPermission, so the last matching category wins.
               if(category.name.equals(name)){
                   categories = category
               }
            }
        }
        return categories

    }else{
        return categories
    }
}

var ZCRMProfile.sections: ArrayList<ZCRMProfile.PermissionSection>?
    get() = this.internalSections
    set(value) {this.internalSections = value}
