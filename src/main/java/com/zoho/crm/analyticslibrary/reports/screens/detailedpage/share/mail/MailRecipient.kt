package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

/**
 * The data class MailRecipient holds information of the users available in the current organization
 * which will be displayed as recipients to whom the mail to be sent.
 *
 * @param id Id of the mail recipient
 * @param fullName Full name of the reciepient
 * @param email Email address of the recipient
 * @param isSelected Indicates whether the recipient is selected as receiver or not.
 */
data class MailRecipient(
    val id: Long,
    val fullName: String,
    val email: String,
    var isSelected: Boolean
)
