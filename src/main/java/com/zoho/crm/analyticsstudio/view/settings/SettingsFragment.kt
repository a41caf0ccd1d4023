/*
 * Runs the settings screen: the user's name, email and photo, the current portal, and rows that
 * open legal pages, privacy settings, feedback, the store, cache clearing, logout and account
 * closing. The isClickable flag, together with a check that the portal picker is not attached,
 * gates the rows so that only one action starts at a time. The flag is cleared when a dialog or
 * page opens and set again on dismiss, resume or when the fragment is shown. The open confirmation
 * flow is kept in currentShowingDialog, saved with the scroll position in onSaveInstanceState, and
 * reopened by restoreState once the view is rebuilt. Portal and photo data arrive through
 * view-model LiveData, and failures are passed to the host's Listeners.
 */
package com.zoho.crm.analyticsstudio.view.settings

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.DarkModeListener
import com.zoho.apptics.core.ShakeDetector
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.apptics.AppticsScreenTrackerWrapper
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.controller.IAMSDKManager
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.FragmentSettingsBinding
import com.zoho.crm.analyticsstudio.extensions.logout
import com.zoho.crm.analyticsstudio.extensions.openPlayStore
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.logger.ScreenEvent
import com.zoho.crm.analyticsstudio.logger.ZCRMAnalyticsScreen
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.uiComponents.utility.ZCRMAlertDialogBuilder
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalFragment
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser

/**
 * The no-argument constructor leaves listeners null; restoreState later takes the activity as
 * Listeners when it implements the interface.
 */
class SettingsFragment() : ZCRMAnalyticsBaseFragment<SettingsViewModel, FragmentSettingsBinding>() {

    /**
     * Holds "CLEAR_CACHE", "CLOSE_ACCOUNT" or "LOGOUT" while that flow is open and null otherwise;
     * these are the keys restoreState matches on.
     */
    private var currentShowingDialog: String? = null
    /**
     * Starts false, so no row reacts until onResume, onHiddenChanged(false) or restoreState sets
     * it; onPause clears it again.
     */
    private var isClickable = false
    private var user: ZCRMUser? = null
    private var listeners: Listeners? = null
    private var userProfileImage: Bitmap? = null
    /**
     * Set once setUserImage delivers a bitmap and carried across recreation in the bundle; while
     * true, onNetworkAvailable does not fetch the user again.
     */
    private var didGetProfilePic = false

    /**
     * A fragment the system recreates is built through the no-argument constructor, so a listener
     * passed here does not survive; restoreState then looks it up on the activity.
     */
    constructor(requestFailedHandler: Listeners) : this() {
        this.listeners = requestFailedHandler
    }

