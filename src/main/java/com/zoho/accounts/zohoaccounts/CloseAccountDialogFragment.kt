/*
 * Confirmation dialog for closing an account. Confirm passes the stored user data and callback to
 * WebSessionHandler.closeAccount, and cancel only dismisses. Both fields are set only by
 * newInstance, so the dialog must be built that way before confirm is tapped.
 */
package com.zoho.accounts.zohoaccounts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment

class CloseAccountDialogFragment : DialogFragment() {
    /**
     * The confirm handler asserts this is non-null, so newInstance must have supplied it.
     */
    private var userData: UserData? = null
    private var callback: IAMTokenCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_close_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val confirmBtn = view.findViewById<Button>(R.id.btn_close_account)
        val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)

        confirmBtn.setOnClickListener {
            WebSessionHandler.getInstance().closeAccount(requireContext(), userData!!, callback)
        }
        cancelBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume and clears the dialog window's background so that only the
        // inflated layout's own background shows.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as leaving the app, closes the dialog, so it never comes back on a later
        // resume.
        super.dismiss()
    }

    companion object {

        fun newInstance(
            userData: UserData,
            callback: IAMTokenCallback?
        ): CloseAccountDialogFragment {
            val fragment = CloseAccountDialogFragment()
            setCallback(fragment, callback)
            setUserData(fragment, userData)
            return fragment
        }

        private fun setCallback(fragment: CloseAccountDialogFragment, callback: IAMTokenCallback?) {
            fragment.callback = callback
        }

        private fun setUserData(fragment: CloseAccountDialogFragment, userData: UserData) {
            fragment.userData = userData
        }
    }
}
