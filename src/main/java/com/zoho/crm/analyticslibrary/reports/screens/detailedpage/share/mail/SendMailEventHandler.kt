/*
 * Single entry point given a context, a fragment manager, a report id and an onDone completion
 * callback.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.content.Context

import androidx.fragment.app.FragmentManager

interface SendMailEventHandler {
    fun handleEvent(
        context: Context,
        fragmentManager: FragmentManager,
        reportId: Long,
        onDone: () -> Unit
    )
}
