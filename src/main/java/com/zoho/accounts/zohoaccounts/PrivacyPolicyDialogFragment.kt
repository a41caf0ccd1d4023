/*
 * Shows a consent dialog whose accept button works only while the checkbox is ticked. Accepting
 * saves a privacy-policy-accepted flag through PreferenceHelper and then, by callingMethod, starts
 * one of several sign-in or account-chooser flows. Cancelling reports user_cancelled to the token
 * callback. The factories set callback, callingMethod and optional wechatAppId or params on the
 * instance before it is shown. Every close, whether by accept, cancel or pause, goes through
 * dismiss and then onDismiss, which notifies screenCallback.
 */
package com.zoho.accounts.zohoaccounts

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import java.util.HashMap

class PrivacyPolicyDialogFragment : DialogFragment(){

    /**
     * Told only of a cancel here; it is otherwise passed on to whichever flow continueLogin
     * starts.
     */
    private var callback: IAMTokenCallback? = null
    private var params: MutableMap<String, String>? = null
    /**
     * Picks the branch in continueLogin; null or any unlisted value falls to the else branch,
     * which shows the internal account chooser.
     */
    private var callingMethod: String? = null
    private var wechatAppId: String? = null
    /**
     * Gets onAccept only in the privacy_screen branch, onCancel on cancel, and onDismiss on every
     * close; each call is null-safe, so a null callback just skips them.
     */
    private var screenCallback: PrivacyPolicyScreenCallback? = null
    private lateinit var checkBox: CheckBox
    private lateinit var agreeTerms: TextView

    companion object {
        /**
         * The callback and callingMethod are stored as instance fields, not in the arguments
         * bundle, which is left empty.
         */
        fun newInstance(callback: IAMTokenCallback?, callingMethod: String): PrivacyPolicyDialogFragment {
            val args = Bundle()
            val instance = PrivacyPolicyDialogFragment()
            instance.callback = callback
            instance.arguments = args
            instance.callingMethod = callingMethod
            return instance
        }

        fun newInstanceForWechat(callback: IAMTokenCallback?, callingMethod: String, wechatAppId: String?): PrivacyPolicyDialogFragment {
            val args = Bundle()
            val instance = PrivacyPolicyDialogFragment()
            instance.callback = callback
            instance.arguments = args
            instance.callingMethod = callingMethod
            instance.wechatAppId = wechatAppId
            return instance
        }


        fun newInstanceWithParams(callback: IAMTokenCallback?, params: MutableMap<String, String>?, callingMethod: String): PrivacyPolicyDialogFragment {
            val args = Bundle()
            val instance = PrivacyPolicyDialogFragment()
            instance.callback = callback
            instance.arguments = args
            instance.callingMethod = callingMethod
            instance.params = params
            return instance
        }


        /**
         * Only this factory writes anything into the arguments, putting params under the "params"
         * key; the params field itself stays null.
         */
        fun newInstanceWithSerializableParams(callback: IAMTokenCallback?,params: HashMap<String, String>?,callingMethod: String): PrivacyPolicyDialogFragment {
            val args = Bundle().apply {
                putSerializable("params", params)
            }
            val instance = PrivacyPolicyDialogFragment()
            instance.callback = callback
            instance.arguments = args
            instance.callingMethod = callingMethod

            return instance
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.k, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val acceptButton = view.findViewById<Button>(R.id.a)
        val cancelButton = view.findViewById<Button>(R.id.I)
        checkBox = view.findViewById(R.id.g)
        agreeTerms = view.findViewById(R.id.c)

        // Fires on every toggle; until the first toggle, the accept button keeps whatever state
        // the layout gives it.
        checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton, _ ->
            updateAcceptButton(acceptButton, view, compoundButton, compoundButton.isChecked)
        }

        acceptButton.setOnClickListener { onAcceptClick(it) }
        cancelButton.setOnClickListener { onCancelClick(it) }

        // Lets links in the agreement text respond to taps.
        agreeTerms.movementMethod  = LinkMovementMethod.getInstance()
    }

    /**
     * Enabled state, text color and background tint always change together, so the button's look
     * matches whether it can be clicked.
     */
    private fun updateAcceptButton(acceptButton: Button, view: View, compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            acceptButton.isEnabled = true
            acceptButton.setTextColor(ContextCompat.getColor(view.context, R.color.d))
            acceptButton.background.setTint(ContextCompat.getColor(view.context, R.color.f))
        } else {
            acceptButton.isEnabled = false
            acceptButton.setTextColor(ContextCompat.getColor(view.context, R.color.e))
            acceptButton.background.setTint(ContextCompat.getColor(view.context, R.color.c))
        }
    }

    private fun onAcceptClick(view: View) {
        continueLogin()
    }

    /**
     * onCancel runs before the failure callback, and dismiss then triggers onDismiss, so
     * screenCallback sees onCancel and then onDismiss.
     */
    private fun onCancelClick(view: View) {
        screenCallback?.onCancel()
        callback?.onTokenFetchFailed(IAMErrorCodes.user_cancelled)
        dismiss()
    }
    private fun continueLogin() {
        // The flag is saved before any flow starts, so whatever runs next already sees the policy
        // as accepted.
        PreferenceHelper.setPrivacyPolicyAccepted(requireContext(), "privacy_policy", true)
        when(callingMethod) {
            "privacy_screen" ->{
                screenCallback?.onAccept()
            }

            "account_chooser" ->{
                // Opens the account chooser as a bottom sheet on the host activity, with an empty
                // tag.
                val sheet = AccountChooserBottomSheetDialog.newInstance(requireActivity(), callback)
                sheet.show(requireActivity().supportFragmentManager, "")
            }

            "login_screen" ->{
                IAMOAuth2SDK.getInstance(requireContext()).startSignIn(requireActivity(), callback!!)
            }

            "wechat_login_screen" ->{
                IAMOAuth2SDK.getInstance(requireContext()).loginWithWechat(requireActivity(), wechatAppId, callback!!)
            }
            else ->{
                IAMOAuth2SDKImpl.getInstance(requireContext()).showAccountChooserInternal(requireActivity(),callback)
            }
        }
        // Closes the dialog after every branch, which leads to onDismiss and
        // screenCallback.onDismiss.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        screenCallback?.onDismiss()
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume, once the dialog window exists, and makes the window background
        // transparent so only the inflated layout draws.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onPause() {
        super.onPause()
        // Any pause closes the dialog; on this path the token callback gets neither a result nor
        // user_cancelled, and only onDismiss runs.
        dismiss()
    }

}
