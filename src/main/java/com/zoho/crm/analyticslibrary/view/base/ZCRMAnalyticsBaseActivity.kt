/*
 * Base activity for the analytics screens: it applies the theme and stored language before any
 * view exists, shows network status, sends errors to the SDK's exception handler and manages
 * full-screen mode. onCreate resolves the page theme, colours the system bars, calls super,
 * registers a connectivity callback and then gets the view model and binding from the subclass;
 * onDestroy unregisters the callback. Each onResume reads connectivity again, applies or clears
 * FLAG_SECURE from the SDK config, calls renderUI and restores full screen if the view model asks
 * for it. The connectivity callback and onResume both end in onNetworkAvailable or
 * onNetworkDisconnected, which set the status of a lazily built NetworkStatusBar that subclasses
 * place in a ConstraintLayout.
 */
package com.zoho.crm.analyticslibrary.view.base

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewbinding.ViewBinding
import com.zoho.crm.analyticslibrary.DataUnSelectCallback
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ZCRMAnalyticsAlertDialogBuilder
import com.zoho.crm.analyticslibrary.uiComponents.utility.NetworkStatusBar
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.NetworkState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Base activity for all the CRM Analytics screens
 *
 * @property styleAttr Theme attribute resolved into the page theme
 * @property [VIEW_MODEL] SubClass of ZCRMAnalyticsBaseViewModel
 * @property [VIEW_BINDING] SubClass of ViewBinding
 */
