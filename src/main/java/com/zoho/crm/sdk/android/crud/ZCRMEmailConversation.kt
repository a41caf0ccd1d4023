/*
 * Models email-conversation entries as a sealed serializable hierarchy: Conversation and Comment
 * inherit id, created time, attachments and content from the base, while EmailAddress and
 * Attachment are nested value types. SerialName annotations fix each JSON key apart from the
 * Kotlin property name.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class ZCRMEmailConversation : ZCRMEntity() {

    /**
     * Defaults to the "SDK_NULL" marker rather than null, so an unset id is still a non-null
     * string.
     */
    @SerialName("id")
    public var id: String = "SDK_NULL"

    @SerialName("created_time")
    public var createdTime: String = "SDK_NULL"

    @SerialName("attachments")
    public var attachments: List<Attachment>? = null

    /**
     * Set separately from attachments, so the flag and the list can disagree.
     */
    @SerialName("has_attachment")
    public var hasAttachment: Boolean = false

    @SerialName("content")
    public var content: String? = null

    @Serializable
    public data class Conversation(
        @SerialName("summary")
        var summary: String? = null,
        @SerialName("subject")
        var subject: String,
        @SerialName("from")
        var from: EmailAddress,
        @SerialName("to")
        var to: List<EmailAddress>,
        @SerialName("cc")
        var cc: List<EmailAddress>? = null,
        @SerialName("bcc")
        var bcc: List<EmailAddress>? = null,
        @SerialName("sender")
        var sender: ZCRMUserDelegate?,
        @SerialName("isSent")
        var isSent: Boolean = false,
    ) : ZCRMEmailConversation()
    /**
     * Does not extend the base class, so it has no id or attachments of its own.
     */
    @Serializable
    public data class EmailAddress(
        @SerialName("name")
        var name: String,
        @SerialName("email")
        var email: String
        )
    @Serializable
    public data class Comment(
        @SerialName("created_by")
        var createdBy: ZCRMUserDelegate
    ) : ZCRMEmailConversation()

    /**
     * The file_id key starts with an escaped dollar sign, so Kotlin does not read it as a string
     * template.
     */
    @Serializable
    public data class Attachment(
        @SerialName("id")
        var id: String = "SDK_NULL",
        @SerialName("size")
        var size: String = "SDK_NULL",
        @SerialName("name")
        var fileName: String = "SDK_NULL",
        @SerialName("\$file_id")
        var fileId: String? = null,
        )
}
