/*
 * Shows an in-app update prompt built from an UpdateInfo passed in the fragment arguments under
 * "updateData". onCreateDialog picks a theme, builds a Material dialog, or an AppCompat one when
 * the Material class is missing, and inflates the custom view, whose visible buttons depend on the
 * update type. Each button reports an event through UpdateManager and records the user's choice.
 * When the dialog closes, it pops the "appUpdateAlert" back stack entry and calls
 * UpdateManager.onDialogClosed.
 */
package com.zoho.apptics.appupdates

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zoho.apptics.core.AppticsModule
import logging.AppticsLog
import updates.R
import updates.UpdateInfo

/**
 * AppUpdateDialogFragment
 *
 * This class is responsible for displaying the app update dialog with custom UI and functionality.
 */


class AppUpdateDialogFragment : DialogFragment() {

    /**
     * Read on first access, so the arguments must already be set when the view is built; a missing
     * entry throws through the !!.
     */
    private val updateDataLazy: Lazy<UpdateInfo> = lazy {
        requireArguments().getParcelable<UpdateInfo>("updateData")!!
    }
    private val updateData: UpdateInfo get() = updateDataLazy.value

    @SuppressLint("InflateParams")
    private fun createDialogView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.update_dialog, null, false)
        val updateButton: TextView = view.findViewById(R.id.btn_update)
        updateButton.text = updateData.updateButtonText

        val ignoreButton: TextView = view.findViewById(R.id.btn_ignore)
        ignoreButton.text = updateData.ignoreButtonText

        val remindLaterButton: TextView = view.findViewById(R.id.btn_remind_later)
        remindLaterButton.text = updateData.remindLaterButtonText

        view.findViewById<TextView>(R.id.title).text = updateData.title
        view.findViewById<TextView>(R.id.message).text = updateData.message

        // Type "2" hides Ignore; type "3" hides Ignore and Remind Later, leaving only Update; any
        // other type shows all three buttons.
        when (updateData.type) {
            "2" -> ignoreButton.visibility = View.GONE
            "3" -> {
                ignoreButton.visibility = View.GONE
                remindLaterButton.visibility = View.GONE
            }
        }

        updateButton.setOnClickListener {
            onUpdateClicked(it)
        }
        ignoreButton.setOnClickListener {
            onIgnoreClicked(it)
        }
        remindLaterButton.setOnClickListener {
            onRemindLaterClicked(it)
        }

        return view
    }

    private fun onUpdateClicked(view: View) {
        UpdateManager.trackEvent(updateData.updateId, UpdateManager.UpdateEvent.UPDATE_CLICKED)
        // Mode 2 sends the user to the store; any other mode starts the update with the full
        // UpdateInfo.
        if (updateData.mode == 2) {
            UpdateManager.openStore(requireActivity())
        } else {
            UpdateManager.startUpdate(requireActivity(), updateData)
        }
        // For type "3" the dialog is neither dismissed nor reported closed, so it stays on screen
        // after Update is tapped.
        if (updateData.type != "3") {
            dismiss()
            requireActivity().supportFragmentManager.popBackStack(
                "appUpdateAlert",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            UpdateManager.onDialogClosed()
        }
    }

    private fun onIgnoreClicked(view: View) {
        dismiss()
        requireActivity().supportFragmentManager.popBackStack(
            "appUpdateAlert",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        UpdateManager.markIgnoredUpdate()
        UpdateManager.trackEvent(updateData.updateId, UpdateManager.UpdateEvent.IGNORE_CLICKED)
        UpdateManager.onDialogClosed()
    }

    private fun onRemindLaterClicked(view: View) {
        dismiss()
        requireActivity().supportFragmentManager.popBackStack(
            "appUpdateAlert",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        UpdateManager.markRemindLater()
        UpdateManager.trackEvent(updateData.updateId, UpdateManager.UpdateEvent.REMIND_LATER_CLICKED)
        UpdateManager.onDialogClosed()
    }

    /**
     * Cancelling the dialog, for example by back press, counts as Ignore, including the
     * IGNORE_CLICKED event, but does not pop the back stack.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        UpdateManager.markIgnoredUpdate()
        UpdateManager.trackEvent(updateData.updateId, UpdateManager.UpdateEvent.IGNORE_CLICKED)
        UpdateManager.onDialogClosed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val config = AppticsModule
        // A themeResId of 0 means none was configured, so the library's own AppUpdateDialogTheme
        // is used.
        val themeResId = if (config.themeResId == 0) R.style.AppUpdateDialogTheme else config.themeResId
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // MaterialAlertDialogBuilder raises NoClassDefFoundError when the Material library is
        // absent at runtime; the error is logged and the AppCompat builder is used with the same
        // theme.
        val builder: AlertDialog.Builder = try {
            MaterialAlertDialogBuilder(requireContext(), themeResId)
        } catch (e: NoClassDefFoundError) {
            AppticsLog.logError("AppticsAppUpdate", e)
            AlertDialog.Builder(requireContext(), themeResId)
        }
        // Inflating through a themed wrapper gives the custom view the same theme as the dialog
        // around it.
        val inflater: LayoutInflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), themeResId))
        builder.setView(createDialogView(inflater))
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null) {
            // For example, a 1080-pixel-wide screen gives a dialog 972 pixels wide, while the
            // height wraps the content.
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()  // 90% of screen width
            dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
