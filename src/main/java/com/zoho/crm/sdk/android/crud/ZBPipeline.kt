/*
 * Builds the full pipeline entity on top of ZBPipelineDelegate, which supplies the id, the name
 * and the sub-pipeline fetch calls. Every field here is mutable and starts at a default, so
 * callers fill the fields in after construction. Access is kept in six separate Permission lists,
 * and each entry is either a user or a profile.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMProfileDelegate
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

class ZBPipeline(id: Long, name: String) : ZBPipelineDelegate(id, name) {
    var icon: String? = null
    var templateType: String? = null
    var sequenceNumber: Int = -555
    var isRoleHierarchyApplied: Boolean? = null
    var singularLabel: String = "SDK_NULL"
    var layout: ZCRMLayoutDelegate = ZCRMLayoutDelegate.MOCK
    var pluralLabel: String = "SDK_NULL"
    var profiles: ArrayList<ZCRMProfileDelegate> = arrayListOf()
    var subPipelines: ArrayList<ZBSubPipelineDelegate> = arrayListOf()
    var requesters: ArrayList<Permission> = arrayListOf()
    var viewers: ArrayList<Permission> = arrayListOf()
    var members: ArrayList<Permission> = arrayListOf()
    var managers: ArrayList<Permission> = arrayListOf()
    var participants: ArrayList<Permission> = arrayListOf()
    var organisers: ArrayList<Permission> = arrayListOf()

    /**
     * Sealed, so a when over a Permission needs only the User and Profile branches, and each
     * branch wraps one delegate.
     */
    sealed class Permission: ZCRMEntity() {
        data class User(val value: ZCRMUserDelegate): Permission()
        data class Profile(val value: ZCRMProfileDelegate):Permission()
    }
}
