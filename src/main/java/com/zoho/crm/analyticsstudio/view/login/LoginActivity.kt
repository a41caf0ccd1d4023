/*
 * Drives sign-in and start-up for a signed-in user. On create it sets theme and fonts and starts
 * the IAM SDK through the view model, then either resumes the stored session or shows the
 * onboarding view with a sign-in button. Observers chain the steps: IAM success starts the CRM
 * SDK; CRM success either loads the organisation list or, with a stored portal, fetches the
 * required data; required-data success opens the dashboards. A failure at any stage goes to
 * handleIAMErrors or handleError, which swap in an error view or show an alert. An error whose
 * isCleared flag is already set is skipped. currentShowingDialogTag survives recreation so the
 * rooted-device dialog can be shown again.
 */
package com.zoho.crm.analyticsstudio.view.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.clearSDKCache
import com.zoho.crm.analyticsstudio.common.forceLogout
import com.zoho.crm.analyticsstudio.common.getBaseUrl
import com.zoho.crm.analyticsstudio.common.getEnvironmentString
import com.zoho.crm.analyticsstudio.common.showAlert
import com.zoho.crm.analyticsstudio.common.showInvalidLogin
import com.zoho.crm.analyticsstudio.common.showRootLoginAlert
import com.zoho.crm.analyticsstudio.common.showRootLogoutAlert
import com.zoho.crm.analyticsstudio.common.showSessionExpiredAlertAndLogout
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.LayoutLoginBinding
import com.zoho.crm.analyticsstudio.extensions.openPlayStore
import com.zoho.crm.analyticsstudio.extensions.restartApplication
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.preference.PortalDetails
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.BaseErrorView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoCRMAccountView
import com.zoho.crm.analyticsstudio.uiComponents.utility.ZCRMAlertDialogBuilder
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.zia.commons.runOnMain
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LoginActivity : ZCRMAnalyticsBaseActivity<LoginViewModel, LayoutLoginBinding>() {

    /**
     * Built lazily because getString needs the activity's resources. It is used only by the
     * refresh-token-limit alert, to open the active-sessions page in a custom tab.
     */
    private val mSessionLoginURL : String by lazy {
        "${getString(R.string.iam_server_url)}/home#sessions/useractivesessions"
    }
    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): LayoutLoginBinding {
        // Inflates with the activity's own layoutInflater, not the passed inflater, and attaches
        // to no container.
        return LayoutLoginBinding.inflate(layoutInflater)
    }

    override fun getViewModel(): LoginViewModel {
        // The provider is scoped to this activity, so the same LoginViewModel and its responses
        // survive a configuration change.
        return ViewModelProvider(this).get(LoginViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs even before
        // super.onCreate. The action bar it enables is hidden again once the layout is in place.
        window.requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState)
        mViewModel.updateSecurityProvider(this)
        ThemeManager.initTheme(this)
        // Clears any fonts left from before, then sets the Roboto regular, semi-bold and bold
        // faces. getFont in renderUI then returns these faces.
        FontManager.clearFont(applicationContext)
        FontManager.setFont(
            applicationContext, regFontResID = R.font.roboto_reg,
            semiBoldFontResId = R.font.roboto_sbold, boldFontResId = R.font.roboto_bold
        )
        // The theme must be applied before setContentView so the inflated layout resolves its
        // attributes from it.
        setTheme(ThemeManager.getCurrentThemeResourceId(this))
        setDefaultUITheme(savedInstanceState)
        binding = LayoutLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.let {
            it.hide()
        }
        // Observers are attached before the IAM SDK is initialized, so its response enters the
        // observer chain below.
        observeViewModel()
        mViewModel.initIAMSDK(this)
        // A signed-in user only needs analytics started once. With no user, the privacy prompt is
        // re-armed and the stored theme choice is wiped, so the next sign-in starts from defaults.
        if (mViewModel.isUserSignedIn(this)) {
            if (mViewModel.isZAnalyticsInitialized.value != true)
                mViewModel.initApptics()
        } else {
            AppPreferenceManager.setShowPrivacyPrompt(this,true)
            getApplicationContext().getSharedPreferences(
                "ThemePreference", Context.MODE_PRIVATE
            ).edit {
                clear()
            }
        }
        // initLogin reads the same sign-in check again to decide between resuming the session and
        // showing onboarding.
        initLogin()
    }

    /**
     * Reshows the rooted-device dialog after recreation when it was open at save time. No other
     * dialog tag is restored.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.getString("CURRENT_DIALOG") == "DEVICE_ROOTED_DIALOG") {
            showDeviceRootedDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Holds null when no tracked dialog is open, so nothing is reshown after restore.
        outState.putString("CURRENT_DIALOG", currentShowingDialogTag)
    }

    /**
     * Set by showDeviceRootedDialog and cleared by that dialog's close callback. It is the only
     * value saved under CURRENT_DIALOG.
     */
    private var currentShowingDialogTag : String? = null

    override fun renderUI() {
        super.renderUI()
        binding.onBoardingScreenView.setTypeface(FontManager.getFont(this, FontManager.Style.Regular))
    }

    private fun initLogin() {
        // When the ABI check has failed, login is skipped entirely; the untrusted-source dialog
        // raised by the isABIFailed collector is all the user sees.
        if (mViewModel.isABIFailed.value) {
            return
        }
        val sharedPreferences = applicationContext.getSharedPreferences(
            "dashboardPref", Context.MODE_PRIVATE
        )
        if (mViewModel.isUserSignedIn(this)) {
            AnalyticsLogger.logInfo("User already signed in")
            // The rooted-device warning appears at most once per stored preference. Login starts
            // only after the alert's callback, and the isRootNotified flag is written after that
            // call. Later launches on the same device go straight to login.
            if (mViewModel.isDeviceRooted() && !sharedPreferences.getBoolean(
                    "isRootNotified", false
                )
            ) {
                showRootLogoutAlert {
                    mViewModel.login(this)
                    sharedPreferences.edit {
                        putBoolean("isRootNotified", true)
                    }
                }
            } else
                mViewModel.login(this)
        } else {
            // Resets the content area so only the onboarding view is shown. The sign-in handler
            // re-checks the ABI flag, clears the force-logout marker, and opens the login page
            // only when a network is available. Without a network it shows a short toast instead.
            binding.contentView.removeAllViews()
            binding.contentView.addView(binding.onBoardingScreenView)
            binding.onBoardingScreenView.isVisible = true
            binding.onBoardingScreenView.onSignInClicked = {
                if (!mViewModel.isABIFailed.value) {
                    AppPreferenceManager.markForceLogoutNotNeeded(this)
                    if (CommonUtils.isNetworkAvailable(applicationContext)) {
                        mViewModel.openLoginPage(this)
                    } else
                        Toast.makeText(
                            this, getString(R.string.zcrma_unable_to_connect_try_again_later),
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        }
    }

    private fun isCNBuild(): Boolean {
        return "idc".equals("cn", ignoreCase = true)
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, so the portrait lock set before sign-in is lifted once the
        // user is signed in.
        requestedOrientation =
            if (mViewModel.isUserSignedIn(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }



    private fun observeViewModel() {

        lifecycleScope.launch {
            // repeatOnLifecycle stops collection while the activity is below STARTED and restarts
            // it on return. Each true value shows the ABI dialog.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.isABIFailed.collectLatest {
                    if (it) {
                        showABIFailedErrorDialog()
                    }
                }
            }
        }

        // The IAM response is the first link of the chain. SUCCESS moves on to the CRM SDK, FAILED
        // is routed through handleIAMErrors unless already cleared, and FETCHING hides the content
        // area while sign-in runs.
        mViewModel.iamSDKInitResponse.observe(this) {



            when (it.state) {
                State.SUCCESS -> {
                    if (mViewModel.isZAnalyticsInitialized.value != true)
                        mViewModel.initApptics()
                    mViewModel.initCRMSDK(this)
                }

                State.FAILED -> {
                    it.errorState?.let { errorState ->
                        if (!errorState.isCleared) {
                            handleIAMErrors(errorState)

                        }
                    }
                }

                State.FETCHING -> {
                    binding.contentView.isVisible = false
                }

                else -> {

                }
            }
        }

        // With no stored portal, the organisations must be listed before anything else. A stored
        // portal lets the required data be fetched directly.
        mViewModel.crmSDKInitResponse.observe(this) {
            when (it.state) {
                State.SUCCESS -> {
                    if (AppPreferenceManager.getPortal(this) == null) {
                        AnalyticsLogger.logInfo("getPortal - null during login")
                        mViewModel.getAllOrganisations()
                    } else {
                        AnalyticsLogger.logInfo("getPortal - not null during login and hence fetching data")
                        mViewModel.fetchRequiredData(applicationContext)
                    }
                }

                State.FAILED -> {
                    it.errorState?.let { errorState ->
                        if (!errorState.isCleared)
                            handleError(errorState)
                    }
                }

                else -> {}
            }
        }

        // With more than one organisation the user picks one on the selection screen; otherwise
        // the first entry is chosen automatically. For example, three organisations open
        // SelectPortalActivity, and one is stored and set at once.
        mViewModel.orgResponse.observe(this) {

            when (it.state) {
                State.SUCCESS -> {
                    it.data?.let { orgs ->
                        if (orgs.size > 1) {
                            startActivityToSelectPortal()
                        } else {
                            autoSelectPortal(orgs)
                        }
                    }
                }

                State.FAILED -> {
                    it.errorState?.let { errorState ->
                        if (!errorState.isCleared)
                            handleError(errorState)
                    }

                }

                else -> {}
            }
        }

        // A successful current-organisation response leads to the required-data fetch, the last
        // step before the dashboards open.
        mViewModel.currentOrgResponse.observe(this) {
            when (it.state) {
                State.SUCCESS -> {
                    mViewModel.fetchRequiredData(applicationContext)
                }

                State.FAILED -> {
                    it.errorState?.let { errorState ->
                        if (!errorState.isCleared)
                            handleError(errorState)
                    }

                }

                else -> {

                }
            }

        }

        lifecycleScope.launch {
            // Collected in lifecycleScope without repeatOnLifecycle, so it keeps running until the
            // activity is destroyed. CLEAR_TASK with NEW_TASK removes this activity from the back
            // stack. NEW_TASK is also what allows the start from the application context.
            mViewModel.fetchReqDataResponse.collectLatest {
                when (it.state) {
                    State.SUCCESS -> {
                        val intent = Intent(applicationContext, DashboardsActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextCompat.startActivity(
                            applicationContext, intent, null
                        )
                        // Suppresses the transition animation so the switch to the dashboards
                        // shows no animation.
                        overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                    }

                    State.FAILED -> {
                        it.errorState?.let { errorState ->
                            if (!errorState.isCleared)
                                handleError(errorState)
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Makes the content area visible and drops the onboarding view before choosing a reaction. The
     * exception code is mapped to an IAMErrorCodes entry by name. A code with no matching entry
     * makes valueOf throw IllegalArgumentException, which hands the error to handleError instead.
     */
    private fun handleIAMErrors(errorState: ErrorState) {
        binding.contentView.isVisible = true
        binding.contentView.removeView(binding.onBoardingScreenView)
        try {
            val weakRefToApp: WeakReference<ZohoCRMAnalytics?> =
                WeakReference<ZohoCRMAnalytics?>(application as? ZohoCRMAnalytics)
            val exception: ZCRMException = errorState.exception!!
            val errorCode: IAMErrorCodes = IAMErrorCodes.valueOf(exception.code)
            when (errorCode) {
                // A network error from the IAM step does not stop the flow; CRM SDK initialization
                // is started anyway.
                IAMErrorCodes.NETWORK_ERROR -> {
                    mViewModel.initCRMSDK(this)
                }

                // Restarting goes through the application only when it is the app's own
                // Application subclass; otherwise the weak reference yields null and no restart
                // happens.
                IAMErrorCodes.one_auth_token_fetch_failure -> {
                    showAlert(R.string.zcrma_login_failed, R.string.disableBatterSaver, {
                        weakRefToApp.get()?.restartApplication()
                        errorState.isCleared = true
                    })
                }

                // The SDK cache is cleared before the alert appears. Its message is the error
                // code's own description, and dismissing it marks the error handled and forces a
                // logout.
                IAMErrorCodes.UNAUTHORISED_USER, IAMErrorCodes.no_user -> {
                    clearSDKCache()
                    showAlert(getString(R.string.invalidUser), errorCode.description, {
                        errorState.isCleared = true
                        forceLogout()
                    })
                }

                // Loads the native sqlcipher library before clearing the SDK cache. After the
                // session-expired alert, the user is logged out to sign in again.
                IAMErrorCodes.inactive_refreshtoken, IAMErrorCodes.invalid_mobile_code -> {
                    System.loadLibrary("sqlcipher")
                    clearSDKCache()
                    showAlert(R.string.zcrma_session_expired_please_login_again_to_continue,
                        R.string.tryLoginAgain,
                        {
                            errorState.isCleared = true
                            forceLogout()
                        })
                }

                IAMErrorCodes.INVALID_OAUTHTOKEN -> {
                    clearSDKCache()
                    showAlert(R.string.zcrma_login_failed, R.string.tryLoginAgain, {
                        weakRefToApp.get()?.restartApplication()
                        errorState.isCleared = true
                    })
                }

                // Like the invalid-token case, but the title comes from the unconfirmed-user
                // string and the message from the error code's description.
                IAMErrorCodes.unconfirmed_user, IAMErrorCodes.unconfirmed_user_refresh_failed -> {
                    clearSDKCache()
                    showAlert(getString(R.string.unconfirmedUser), errorCode.description, {
                        weakRefToApp.get()?.restartApplication()
                        errorState.isCleared = true
                    })
                }

                // These codes all share one outcome: cache cleared, a contact-admin message, then
                // an application restart.
                IAMErrorCodes.invalid_scope, IAMErrorCodes.invalid_operation_type,
                IAMErrorCodes.unauthorized_client,
                IAMErrorCodes.invalid_client,
                IAMErrorCodes.invalid_client_type,
                IAMErrorCodes.invalid_json_response -> {
                    clearSDKCache()
                    showAlert(R.string.zcrma_login_failed, R.string.pleaseContactAdminTeam, {
                        weakRefToApp.get()?.restartApplication()
                        errorState.isCleared = true
                    })
                }

                // Too many active sessions. After the alert, a custom tab opens the sessions page
                // with the title-bar colour, so the user can end older sessions and try again.
                IAMErrorCodes.refresh_token_limit_reached -> {
                    showAlert(R.string.loginLimitReachedTitle,
                        R.string.loginLimitReachedMsg,
                        {
                            errorState.isCleared = true
                            CustomTabsIntent.Builder().apply {
                                setToolbarColor(getAttributeColor(com.zoho.crm.analyticslibrary.R.attr.titleBarColor))
                            }.build().apply {
                                launchUrl(
                                    this@LoginActivity,
                                    Uri.parse(mSessionLoginURL)
                                )
                            }
                        })
                }

                // A cancelled sign-in restores the onboarding view with no alert. The error's
                // isCleared flag is left unset.
                IAMErrorCodes.user_cancelled -> {
                    binding.contentView.addView(binding.onBoardingScreenView)
                }

                else -> {
                    // Any other known code shows a generic failure alert and forces a logout when
                    // it is dismissed.
                    showAlert(R.string.zcrma_login_failed, R.string.zcrma_please_try_again_after_sometime,
                        {
                            errorState.isCleared = true
                            forceLogout()
                        })
                }
            }
        } catch (e: IllegalArgumentException) {
            handleError(errorState)
        }
    }


    /**
     * The dialog cannot be cancelled, so the store button is the only way out. The activity is
     * reached through a weak reference from the button callback.
     */
    private fun showABIFailedErrorDialog() {
        val weakRef = WeakReference(this)
        ZCRMAlertDialogBuilder(this)
            .setTitle(R.string.untrusted_source_alert)
            .setMessage(R.string.untrusted_source_alert_msg)
            .setPositiveButton(R.string.open_store) { _, _ ->
                weakRef.get()?.let {
                    (it as? Activity)?.let { activity -> openPlayStore(activity) }
                }
            }
            .setCancelable(false)
            .show()
    }


    /**
     * Opens the selection screen only while no portal is stored. The close button is hidden
     * through the GONE extra, and the result returns to onActivityResult under
     * PORTAL_REQUEST_CODE.
     */
    private fun startActivityToSelectPortal() {
        if (AppPreferenceManager.getPortal(this) == null) {
            val intent = Intent(applicationContext, SelectPortalActivity::class.java)
            intent.putExtra("closeButtonVisibility", View.GONE)
            AnalyticsLogger.logInfo("getPortal - null in mutliorg and hence heading to select portals activity")
            startActivityForResult(intent, PORTAL_REQUEST_CODE)
        }
    }


    /**
     * Sets the portal stored by the selection screen. An empty base URL is rebuilt from
     * default_base_url, with each "zohoapis" turned into "crm.zoho", and then passed through the
     * IAM SDK's transformURL. A null result leaves the organisation unset.
     */
    private fun setOrganisation() {
        AnalyticsLogger.logInfo("setting org after getPortal is done")
        AppPreferenceManager.getPortal(this)?.let { portal ->
            val baseToUse = if (portal.baseUrl == "") {
                IAMOAuth2SDK.getInstance(this).transformURL(getString(R.string.default_base_url).replace("zohoapis", "crm.zoho"))
            } else {
                portal.baseUrl
            }
            baseToUse?.let {
                mViewModel.setOrganisation(applicationContext, organisationID = portal.id, baseUrl = it)
            }
        }
    }

    /**
     * Stores a PortalDetails built from the first organisation, with a base URL derived from its
     * web URL, and then sets that organisation. Later launches then find a stored portal and skip
     * the organisation list.
     */
    private fun autoSelectPortal(organisations: List<ZCRMOrganization>) {
        organisations.first().let { org ->
            val baseURL = getBaseUrl(org.webUrl)
            AppPreferenceManager.setPortal(
                this@LoginActivity,
                PortalDetails(
                    org.name,
                    org.id.toString(),
                    baseURL,
                    org.type,
                    null,
                    getEnvironmentString(this, org.type),
                    false,
                    org.domainName
                )
            )
            mViewModel.setOrganisation(applicationContext, org.id.toString(), baseURL)
            AnalyticsLogger.logInfo("single org account and hence autoSelect portal is done")
        }

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Maps the CRM-side exception code string to an error view or an alert. With no exception, the
     * content area is only made visible and the onboarding view removed.
     */
    override fun handleError(errorState: ErrorState) {
        binding.contentView.isVisible = true
        binding.contentView.removeView(binding.onBoardingScreenView)
        errorState.exception?.let {
            val weakRefToApp = WeakReference(application as? ZohoCRMAnalytics)
            when (it.code) {
                "NO_PERMISSION" -> {
                    attachNoPermissionView()
                }

                "API Request Failed", "NO_NETWORK_AVAILABLE" -> {
                    // Retrying restarts this activity in a fresh task and finishes the current
                    // one, but only once a network is available. Otherwise a long toast appears
                    // and the error stays uncleared.
                    attachNoNetworkView {
                        if (CommonUtils.isNetworkAvailable(this)) {
                            errorState.isCleared = true
                            startActivity(Intent(this, LoginActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                            finish()
                        } else {
                            Toast.makeText(
                                this,
                                getString(R.string.zcrma_unable_to_connect_try_again_later),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                "NO_CRM_ACCOUNT", "INACTIVE_USER", "NO_ORGS_AVAILABLE" -> {
                    // These three codes share the no-account view, whose logout action is built in
                    // attachNoCRMAccountView.
                    attachNoCRMAccountView()
                }

                "LOGIN_ERROR", "INVALID_LOGIN" -> {
                    // Dismissing the invalid-login alert marks the error handled and restarts the
                    // application.
                    showInvalidLogin {
                        errorState.isCleared = true
                        weakRefToApp.get()?.restartApplication()
                    }
                }

                "INVALID_TOKEN" -> {
                    // Only marks the error handled; the logout itself is left to
                    // showSessionExpiredAlertAndLogout.
                    showSessionExpiredAlertAndLogout {
                        errorState.isCleared = true
                    }

                }

                else -> {
                    // Unknown CRM errors end in a generic alert whose close action marks the error
                    // handled and restarts the application.
                    showAlert(R.string.zcrma_something_went_wrong,
                        R.string.zcrma_please_try_again_after_sometime,
                        onDialogClose = {
                            errorState.isCleared = true
                            weakRefToApp.get()?.restartApplication()
                        })
                }
            }
        }

    }

    private fun showDeviceRootedDialog() {
        // The tag is set before the dialog shows and reset by its close callback, so
        // onSaveInstanceState records exactly whether the dialog is open. The first callback opens
        // the login page.
        currentShowingDialogTag = "DEVICE_ROOTED_DIALOG"
        showRootLoginAlert(
            { mViewModel.openLoginPage(this@LoginActivity) },
            { currentShowingDialogTag = null })
    }

    companion object {
        /**
         * PORTAL_REQUEST_CODE pairs the selection screen's launch with its result in
         * onActivityResult.
         */
        const val PERMISSION_READ_STATE = 3
        private const val PORTAL_REQUEST_CODE = 5
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from portal selection sets the organisation. A cancel or any other
        // request code leaves the activity as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == PORTAL_REQUEST_CODE) {
            setOrganisation()
        }
    }


    private fun attachNoPermissionView() {
        // Relies on setNoPermissionView leaving mNoPermissionView non-null; the !! below throws
        // otherwise.
        setNoPermissionView()
        binding.contentView.run {
            removeAllViews()
            addView(mNoPermissionView!!)
        }
        notifyFullScreenView()
    }

    private fun attachNoCRMAccountView() {
        // On logout success the login screen restarts in a fresh task. On failure a toast shows on
        // the main thread. Both paths first reset the view's isUserLoggingOut flag.
        val noCRMAccountView = NoCRMAccountView(this,
            onLogout = { view ->
                logoutAndRemoveUser(onSuccess = {
                    (view as BaseErrorView).isUserLoggingOut = false
                    val intent = Intent(
                        applicationContext, LoginActivity::class.java
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextCompat.startActivity(
                        applicationContext, intent, null
                    )
                }, onFailed = {
                    (view as BaseErrorView).isUserLoggingOut = false
                    runOnMain {
                        Toast.makeText(
                            this,
                            getString(R.string.logoutFailedMsg),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                })
            }
        )
        // Fills the whole content area, replacing anything shown there before.
        noCRMAccountView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

        binding.contentView.removeAllViews()
        binding.contentView.addView(noCRMAccountView)
    }

    private fun attachNoNetworkView(onRetry: (View) -> Unit) {
        // A new NetworkErrorView replaces mNoNetworkView on every call. onRetry is passed straight
        // to it.
        mNoNetworkView = NetworkErrorView(this, onRetry = onRetry).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
        binding.contentView.removeAllViews()
        binding.contentView.addView(mNoNetworkView!!)
    }
}
