/*
 * Callbacks for the mail flow's steps: choosing recipients, details, and time and date pickers.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

interface SendMailEvent {

    fun showSelectRecipient()

    fun showDetails(isMailTemplateEdited: Boolean)

    fun showClock()

    fun showCalendar()
}
