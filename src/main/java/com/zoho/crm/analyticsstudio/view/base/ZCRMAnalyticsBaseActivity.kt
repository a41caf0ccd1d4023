/*
 * Base activity for the analytics screens. It applies the stored theme and locale before any
 * layout is built, keeps the screen on, tracks connectivity, and builds full-screen error views
 * whose logout actions sign the user out. onCreate sets the theme and bar colours, calls super,
 * registers a network callback, then takes the view model, binding and styles from the subclass in
 * that order; onDestroy unregisters the callback. Callback events are moved to the UI thread and
 * shown as the status of a NetworkStatusBar, which subclasses place with setNetworkPromptViewTo.
 * The view model's shouldShowContentInFullScreen flag is shared state: error views set it,
 * onResume re-applies full screen while it is set, and back presses are ignored.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat.startActivity
import androidx.viewbinding.ViewBinding
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.uiComponents.utility.NetworkStatusBar
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.LangUtils
import com.zoho.crm.analyticsstudio.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticsstudio.exception.ZCRMInvalidApplicationContextException
import com.zoho.crm.analyticsstudio.extensions.clearAppCache
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.BaseErrorView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoCRMAccountView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticsstudio.view.NetworkState
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import com.zoho.crm.analyticsstudio.zia.commons.isSystemInDarkMode
import com.zoho.crm.analyticsstudio.zia.commons.runOnMain
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.json.JSONObject
import java.lang.ref.WeakReference

abstract class ZCRMAnalyticsBaseActivity<VIEW_MODEL: ZCRMAnalyticsBaseViewModel, VIEW_BINDING: ViewBinding>: AppCompatActivity(), ZCRMAnalyticsBaseInterface<VIEW_MODEL,VIEW_BINDING>,
    NetworkState {
    /**
     * Assigned in onCreate only when getViewBinding returns non-null; reading it before that, or
     * when the subclass returned null, throws UninitializedPropertyAccessException.
     */
    override lateinit var binding: VIEW_BINDING
    /**
     * The ConnectivityManager
     *
     */
    private lateinit var mConnectivityManager: ConnectivityManager

    /**
     * The NetworkRequest
     *
     */
    private val mNetworkRequest : NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * The NetworkConnectivityView
     *
     */
    private val networkConnectivityView by lazy { NetworkStatusBar(this) }

    /**
     * Weak reference to this activity, used by the network callback
     */
    protected val ref = WeakReference(this)

    /**
     *
     * NetworkCallback Variable to get the Network Status (Connected/Disconnected)
     */
    private var mNetworkCallback : ConnectivityManager.NetworkCallback? = object : ConnectivityManager.NetworkCallback() {
        // Called on a ConnectivityManager thread, so the handler is posted to the UI thread; the
        // activity is read through ref and the event is dropped if that reference has been
        // cleared.
        override  fun onAvailable(network: Network) {
            val activity = ref.get()
            activity?.let {
                activity.runOnUiThread {
                    activity.onNetworkAvailable()
                }
            }
        }
        // onLost reports one network going away, not loss of all connectivity;
        // onNetworkDisconnected re-checks CommonUtils.isNetworkAvailable, so the bar changes only
        // if that check now fails.
        override  fun onLost(network :Network) {
            val activity = ref.get()
            activity?.let {
                activity.runOnUiThread {
                    activity.onNetworkDisconnected()
                }
            }

        }

        // No matching network could be found for the request, and this is handled the same way as
        // a lost network.
        override fun onUnavailable() {
            val activity = ref.get()
            activity?.let {
                activity.runOnUiThread {
                    activity.onNetworkDisconnected()
                }
            }
        }
    }

    /**
    Network connection and disconnected callback events functions
     */
    override fun onNetworkAvailable() {
        // Status is set only after re-checking connectivity, because a callback for one network
        // can disagree with the overall state; the first access here also creates the lazy
        // NetworkStatusBar.
        if(CommonUtils.isNetworkAvailable(this)) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.CONNECTED
        }
    }

    override fun onNetworkDisconnected() {
        if(!CommonUtils.isNetworkAvailable(this)) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.DISCONNECTED
        }
    }

    /**
     * The ZCRMAnalyticsBaseViewModel
     *
     */
    override lateinit var mViewModel: VIEW_MODEL

    /**
     * Views kept for subclasses to attach to their layouts; the setters only assign the backing
     * field.
     */
    protected var mNoPermissionView : View? = null
        set(value) { field = value }
    protected var mNoNetworkView : View? = null
        set(value) { field = value }
    protected var mFreeEditionView : View? = null
        set(value) { field=value }

    /**
     * Creates the NoCRMAccountView with its logout handling
     */
    protected fun getNoCRMAccountView(): NoCRMAccountView{
        // Builds a new view on every call that fills a ConstraintLayout parent; unlike
        // setNoPermissionView and setFreeEditionView it is returned rather than stored and does
        // not switch to full screen. isUserLoggingOut is reset on both outcomes; success opens the
        // login screen as a new task that clears the back stack, and failure shows a toast on the
        // main thread.
        return NoCRMAccountView(this).apply {
            setLayoutParams(ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
            onLogout = { view ->
                logoutAndRemoveUser(
                    onSuccess = {
                        (view as BaseErrorView).isUserLoggingOut = false
                        val intent = Intent(applicationContext, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(applicationContext, intent, null)
                    }, onFailed = {
                        (view as BaseErrorView).isUserLoggingOut = false
                        runOnMain {
                            Toast.makeText(this@ZCRMAnalyticsBaseActivity, this@ZCRMAnalyticsBaseActivity.getString(R.string.logoutFailedMsg), Toast.LENGTH_SHORT).show()
                        }

                    }
                )
            }
        }
    }

    /**
     * On IAM logout success it clears the app cache, or logs a non-fatal if the application is not
     * ZohoCRMAnalytics, then wipes the ThemePreference file, notifies the CRM SDK and calls
     * onSuccess. On failure it only logs and calls onFailed. Both callbacks are optional.
     */
    protected fun logoutAndRemoveUser(onSuccess: (() -> Unit)? = null, onFailed: (() -> Unit)? = null){
        IAMOAuth2SDK.getInstance(applicationContext).logout(
            object : IAMOAuth2SDK.OnLogoutListener {
                override fun onLogoutSuccess() {
                    val application = application as? ZohoCRMAnalytics
                    application?.let {
                        it.clearAppCache()
                    } ?: run {
                        AppticsNonFatals.logNonFatalWithProperties(ZCRMInvalidApplicationContextException(), JSONObject().apply {
                            put("method", "logoutAndRemoveUser()")
                        })
                    }
                    // Removes every entry in the ThemePreference file; apply writes to disk
                    // asynchronously.
                    val preference: SharedPreferences = applicationContext.getSharedPreferences("ThemePreference", Context.MODE_PRIVATE)
                    preference.edit().clear().apply()
                    // notifyLogout reports its result later through CompletionTask, and onSuccess
                    // below does not wait for it, so the login screen can open before the SDK
                    // finishes clearing its cache.
                    ZCRMSDKClient.getInstance(applicationContext).notifyLogout(object : CompletionTask {
                        override fun success() {
                            AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
                        }

                        override fun failed(exception: ZCRMException) {
                            AnalyticsLogger.logFailureOf(exception)
                        }
                    })
                    onSuccess?.invoke()
                }

                override fun onLogoutFailed() {
                    AnalyticsLogger.logInfo("Logout Failed.")
                    onFailed?.invoke()
                }
            })
    }

    /**
     * Function to enable the full screen view
     */

    fun notifyFullScreenView(){
        // The flag is stored in the view model as well as applied now, so that onResume re-applies
        // full screen and onBackPressed ignores back while it is set.
        updateContentViewAsFullScreen()
        mViewModel.shouldShowContentInFullScreen = true
    }

    private fun updateContentViewAsFullScreen(){
        // Passing the same value as flags and mask sets FLAG_FULLSCREEN and leaves the other
        // window flags unchanged.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getWindow().decorView.findViewById<View>(android.R.id.content)?.apply {
            // Short-edges cutout mode lets the content extend into the display cutout area along
            // the short edges.
            getWindow().attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            this.systemUiVisibility = FULL_SCREEN_LAYOUT
        }

    }
    /**
     * Runs before onCreate. LoginActivity keeps the base context's locale, while every other
     * subclass gets a context wrapped by LangUtils.updateLocale, so its resources resolve in that
     * locale.
     */
    override fun attachBaseContext(base: Context) {
        if(this is LoginActivity){
            super.attachBaseContext(base)
        }else{
            super.attachBaseContext(LangUtils.updateLocale(base))
        }

    }

    /**
     * Both helpers only toggle visibility; the first call to either one creates the bar.
     */
    protected fun disableNetworkPromptView() {
        networkConnectivityView.visibility = View.GONE
    }

    protected fun enableNetworkView() {
        networkConnectivityView.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // While a full-screen error view is shown, back is ignored, so the user leaves only
        // through that view's own actions; toolbar navigation is routed here too.
        if(mViewModel.shouldShowContentInFullScreen.not()) {
            super.onBackPressed()
        }
    }

    /**
     * Any configuration change delivered here, not only a night-mode change, re-syncs the stored
     * theme and the AppCompat night mode with the system setting and then recreates the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isSystemInDarkMode()) {
            ThemeManager.setTheme(applicationContext, true)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            ThemeManager.setTheme(applicationContext, false)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        recreate()
    }

    internal fun setDefaultUITheme(savedInstanceState: Bundle?) {
        // Colours come from theme attributes, so this must run after setTheme in onCreate.
        window.statusBarColor = getAttributeColor(R.attr.statusBarColor)
        window.navigationBarColor = getAttributeColor(R.attr.navigationBarColor)
        // The mask starts at 0 and replaces the decor view's whole systemUiVisibility; light
        // status and navigation bar flags (dark icons) are added only outside night mode.
        var systemUIVisibility = 0
        if (!ThemeManager.isNightMode(applicationContext)) {
            systemUIVisibility = systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        window.decorView.systemUiVisibility = systemUIVisibility
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and before any view is inflated, so that
        // attributes resolve against it.
        setTheme(ThemeManager.getCurrentThemeResourceId(this))
        setDefaultUITheme(savedInstanceState)
        // Keeps the display awake for as long as this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        //Register Network Callback
        mConnectivityManager =  applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The request matches Wi-Fi or cellular networks that have internet capability;
        // registration uses the application context's service.
        mNetworkCallback?.let { mConnectivityManager.registerNetworkCallback(mNetworkRequest, this.mNetworkCallback!!) }
        // The view model must be in place before setStyles and onResume, which both read it.
        mViewModel = getViewModel()
        getViewBinding()?.let { binding = it }
        setStyles()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters and then clears the callback, so the let block is skipped on any later call.
        mNetworkCallback?.let { mConnectivityManager.unregisterNetworkCallback(this.mNetworkCallback ?: return)}
        mNetworkCallback = null
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // If restoring the saved state throws, the activity is recreated instead of crashing.
        try {
            super.onRestoreInstanceState(savedInstanceState)
        }catch (e: Exception){
            recreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set Initial Network Prompt View visibility based on available or disconnected
        if(!CommonUtils.isNetworkAvailable(this)){
            onNetworkDisconnected()
        }else{
            onNetworkAvailable()
        }
        renderUI()
        // Full screen is re-applied after renderUI, so it holds again after returning from another
        // screen or after recreate.
        if(mViewModel.shouldShowContentInFullScreen) updateContentViewAsFullScreen()
    }

    /**
     * Hook for subclasses, run on every resume; empty by default.
     */
    override fun renderUI() {}

    /**
     * Its logout path differs from logoutAndRemoveUser: it does not clear ThemePreference, and on
     * failure it resets the flag and logs without showing a toast. Success opens the login screen
     * as a new task that clears the back stack; switch portal opens SelectPortalActivity on top of
     * this one.
     */
    protected fun setFreeEditionView() {
        mFreeEditionView  = FreeEditionView(this).apply {
            setLayoutParams(ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT))
            onLogout = { view ->
                IAMOAuth2SDK.getInstance(applicationContext).logout(
                    object : IAMOAuth2SDK.OnLogoutListener {
                        override fun onLogoutSuccess() {
                            val application = application as? ZohoCRMAnalytics
                            application?.let {
                                it.clearAppCache()
                            } ?: run {
                                AppticsNonFatals.logNonFatalWithProperties(ZCRMInvalidApplicationContextException(), JSONObject().apply {
                                    put("method", "setFreeEditionView()")
                                })
                            }
                        ZCRMSDKClient.getInstance(applicationContext).notifyLogout(object : CompletionTask {
                            override fun failed(exception: ZCRMException) {
                                AnalyticsLogger.logFailureOf(exception)
                            }
                            override fun success() {
                                AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
                            }
                        })
                            (view as BaseErrorView).isUserLoggingOut = false
                            val intent = Intent(applicationContext, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(applicationContext, intent, null)

                        }

                        override fun onLogoutFailed() {
                            (view as BaseErrorView).isUserLoggingOut = false
                            AnalyticsLogger.logInfo("Logout Failed.")
                        }
                    })
            }
            onSwitchPortal = {
                val intent = Intent(this@ZCRMAnalyticsBaseActivity,SelectPortalActivity::class.java)
                startActivity(intent)
            }
        }
        // The field was just assigned a non-null view, so every call ends in full screen.
        mFreeEditionView?.let {
            notifyFullScreenView()
        }
    }

    protected fun setNetworkPromptViewTo(parent: ConstraintLayout) {
        (networkConnectivityView.parent as? ViewGroup)?.let{ it.removeView(networkConnectivityView)}
        parent.addView(networkConnectivityView)
        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        constraintSet.setVisibility(networkConnectivityView.id, View.VISIBLE)
        // 0 is ConstraintSet.PARENT_ID, so the bar's top is pinned to the parent's top.
        constraintSet.connect(networkConnectivityView.id,ConstraintSet.TOP,0,ConstraintSet.TOP)
        constraintSet.applyTo(parent)
    }

    /**
     * Stores the view and switches to full screen; when msg is given it replaces the view's
     * message, otherwise the view keeps its own.
     */
    protected fun setNoPermissionView(msg: String? = null) {
        mNoPermissionView = NoPermissionView(this, onLogout = { view ->
            logoutAndRemoveUser(
                onSuccess = {
                    (view as BaseErrorView).isUserLoggingOut = false
                    val intent = Intent(applicationContext, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(applicationContext, intent, null)
                }, onFailed = {
                    (view as BaseErrorView).isUserLoggingOut = false
                    runOnMain {
                        Toast.makeText(this@ZCRMAnalyticsBaseActivity, this@ZCRMAnalyticsBaseActivity.getString(R.string.logoutFailedMsg), Toast.LENGTH_SHORT).show()
                    }

                }
            )
        }, onSwitchPortal =  {
            val intent = Intent(this@ZCRMAnalyticsBaseActivity,SelectPortalActivity::class.java)
            startActivity(intent)
        }).apply {
            setLayoutParams(ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT))
            msg?.let { message = it }
        }
        mNoPermissionView?.let {
            notifyFullScreenView()
        }
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        // The navigation icon goes through onBackPressed, so it is also ignored while full screen
        // is active.
        toolbar?.let { tb -> tb.setNavigationOnClickListener { onBackPressed() } }
    }

    /**
     * This method is to apply the styles to the components
     */
    open fun setStyles(){}
}