abstract class ZCRMAnalyticsBaseActivity<VIEW_MODEL : ZCRMAnalyticsBaseViewModel, VIEW_BINDING : ViewBinding>
    (private val styleAttr: Int) :
    AppCompatActivity(), ZCRMAnalyticsBaseInterface<VIEW_MODEL, VIEW_BINDING>, NetworkState, ZCRMAScreenAction {

    /**
     * Assigned in onCreate from getViewBinding, after mViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var binding: VIEW_BINDING

    /**
     * Only subclasses can assign it. The LAYOUT branch of handleError and onScreenChange read it,
     * so it must be set before either runs, or the lateinit access throws.
     */
    open lateinit var module: Module
        protected set

    /**
     * Stays null until onCreate; onDestroy checks for null before it unregisters.
     */
    private var mConnectivityManager: ConnectivityManager? = null

    /**
     * Set in onCreate from getViewModel; onResume, onBackPressed and notifyFullScreenView read its
     * full-screen flag.
     */
    override lateinit var mViewModel: VIEW_MODEL

    /**
     * Set by resolveAttributes; setDefaultUITheme reads its bar colours, so resolveAttributes must
     * run first.
     */
    override lateinit var zPageTheme: ZPageTheme

    /**
     * Should reflect system theme change
     */
    protected var shouldReflectSystemThemeChange = true

    /**
     * A network with either Wi-Fi or cellular transport matches, but it must also be validated, so
     * the callback reports only networks that passed the platform's connectivity check.
     */
    private val mNetworkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        .build()

    /**
     * Built on first access. In practice that happens in the first onResume, because one of the
     * two status methods sets its status there.
     */
    private val networkConnectivityView by lazy {
        NetworkStatusBar(this)
    }

    /**
     * Nullable so onDestroy can drop it after unregistering. Its methods run on a
     * ConnectivityManager thread, so each one posts its work to the UI thread before touching the
     * status bar.
     */
    private var mNetworkCallback: ConnectivityManager.NetworkCallback? =
        object : ConnectivityManager.NetworkCallback() {
            // A matching network became usable; onNetworkAvailable still checks availability
            // itself before it marks the bar connected.
            override fun onAvailable(network: Network) {
                val activityInstance = WeakReference(this@ZCRMAnalyticsBaseActivity).get()
                activityInstance?.runOnUiThread {
                    activityInstance.onNetworkAvailable()
                }
            }

            // Losing one matching network is passed on as a disconnect, but onNetworkDisconnected
            // changes the bar only if CommonUtils also reports no network.
            override fun onLost(network: Network) {
                val activityInstance = WeakReference(this@ZCRMAnalyticsBaseActivity).get()
                activityInstance?.runOnUiThread {
                    activityInstance.onNetworkDisconnected()
                }
            }

            // Handled the same way as onLost.
            override fun onUnavailable() {
                val activityInstance = WeakReference(this@ZCRMAnalyticsBaseActivity).get()
                activityInstance?.runOnUiThread {
                    activityInstance.onNetworkDisconnected()
                }
            }
        }

    /**
     * Created on first access; anything posted to it runs on the main thread.
     */
    protected val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and before resolveAttributes, because both
        // read theme attributes from it.
        setTheme(ThemeManager.getThemeRes(this))
        resolveAttributes()
        // Needs zPageTheme, so it must come after resolveAttributes.
        setDefaultUITheme()
        // Keeps the display awake while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        // The system service is taken from the application context, not the activity.
        mConnectivityManager =
            applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Registered once for each creation and matched by the unregister call in onDestroy.
        mNetworkCallback?.let { callback ->
            mConnectivityManager?.registerNetworkCallback(mNetworkRequest, callback)
        }
        // The view model is created before the binding, so a subclass's getViewBinding can already
        // use mViewModel.
        mViewModel = getViewModel()
        binding = getViewBinding()
        // getInstance throws SDKInitializationException when the SDK is not initialized. finish()
        // only schedules the close, so a subclass's onCreate keeps running after super returns.
        try {
            ZCRMAnalyticsSDK.getInstance()
        } catch (exception: SDKInitializationException) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The properties are copied to locals so the null checks smart-cast; setting the callback
        // to null afterwards stops a second unregister of the same callback.
        val connectivityManager = mConnectivityManager
        val networkCallback = mNetworkCallback
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
        mNetworkCallback = null
    }

    /**
     * The bar is marked connected only when CommonUtils confirms a network; otherwise its status
     * is left alone.
     */
    override fun onNetworkAvailable() {
        // n/w available
        if (CommonUtils.isNetworkAvailable(this)) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.CONNECTED
        }
    }

    /**
     * Mirrors onNetworkAvailable: the bar is marked disconnected only when no network is reported.
     */
    override fun onNetworkDisconnected() {
        // n/w disconnected
        if (!CommonUtils.isNetworkAvailable(this)) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.DISCONNECTED
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the bar from the current state on every resume, whether or not the callback has
        // fired.
        if (!CommonUtils.isNetworkAvailable(this)) {
            onNetworkDisconnected()
        } else {
            onNetworkAvailable()
        }
        // Read on every resume, so a change to the SDK setting takes effect when the user returns
        // to the screen.
        val shouldRestrictScreenCapture =
            ZCRMAnalyticsSDK.getInstance().mConfigs.shouldRestrictScreenCapture()
        if (shouldRestrictScreenCapture) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Bar colours are applied again first; full screen is then restored from the view model's
        // flag, which notifyFullScreenView sets.
        renderUI()
        if (mViewModel.shouldShowContentInFullScreen)
            updateContentViewAsFullScreen()
    }

    /**
     * Handle [ZCRMAnalyticsException]
     *
     * @param errorState Error state
     * @param isDataAvailable Boolean to check data is available or not
     */
    override fun handleError(errorState: ErrorState, isDataAvailable: Boolean) {
        // An already converted exception is reused; otherwise errorState.exception must be
        // non-null, or the !! throws.
        val analyticsException = errorState.analyticsException ?: ZCRMAnalyticsSDK.getInstance()
            .getExceptionType(errorState.exception!!, analyticsActivity)
        // Stored back so the NO_VIEW and NO_ACTION branches can use !! on it, and later calls with
        // the same state skip the conversion.
        errorState.analyticsException = analyticsException
        val exceptionHandler = ZCRMAnalyticsSDK.getInstance().exceptionHandler
        // The handler picks how to show the error from the exception, the screen, the fixed
        // Module.ANALYTICS and whether data is already on screen. Note that the LAYOUT branch
        // passes the activity's own module instead.
        val customErrorViewType = exceptionHandler.getCustomErrorViewType(
            analyticsException,
            analyticsActivity,
            Module.ANALYTICS,
            isDataAvailable
        )
        when (customErrorViewType) {
            // Each custom branch passes what the exception handler builds into the matching handle
            // method of the base interface.
            CustomErrorViewType.LAYOUT -> {
                handleLayoutError(
                    exceptionHandler.setCustomErrorLayout(
                        this,
                        analyticsException,
                        analyticsActivity,
                        this,
                        module
                    ),
                    errorState
                )
            }
            CustomErrorViewType.ALERT -> {
                handleAlertError(
                    exceptionHandler.setCustomAlertView(
                        this,
                        analyticsException,
                        analyticsActivity,
                        this
                    ),
                    errorState
                )
            }
            CustomErrorViewType.TOAST -> {
                handleToastError(
                    exceptionHandler.setCustomToastMsg(
                        analyticsException,
                        analyticsActivity,
                        this
                    ),
                    errorState
                )
            }
            CustomErrorViewType.DEFAULT -> {
                handleDefaultError(errorState)
            }
            CustomErrorViewType.NO_VIEW -> {
                // The activity is finished first, and the handler then deals with the error
                // without showing anything here.
                finish()
                exceptionHandler.handlePassiveError(
                    errorState.analyticsException!!,
                    analyticsActivity,
                    this
                )
            }
            // Nothing is shown.
            CustomErrorViewType.NO_ERROR -> {}
            CustomErrorViewType.NO_ACTION -> {
                exceptionHandler.handleNoActionError(
                    errorState.analyticsException!!,
                    analyticsActivity,
                    this
                )
            }
        }
    }

    /**
     * Handle passive error
     *
     * @param state Error state
     */
    override fun handlePassiveError(state: ErrorState) {
        super.handlePassiveError(state)
    }

    /**
     * Update activity as full screen mode
     */
    fun notifyFullScreenView() {
        // Applies the flags now and records the mode in the view model, so onResume applies it
        // again and back presses are ignored.
        updateContentViewAsFullScreen()
        mViewModel.shouldShowContentInFullScreen = true
    }

    /**
     * On back pressed
     */
    open override fun onBackPressed() {
        // Back is ignored while the full-screen flag is true; in this class only
        // notifyFullScreenView changes that flag.
        if (!mViewModel.shouldShowContentInFullScreen)
            super.onBackPressed()
    }

    /**
     * Back
     */
    override fun back() {
        // default to be implemented
    }

    /**
     * On configuration changed
     *
     * @param newConfig Represents the new configuration and its changes. It subclasses [Configuration]
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself.
        super.onConfigurationChanged(newConfig)
        if (shouldReflectSystemThemeChange) {
            // Only the night-mode bits are compared; UI_MODE_NIGHT_UNDEFINED changes nothing.
            when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_YES -> {
                    // The SDK's UI config may return a predicate; the activity is recreated only
                    // when that predicate exists and returns true for the new configuration.
                    val shouldRecreate = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.onSystemThemeChange(this)
                    if (shouldRecreate?.invoke(newConfig) == true)
                        recreate()
                }
            }
        }
    }

    /**
     * Refresh
     */
    override fun refresh() {
        // default implementation
    }

    /**
     * Called on every resume; an override that skips super loses the bar colouring.
     */
    override fun renderUI() {
        setActivityStatusAndNavBarColor()
    }

    /**
     * Resolve attributes
     */
    override fun resolveAttributes() {
        // The value getAttributeValue returns for styleAttr in the theme-wrapped context is passed
        // straight into ZPageTheme.
        zPageTheme = ZPageTheme(
            getContextThemeWrapper(this).getAttributeValue(styleAttr),
            this
        )
    }

    private fun setActivityStatusAndNavBarColor() {

        // To set background of status bar and navigation bar
        this.window?.statusBarColor = zPageTheme.statusBarColor
        // The statusBarTextColor attribute below then decides the icon tint.
        this.window?.navigationBarColor = zPageTheme.navigationBarColor

        // To make status bar icons tint color when status bar text color is dark or light
        val statusBarIconColor = getContextThemeWrapper(
            this
        ).getAttributeValue(R.attr.statusBarTextColor)

        // A value of 0 sets light-bar flags, giving dark icons. A value of 1 clears only the light
        // status-bar bit, so 0x2010 becomes 0x0010 and the navigation icons stay dark. Any other
        // value gives 0.
        val flags = when (statusBarIconColor) {
            0 -> {
                // Status Bar Text Color is Dark
                @Suppress("DEPRECATION")
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

            }
            1 -> {
                // Status Bar Text Color is LIGHT
                this.window.decorView.systemUiVisibility and @Suppress("DEPRECATION") View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            else -> 0
        }

        // This assignment replaces the whole visibility value, including bits set elsewhere.
        this.window?.decorView?.systemUiVisibility = flags
    }

    /**
     * Runs before super.onCreate as a default; renderUI overrides it on resume based on the
     * statusBarTextColor attribute.
     */
    private fun setDefaultUITheme() {
        val isDarkMode = ThemeManager.isNightMode(this)
        // Should change status bar appearance according to current theme
        window.statusBarColor = zPageTheme.statusBarColor
        window.navigationBarColor = zPageTheme.navigationBarColor
        // In night mode all flags are cleared, giving light icons; otherwise both bars get dark
        // icons.
        if (isDarkMode)
            window.decorView.systemUiVisibility = 0
        else
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    private fun updateContentViewAsFullScreen() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Every activity window has the platform content view, so the !! holds.
        val contentView = window.decorView.findViewById<View>(android.R.id.content)!!
        // Lets content extend into display-cutout areas on the short edges.
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        contentView.systemUiVisibility = this.FULL_SCREEN_LAYOUT
    }

    private fun updateLocale(context: Context): Context {
        val sharedPref =
            context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        // Reads the language name saved under "currentLanguage" in "themePref", defaulting to
        // EnglishUS.
        val currentLanguage = try {
            val uuid =
                sharedPref.getString("currentLanguage", Languages.EnglishUS.toString())
            Languages.valueOf(uuid!!)
        } catch (exc: Exception) {
            AnalyticsLogger.logFailureOf(exc)
            Languages.EnglishUS
        }
        // Also changes the JVM-wide default locale, not just this context.
        Locale.setDefault(currentLanguage.locale)
        context.resources.configuration.setLocale(currentLanguage.locale)
        // Changes the base context's resource configuration in place and returns a context built
        // from it.
        return context.createConfigurationContext(context.resources.configuration)
    }

    /**
     * Set network prompt view
     *
     * @param parent Container to set the network prompt view
     */
    protected fun setNetworkPromptViewTo(parent: ConstraintLayout) {
        (networkConnectivityView.parent as? ViewGroup)?.removeView(networkConnectivityView)
        // The bar is removed from any previous parent first, because adding a view that already
        // has a parent throws IllegalStateException.
        parent.addView(networkConnectivityView)
        val constraintSet = ConstraintSet()
        // The clone is taken after the add, so the new child's constraints are included.
        constraintSet.clone(parent)
        constraintSet.setVisibility(networkConnectivityView.id, ConstraintSet.VISIBLE)
        // Pins the bar's top to the parent's top; 0 is ConstraintSet.PARENT_ID.
        constraintSet.connect(networkConnectivityView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
        constraintSet.applyTo(parent)
    }

    /**
     * Enable network view
     */
    protected fun enableNetworkView() {
        // Changes visibility only; the connected or disconnected status is untouched.
        networkConnectivityView.visibility = View.VISIBLE
    }

    /**
     * Disable network prompt view
     */
    protected fun disableNetworkPromptView() {
        networkConnectivityView.visibility = View.GONE
    }

    /**
     * Show alert dialog
     *
     * @param dialogTitle Dialog title
     * @param onDialogClose Callback will be triggered on when dialog cancels
     */
    fun showAlert(dialogTitle: String?, onDialogClose: DataUnSelectCallback? = null) {
        // The callback is attached only to the cancel listener.
        ZCRMAnalyticsAlertDialogBuilder(this)
            .setTitle(dialogTitle)
            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_ok)
            .setOnCancelListener {
                onDialogClose?.invoke()
            }
            .show()
    }

    /**
     * Show alert dialog
     *
     * @param dialogTitle Dialog title
     * @param dialogMessage Dialog message
     * @param onDialogClose Callback will be triggered on when dialog cancels
     */
    fun showAlert(
        dialogTitle: String?,
        dialogMessage: String?,
        onDialogClose: DataUnSelectCallback? = null
    ) {
        // Same as the title-only overload, with a message added.
        ZCRMAnalyticsAlertDialogBuilder(this)
            .setTitle(dialogTitle)
            .setMessage(dialogMessage)
            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.zcrma_ok)
            .setOnCancelListener {
                onDialogClose?.invoke()
            }
            .show()
    }

    override fun attachBaseContext(base: Context) {
        // Runs before onCreate, so every resource the activity loads uses the stored language.
        super.attachBaseContext(updateLocale(base))
    }

    /**
     * On Screen Change for Tracking
     *
     * @param screen Screen name
     */
    protected fun onScreenChange(screen: ZCRMAnalyticsScreen) {
        // Reports the screen change to the SDK's UI config; if the SDK is not initialized, the
        // exception is logged as non-fatal instead of being thrown.
        try {
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.onScreenChange(
                module,
                screen
            )
        } catch (auth: SDKInitializationException) {
            AnalyticsLogger.handleNonFatalException(auth)
        }
    }

}
