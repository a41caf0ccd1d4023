package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * Class to handle share report via mail.
 *
 * This default handler shows no bottom sheet of its own; it only runs the given optional mail action.
 */

internal object DefaultMailEventHandler : SendMailEventHandler {

    /**
     * Context, fragment manager and id go unused; the caller decides what the mail action does.
     */
    override fun handleEvent(context: Context, fragmentManager: FragmentManager, id: Long, optionalMailAction: () -> Unit) {
        optionalMailAction.invoke()
    }

}
