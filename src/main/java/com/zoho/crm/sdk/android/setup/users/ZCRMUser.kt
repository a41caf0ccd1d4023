/*
 * Holds a user's profile fields, each settable only inside the module, and offers a photo download
 * that promises the caller a stream. downloadProfilePhoto asks the size-taking overload for the
 * ORIGINAL photo and adapts that overload's nullable-stream callback to the caller's non-null one.
 */
package com.zoho.crm.sdk.android.setup.users

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.io.InputStream

/**
 * A CRM user as the users API returns it (full_name, email, language, formats, role, profile).
 */
class ZCRMUser internal constructor(id: Long, fullName: String) : ZCRMUserDelegate(id, fullName) {
    /**
     * Non-null and empty until the module sets it, while the other text fields stay null until
     * set.
     */
    var emailId: String = ""
        internal set
    var firstName: String? = null
        internal set
    var lastName: String? = null
        internal set
    var language: String? = null
        internal set
    var locale: String? = null
        internal set
    var dateFormat: String? = null
        internal set
    var timeFormat: String? = null
        internal set
    var timeZone: String? = null
        internal set
    var status: String? = null
        internal set
    var role: ZCRMRoleDelegate? = null
        internal set
    var profile: ZCRMProfileDelegate? = null
        internal set
    var isConfirmed: Boolean = false
        internal set

    /** Administrators are the users of the "Administrator" profile. */
    val isAdminUser: Boolean
        get() = profile?.name == "Administrator"

    /** The original-size photo as a stream. */
    fun downloadProfilePhoto(dataCallback: DataCallback<FileAPIResponse, InputStream>) {
        downloadProfilePhoto(CommonUtil.PhotoSize.ORIGINAL, object : DataCallback<FileAPIResponse, InputStream?> {
            override fun completed(response: FileAPIResponse, zcrmentity: InputStream?) {
                // A completed call without a stream is reported as a NO_CONTENT failure, so the
                // caller's completed never receives null.
                if (zcrmentity != null) dataCallback.completed(response, zcrmentity)
                else dataCallback.failed(ZCRMException("NO_CONTENT", "The user has no photo."))
            }

            // Failures reach the caller unchanged.
            override fun failed(exception: ZCRMException) = dataCallback.failed(exception)
        })
    }
}
