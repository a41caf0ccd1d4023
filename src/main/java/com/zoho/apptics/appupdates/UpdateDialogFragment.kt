/*
 * Shows an update prompt built from the UpdateInfo stored in the fragment arguments under
 * "updateData", and sends each choice to UpdateManager as an action, then a tracked event, then an
 * event flush. The updateType string picks the buttons: "2" adds a remind-later negative button,
 * "1" adds remind-later and ignore buttons, and any other type shows only the positive button.
 * Types "2" and "3" cannot be cancelled, and cancelling any other type counts as an ignore.
 * onResume replaces the positive button's listener, so the update button bypasses AlertDialog's
 * automatic dismiss-on-click.
 */
package com.zoho.apptics.appupdates

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import updates.UpdateInfo

class UpdateDialogFragment : DialogFragment() {

    /**
     * Read once, on first access. requireArguments throws if the fragment has no arguments, and
     * the !! throws if the "updateData" entry is absent.
     */
    private val updateDataLazy: UpdateInfo by lazy {
        requireArguments().getParcelable("updateData")!!
    }

    val updateData: UpdateInfo
        get() = updateDataLazy

    /**
     * Builder-level handler for the positive button. While the dialog is showing, the listener set
     * in onResume takes its place.
     */
    private fun onUpdateClicked(dialogInterface: DialogInterface, which: Int) {
        UpdateManager.openUpdate(requireActivity(), updateData)
        UpdateManager.trackEvent(updateData.id, UpdateManager.UpdateEvent.UPDATE_CLICKED)
        UpdateManager.flushEvents()
        // Update type "3" keeps the dialog open after the update button is pressed
        if (updateData.updateType != "3") {
            dismiss()
        }
    }

    private fun onRemindLaterClicked(dialogInterface: DialogInterface, which: Int) {
        UpdateManager.remindLater()
        UpdateManager.trackEvent(updateData.id, UpdateManager.UpdateEvent.REMIND_LATER_CLICKED)
        UpdateManager.flushEvents()
        dismiss()
    }

    private fun onRemindLaterNeutralClicked(dialogInterface: DialogInterface, which: Int) {
        UpdateManager.remindLater()
        UpdateManager.trackEvent(updateData.id, UpdateManager.UpdateEvent.REMIND_LATER_CLICKED)
        UpdateManager.flushEvents()
        dismiss()
    }

    private fun onIgnoreClicked(dialogInterface: DialogInterface, which: Int) {
        UpdateManager.ignoreUpdate()
        UpdateManager.trackEvent(updateData.id, UpdateManager.UpdateEvent.IGNORE_CLICKED)
        UpdateManager.flushEvents()
        dismiss()
    }

    private fun onUpdateButtonClicked(dialog: androidx.appcompat.app.AlertDialog, view: android.view.View) {
        UpdateManager.openUpdate(requireActivity(), updateData)
        UpdateManager.trackEvent(updateData.id, UpdateManager.UpdateEvent.UPDATE_CLICKED)
        UpdateManager.flushEvents()
        if (updateData.updateType != "3") {
            dialog.dismiss()
        }
    }

    /**
     * Runs on back press or outside touch, which is only possible for update types other than "2"
     * and "3". It is recorded exactly like the ignore button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        UpdateManager.ignoreUpdate()
        UpdateManager.trackEvent(updateData.id, UpdateManager.UpdateEvent.IGNORE_CLICKED)
        UpdateManager.flushEvents()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the plain AppCompat builder when the Material Components classes cannot be
        // loaded at runtime.
        val builder = try {
            MaterialAlertDialogBuilder(requireActivity())
        } catch (e: NoClassDefFoundError) {
            AlertDialog.Builder(requireActivity())
        }

        val versionAlertBuilder = builder
            .setTitle(updateData.title)
            .setMessage(updateData.message)
            .setPositiveButton(updateData.positiveText) { d, w ->
                onUpdateClicked(d, w)
            }

        // Type "2" gets only a remind-later button. Type "1" gets remind-later plus ignore, using
        // negativeText and neutralText.
        if (updateData.updateType == "2") {
            versionAlertBuilder.setNegativeButton(updateData.negativeText) { d, w ->
                onRemindLaterClicked(d, w)
            }
        } else if (updateData.updateType == "1") {
            versionAlertBuilder.setNegativeButton(updateData.negativeText) { d, w ->
                onRemindLaterNeutralClicked(d, w)
            }
            versionAlertBuilder.setNeutralButton(updateData.neutralText) { d, w ->
                onIgnoreClicked(d, w)
            }
        }

        // Without this, back press or an outside touch would close a mandatory prompt through
        // onCancel.
        if (updateData.updateType == "3" || updateData.updateType == "2") {
            isCancelable = false
        }

        val alert = versionAlertBuilder.create()
        return alert
    }

    override fun onResume() {
        super.onResume()
        // Null before the dialog has been created. Buttons exist only once the dialog is showing,
        // which is why the listener is swapped here and not in onCreateDialog.
        val alertDialog = dialog as androidx.appcompat.app.AlertDialog?
        if (alertDialog != null) {
            val positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // A listener set directly on the button skips the dialog's automatic dismissal. The
            // dialog then closes only through the explicit dismiss in onUpdateButtonClicked, which
            // type "3" never calls.
            positiveBtn?.setOnClickListener {
                onUpdateButtonClicked(alertDialog, it)
            }
        }
    }
}