    /**
     * Keeps the user and writes its name and email into the header; a null full name is shown as
     * empty text.
     */
    fun setUserInfo(user: ZCRMUser) {
        this.user = user
        setUserInfo(user.fullName, user.emailId)
    }

    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): FragmentSettingsBinding {
        // No container is passed, so the layout is inflated without a parent; a null inflater
        // throws here.
        return FragmentSettingsBinding.inflate(inflater!!)
    }

    override fun getViewModel(): SettingsViewModel {
        return ViewModelProvider(this).get(SettingsViewModel::class.java)
    }

    private fun setUserInfo(name: String?, email: String) {
        binding.userInfoLayout.userName = name.orEmpty()
        binding.userInfoLayout.userEmail = email
    }

    /**
     * Asks before clearing the dashboard cache. isClickable stays false while the dialog is up,
     * and the dismiss listener, not the buttons, restores it and clears the dialog key.
     */
    private fun clearAllCache() {
        if (canClick()) {
            // Returning before the flag changes keeps taps enabled when the fragment has no
            // context.
            val context = context ?: return
            isClickable = false
            currentShowingDialog = "CLEAR_CACHE"
            ZCRMAlertDialogBuilder(context).setTitle(R.string.settingsClearCache)
                    .setMessage(R.string.settingsClearCachePopupMsg).setButton(DialogInterface.BUTTON_POSITIVE, R.string.yes) {
                        AppticsEvents.addEvent("DASHBOARD_CACHE_CLEARED-SETTINGS_PAGE")
                        ZCRMAnalyticsSDKManager.clearDashboardCache()
                        Toast.makeText(context, getString(R.string.settingsClearCacheSuccessToast), Toast.LENGTH_LONG).show()
                    }.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.no).setOnDismissListener {
                        currentShowingDialog = null
                        isClickable = true
                    }.show()
        }
    }

    /**
     * On success, logs out through the application when it is a ZohoCRMAnalytics instance, then
     * stops shake detection and plays the zoom-out transition; on failure it clears the dialog key
     * and shows a short toast.
     */
    private fun closeAccount() {
        if (canClick()) {
            currentShowingDialog = "CLOSE_ACCOUNT"
            IAMSDKManager.getInstance().closeAccount(requireContext(), onSuccess = {
                val application = requireActivity().application
                if (application is ZohoCRMAnalytics) {
                    application.logout {
                        ShakeDetector.disableShake()
                        requireActivity().overridePendingTransition(0, R.anim.zoom_out)
                    }
                }

            }, onFailure = {
                currentShowingDialog = null
                ToastHelper.showShortToast(requireContext(), R.string.zcrma_something_went_wrong)
            })
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop with the view. Each FAILED
     * branch expects errorState and its exception to be non-null, and throws if either is missing.
     */
    private fun handleObservers() {
        mViewModel.portalResponse.observe(viewLifecycleOwner) {
            when (it.state) {
                State.SUCCESS -> {
                    val context = context ?: return@observe
                    val org: Portal = it.data ?: return@observe
                    binding.orgSwitchLayout.currentPortalName = org.currentPortal.name
                    // Records multi-portal status as the inverse of isSinglePortal.
                    AppPreferenceManager.updateMultiOrgStatus(context, !org.isSinglePortal)

                }
                State.FAILED -> listeners?.onRequestFailed(it.errorState!!.exception!!)
                else -> {}
            }
        }

        mViewModel.userProfilePhotoResponse.observe(viewLifecycleOwner) {
            when (it.state) {
                // The image is sized to 50 dp, converted to pixels.
                State.SUCCESS -> binding.userInfoLayout.setUserImage(it.data!!, CommonUtils.dpToPx(50))
                State.FAILED -> listeners?.onRequestFailed(it.errorState!!.exception!!)
                State.FETCHING -> AnalyticsLogger.logInfo("Fetching user profile pic")
                else -> {}
            }

        }
    }

    /**
     * Callers clear isClickable before calling. If no app can handle ACTION_VIEW, the flag is
     * restored here and a toast asks for a browser; when a page does open, onResume restores it on
     * return.
     */
    private fun intentToWebPage(url: String) {
        val activity: Context = activity ?: return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (intent.resolveActivity(activity.packageManager) != null) {
            startActivity(intent)
        } else {
            isClickable = true
            Toast.makeText(context, R.string.zcrma_please_install_browser_to_navigate, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * True only when isClickable is set and the picker, looked up by its simple class name as tag,
     * is absent or not added. For example, isClickable true with the picker added gives false.
     */
    private fun canClick(): Boolean {
        val selectPortalFragment = activity?.supportFragmentManager?.findFragmentByTag(SelectPortalFragment::class.java.simpleName)
        return if (isClickable && (selectPortalFragment == null || selectPortalFragment.isAdded.not())) {
            true
        } else false
    }

    /**
     * The positive button shows a loading dialog and disables shake detection, then logs out
     * through the application. The completion callback records the event, cancels the loading
     * dialog and plays the zoom-out transition.
     */
    private fun logout() {
        if (canClick()) {
            val context = context ?: return
            isClickable = false
            currentShowingDialog = "LOGOUT"
            ZCRMAlertDialogBuilder(context).setTitle(R.string.logoutDialogTitle)
                    .setMessage(R.string.logoutDialogMsg).setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_log_out) {
                        val dialogHandler = ZCRMAlertDialogBuilder(context).setLoadingLayout().show()
                        ShakeDetector.disableShake()
                        (activity as? ZCRMAnalyticsBaseActivity<*, *>)?.let {
                            // return@setButton leaves the click handler when the application is of
                            // another type.
                            val application = (it.application as? ZohoCRMAnalytics ?: return@setButton)
                            application.logout {
                                AppticsEvents.addEvent("USER_LOGGED_OUT-SETTINGS_PAGE")
                                dialogHandler?.cancel()
                                it.overridePendingTransition(0, R.anim.zoom_out)
                            }
                        }

                    }.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.zcrma_cancel)
                    .setOnDismissListener {
                        isClickable = true
                        currentShowingDialog = null
                    }.show()
        }
    }

    /**
     * The feedback theme and dark-mode listener are set before the feedback screen opens. With no
     * activity, the run branch restores the flag so the rows stay usable.
     */
    private fun openFeedbackActivity() {
        if (canClick()) {
            isClickable = false
            activity?.let {
                Apptics.setFeedbackTheme(R.style.AppticsFeedbackThemeV2)
                Apptics.setDarkModeListener(object : DarkModeListener {
                    override fun onDarkModeChanged(isDarkMode: Boolean) {
                        val context = context
                        // The callback's isDarkMode argument is not read; the night mode follows
                        // the theme stored through ThemeManager.
                        if (context != null && ThemeManager.isNightMode(context)) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        } else {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        }

                    }
                })
                AppticsEvents.addEvent("USER_FEEDBACK-USER_PRIVACY_AND_FEEDACK")
                Apptics.openFeedback(it, reportBug = false)
            } ?: run {
                isClickable = true
            }
        }
    }

    private fun openPrivacyPolicyPage() {
        if (canClick()) {
            isClickable = false
            val url = getString(R.string.privacyPolicyURL)
            intentToWebPage(url)

        }
    }

    /**
     * isClickable is left as it is; the host decides what opens.
     */
    private fun openPrivacySettings() {
        if (canClick()) {
            listeners?.onPrivacySettingsClicked()
        }
    }

    private fun openStore() {
        if (canClick()) {
            activity?.let { openPlayStore(it) }
        }
    }

    private fun openTermsAndConditionPage() {
        if (canClick()) {
            isClickable = false
            val url = getString(R.string.termsAndConditionURL)
            intentToWebPage(url)
        }
    }

    /**
     * Sets isClickable first because each dialog function checks canClick; without it the saved
     * dialog would not reopen. Listeners are taken from the activity, since a recreated fragment
     * has none.
     */
    private fun restoreState(savedInstanceState: Bundle) {
        isClickable = true
        listeners = activity as? Listeners

        savedInstanceState.getString("CURRENT_DIALOG")?.let {
            when (it) {
                "CLEAR_CACHE" -> clearAllCache()
                "CLOSE_ACCOUNT" -> closeAccount()
                "LOGOUT" -> logout()
            }
        }
        binding.scrollView.scrollTo(savedInstanceState.getInt("scrollX"), savedInstanceState.getInt("scrollY"))
        // Defaults to false when the key is absent.
        didGetProfilePic = savedInstanceState.getBoolean("didGetProfilePic", false)
    }

    /**
     * Each row routes through a function that checks canClick, so taps during a dialog or open
     * page are ignored.
     */
    private fun setListeners() {
        binding.run {
            settingsToolBar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            orgSwitchLayout.setOnClickListener {
                if (canClick()) {
                    listeners?.onOrgChangeViewClicked()
                    // The picker is added at once, so canClick refuses taps while it is open.
                    activity?.supportFragmentManager?.executePendingTransactions()
                }
            }


            termsAndUseView.setOnClickListener { openTermsAndConditionPage() }

            privacyView.setOnClickListener { openPrivacySettings() }

            privacyPolicyView.setOnClickListener { openPrivacyPolicyPage() }

            submitFeedbackView.setOnClickListener { openFeedbackActivity() }

            clearCacheView.setOnClickListener { clearAllCache() }

            signOutView.setOnClickListener { logout() }

            closeAccountView.setOnClickListener { closeAccount() }

            rateUsView.setOnClickListener { openStore() }

            // The choice is stored through ThemeManager, and the activity is recreated to apply
            // it.
            themeChangeView.onThemeChanged = { isNightMode ->
                if (canClick()) {
                    AppticsEvents.addEvent("THEME_CHANGED_USING_TOGGLE-SETTINGS_PAGE")
                    activity?.let { activity ->
                        ThemeManager.setTheme(activity.applicationContext, isNightMode)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        activity.recreate()
                    }
                }
            }
        }
    }

    /**
     * Pins the content width to the full display width in pixels. On tablet landscape it adds
     * right padding of 6 percent: a 2000 px wide screen gives 120 px.
     */
    private fun setScreenWidth() {
        val screenWidth = resources.displayMetrics.widthPixels
        binding.contentView.run {
            layoutParams = layoutParams.apply {
                width = screenWidth
            }
        }

        if (resources.getBoolean(R.bool.isTablet) && DeviceDisplayType.isTabletLandscape(requireContext())) {
            binding.layoutContainer.setPadding(0, 0, (screenWidth * 0.06).toInt(), 0)
        }

    }

    /**
     * Name and email take regularTypeface as it is, even when null; the other rows fall back to
     * Typeface.DEFAULT when it is null.
     */
    private fun setStyles() {
        context?.let { context ->
            val regularTypeFace = context.regularTypeface
            val semiBoldTypeFace = context.semiBoldTypeface
            binding.run {
                binding.userInfoLayout.userNameTypeface = regularTypeFace
                binding.userInfoLayout.userEmailTypeface = regularTypeFace
                orgSwitchLayout.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                orgSwitchLayout.currentOrganizationTypeface = regularTypeFace ?: Typeface.DEFAULT
                themeChangeView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                privacyView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                privacyPolicyView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                clearCacheView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                submitFeedbackView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                rateUsView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                termsAndUseView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT
                signOutView.titleTypeface = regularTypeFace ?: Typeface.DEFAULT

            }
        }
    }

    private fun setUserProfilePic(bitMap: Bitmap) {
        binding.userInfoLayout.setUserImage(bitMap, CommonUtils.dpToPx(50))
    }

    /**
     * Drops the host reference so no callback reaches a detached host.
     */
    override fun onDetach() {
        super.onDetach()
        this.listeners = null
    }

    /**
     * When shown, taps are enabled, a screen-in event is tracked and the page is marked as shown.
     * When hidden, a screen-out event is tracked only if the page was shown before, so no out
     * event is logged without an earlier in.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden.not()) {
            isClickable = true
            AppticsScreenTrackerWrapper.inScreen(ZCRMAnalyticsScreen.SettingsScreen(ScreenEvent.SCREEN_IN).toString())
            mViewModel.isSettingsPageShown = true
        } else if (mViewModel.isSettingsPageShown) {
            AppticsScreenTrackerWrapper.outScreen(ZCRMAnalyticsScreen.SettingsScreen(ScreenEvent.SCREEN_OUT).toString())
        }
        super.onHiddenChanged(hidden)
    }

    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
        // Retries the user fetch when the network returns and no photo has arrived yet.
        if (didGetProfilePic.not()) {
            mViewModel.getUser(true)
        }
    }

    override fun onNetworkDisconnected() {
        super.onNetworkDisconnected()
    }

    override fun onPause() {
        super.onPause()
        isClickable = false
    }

    override fun onResume() {
        super.onResume()
        // The toggle mirrors the stored theme and falls back to unchecked without a context.
        binding.themeChangeView.setChecked(context?.let {
            ThemeManager.isNightMode(it.applicationContext)
        } ?: false)
        isClickable = true
    }

    /**
     * Keys must match those read in restoreState. CURRENT_DIALOG is written only while a flow is
     * open, so restoreState skips replay otherwise.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        currentShowingDialog?.let { outState.putString("CURRENT_DIALOG", it) }
        binding.scrollView.run {
            outState.putInt("scrollX", scrollX)
            outState.putInt("scrollY", scrollY)
        }
        outState.putBoolean("didGetProfilePic", didGetProfilePic)
        super.onSaveInstanceState(outState)
    }

    /**
     * The view model is scoped to this fragment, so the provider returns the same instance. Cached
     * preferences fill the header and the portal row before any fetch. restoreState runs before
     * the observers and listeners are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
        mViewModel.getOrgDetails()
        binding.settingsToolBar.navigationIcon = null
        binding.titleTextView.typeface = context?.contextThemeWrapper?.semiBoldTypeface
        // A photo delivered before the view existed is applied now.
        userProfileImage?.let {
            if (didGetProfilePic) {
                setUserProfilePic(it)
            }
        }
        // The row is hidden only when a stored portal says it is not multi-org; with no stored
        // portal it stays visible.
        if (AppPreferenceManager.getPortal(view.context)?.isMultiOrg == false) {
            binding.orgSwitchLayout.visibility = View.GONE
        }
        AppPreferenceManager.getUser(view.context)?.let {
            setUserInfo(it.name, it.email)
        } ?: kotlin.run {
            mViewModel.getUser(true)
        }

        AppPreferenceManager.getPortal(view.context)?.let {
            binding.orgSwitchLayout.currentPortalName = it.name
        }
        binding.container.removeView(binding.themeChangeView)
        setScreenWidth()
        clearAllCache()
        savedInstanceState?.let {
            restoreState(it)
        }
        handleObservers()
        setStyles()
        setListeners()
        setNetworkPromptViewTo(binding.contentView)
    }

    override fun renderUI() {}

    /**
     * Host callbacks for opening the org picker and privacy settings, and for request failures
     * reported by the observers.
     */
    interface Listeners {
        fun onCloseClicked()
        fun onOrgChangeViewClicked()
        fun onPrivacySettingsClicked()
        fun onRequestFailed(exception: ZCRMException)
    }

    /**
     * May be called before the view exists. The bitmap and flag are stored, and the image is drawn
     * only when the fragment is added and visible; otherwise onViewCreated draws it.
     */
    fun setUserImage(bitmap: Bitmap) {
        didGetProfilePic = true
        userProfileImage = bitmap
        if (isAdded && isVisible) {
            setUserProfilePic(bitmap)
        }
    }
}
