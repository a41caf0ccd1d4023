package com.zoho.crm.analyticslibrary.view.base

import android.content.DialogInterface

/**
 * Cancels the dialog first, then runs onOk if one has been set.
 */
private class AlertOkListener: DialogInterface.OnClickListener {
    var onOk: (() -> Unit)? = null
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
        onOk?.invoke()
    }
}
