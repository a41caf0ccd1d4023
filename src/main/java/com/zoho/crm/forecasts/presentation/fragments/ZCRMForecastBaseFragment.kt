/*
 * Shared base for the forecast screens: window chrome helpers, page theming, failed-state error
 * dispatch, screen in/out events and a network status bar. Network state reaches the bar by two
 * routes: a system NetworkCallback registered in onCreate and unregistered in onDestroy, and a
 * NetworkConnectivityObserver flow collected from onCreateView until onDestroyView. notifyScreenIn
 * and notifyScreenOut compare against lastEmittedEvent, so overlapping lifecycle calls do not send
 * the same event twice in a row. handleError asks an exception handler which kind of error view to
 * use and routes to an overridable hook. Subclasses supply screen and can override the hooks,
 * pageThemeResAttr and updateThemeColors.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.zoho.crm.analytics.utils.extensions.isNetworkAvailable
import com.zoho.crm.analyticslibrary.networkConnectivity.ConnectivityObserver
import com.zoho.crm.analyticslibrary.networkConnectivity.NetworkConnectivityObserver
import com.zoho.crm.analytics.utils.presentation.dpInF
import com.zoho.crm.analytics.utils.presentation.isConnected
import com.zoho.crm.analytics.utils.presentation.customviews.NetworkStatusBar
import com.zoho.crm.analytics.utils.presentation.customviews.NetworkStatusBar.NetworkStatus.CONNECTED
import com.zoho.crm.analytics.utils.presentation.customviews.NetworkStatusBar.NetworkStatus.DISCONNECTED
import com.zoho.crm.analytics.utils.presentation.orientation.DeviceOrientation
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.forecasts.configs.ErrorViewType
import com.zoho.crm.forecasts.configs.ForecastExceptionHandler
import com.zoho.crm.forecasts.configs.ForecastScreen
import com.zoho.crm.forecasts.configs.ScreenEvent
import com.zoho.crm.forecasts.configs.ZCRMForecastSDK
import com.zoho.crm.forecasts.configs.configs
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.presentation.exceptionhandler.InternalExceptionHandler
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.theme.getAsThemedContext
import com.zoho.crm.forecasts.presentation.utils.removeSelf
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Hide status bar and navigation bar
 */
internal fun Fragment.enableFullScreenMode() {
    // Replaces all current systemUiVisibility flags with this set. The fullscreen and
    // hide-navigation flags hide the bars, immersive sticky lets a swipe show them only briefly,
    // and the layout flags let content draw under them. Without an attached activity nothing
    // happens.
    activity?.window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE

}

/**
 * Show hidden status bar and navigation bar
 */

internal fun Fragment.removeFullScreenMode() {
    // SYSTEM_UI_FLAG_VISIBLE is zero, so it clears every flag that enableFullScreenMode set,
    // bringing the bars back.
    activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

}

/**
 * Set status and navigation bar colors
 */
internal fun Fragment.setStatusAndNavBarColor(
    context: Context,
    statusBarColor: Int = context.getAttributeColor(R.attr.statusBarColor),
    navigationBarColor: Int = context.getAttributeColor(R.attr.navigationBarColor)
) {
    // Omitted colors come from the given context's theme attributes; when no activity is attached,
    // no color changes.
    activity?.window?.apply {
        this.statusBarColor = statusBarColor
        this.navigationBarColor = navigationBarColor
    }
}


abstract class ZCRMForecastBaseFragment : Fragment(), ZCRMAScreenAction {
    companion object {
        /**
         * One request shared by every instance: a network with either Wi-Fi or cellular transport
         * that also has internet capability matches.
         */
        private val networkRequest = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()

    }



    /**
     * Identifies this screen in onScreenChange events and in every exception handler lookup.
     */
    protected abstract val screen : ForecastScreen

    /**
     * Taken from the application context in onCreate; if there was no context then, it stays null
     * and both registration and unregistration are skipped.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Last screen event recorded; both notify methods return early when asked to send this same
     * event again.
     */
    protected var lastEmittedEvent : ScreenEvent? = null

    /**
     * Created lazily when onCreate registers it; the same instance is later passed to
     * unregisterNetworkCallback, which must receive the callback that was registered.
     */
    private val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback(){
            // Weak reference so the system-held callback does not leak the fragment
            private val thisWeakRef = WeakReference(this@ZCRMForecastBaseFragment)

            /**
             * System callbacks arrive off the main thread, so each one hops to the UI thread
             * through the activity; if the fragment has been collected or has no activity, the
             * event is dropped.
             */
            override fun onAvailable(network: Network) {
                thisWeakRef.get()?.let { it.activity?.runOnUiThread { it.onNetworkAvailable() } }
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                thisWeakRef.get()?.let { it.activity?.runOnUiThread { it.onNetworkLosing() } }
            }

            override fun onLost(network: Network) {
                thisWeakRef.get()?.let { it.activity?.runOnUiThread { it.onNetworkLost() } }
            }

            override fun onUnavailable() {
                thisWeakRef.get()?.let { it.activity?.runOnUiThread { it.onNetworkUnAvailable() } }
            }
        }
    }

    /**
     * Exists only between onCreateView and onDestroyView.
     */
    private var connectivityObserver : ConnectivityObserver? = null

    /**
     * Collector of the observer's status flow; it is cancelled before a relaunch and in
     * onDestroyView, so at most one collector runs.
     */
    private var connectivityJob: Job? = null

    /**
     * Pending deferred update from onNetworkAvailable or onNetworkUnAvailable; each new one
     * cancels the previous, so the latest event wins.
     */
    private var networkStatusJob: Job? = null

    /**
     * Theme attribute whose color getPageTheme resolves; subclasses can point it at their own
     * attribute.
     */
    open val  pageThemeResAttr: Int = R.attr.forecastListScreenTheme

    /**
     * True at construction, false after onCreate and true again after onDestroyView. A view
     * rebuilt for an instance kept on the back stack, with no new onCreate, therefore sees true.
     */
    protected var isRecreatedFromBackStack = true
        private set

    /**
     * Builds the [ZPageTheme] from the themed form of [context], using the color
     * resolved from [pageThemeResAttr].
     */
    protected fun getPageTheme(context: Context): ZPageTheme =
        run {
            val context = context.getAsThemedContext()
            ZPageTheme(context.getAttributeColor(pageThemeResAttr), context)
        }

    /**
     * Set by createAndAttachStatusBar and cleared in onDestroyView. Every status update uses a
     * null-safe call, so updates before creation or after teardown are ignored.
     */
    protected var networkStatusBar : NetworkStatusBar? = null

    /**
     * A light bar appearance means dark icons, requested only outside night mode so the icons keep
     * contrast with the bar.
     */
    private fun setStatusBarColor() {
        activity?.window?.let { window ->
            val isDarkMode =   ThemeManager.isNightMode(window.context)
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = !isDarkMode
            windowInsetsController.isAppearanceLightNavigationBars = !isDarkMode
        }

    }

    /**
     * Called from onViewCreated with the page theme; it does nothing unless a subclass overrides
     * it.
     */
    internal open fun updateThemeColors(theme: ZPageTheme) {}

    /**
     * Asks the parent fragment manager to pop its top back-stack entry; the pop runs
     * asynchronously and does nothing if the stack is empty.
     */
    override fun back() {
        parentFragmentManager.popBackStack()
    }

    /**
     * No-op by default; screens that can reload override it.
     */
    override fun refresh() {

    }

    /**
     * Creates and attaches a [NetworkStatusBar] to the provided root layout.
     *
     * The status bar is constrained to the top of the root layout.
     *
     * This method configures:
     * - Layout parameters with `MATCH_CONSTRAINT` width and `WRAP_CONTENT` height.
     * - Translation Z for elevation.
     * - Top constraint to the parent `ConstraintLayout`.
     * - Initial alpha set to 0.
     * - Visibility `GONE` unless the SDK is initialized and configured to attach the status bar.
     *
     * @param context The context to create the status bar view.
     * @param root The parent `ConstraintLayout` where the status bar will be added.
     */
    protected fun createAndAttachStatusBar(
        context: Context,
        root: ConstraintLayout,
    ) {
        NetworkStatusBar(context).also { view ->
            view.id = View.generateViewId()
            view.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, WRAP_CONTENT)
            // Elevated so the bar draws above sibling content at the top of the root.
            view.translationZ = 12.dpInF
            root.addView(view)

            // Cloning the root first keeps the existing constraints of the other children;
            // applying the set only adds the new view's top link and visibility.
            ConstraintSet().apply {
                clone(root)
                setTranslationY(view.id, view.translationY)
                connect(view.id, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP)
                setVisibility(view.id, VISIBLE)
                applyTo(root)
            }
            // The bar starts fully transparent, and the VISIBLE set through the ConstraintSet is
            // then replaced by the SDK check below.
            view.alpha = 0f
            // An initialized SDK with attachNetworkStatusBar() true gives VISIBLE. An
            // uninitialized SDK, or that config false, gives GONE, and configs is read only when
            // the SDK is initialized.
            view.visibility = if (ZCRMForecastSDK.isInitialized()) if(!configs.attachNetworkStatusBar()) GONE else VISIBLE else GONE
            networkStatusBar = view
        }
    }

    /**
     * Hook for ALERT errors; it receives the built dialog, and the default body does not show it.
     */
    open fun handleErrorAlert(
        state: UIState.Failed<*>,
        alert: AlertDialog,
    ) {
    }

    /**
     * Returns without a toast when the fragment has no context.
     */
    open fun handleErrorToast(
        state: UIState.Failed<*>,
        msg: String,
    ) {
        ToastHelper.showLongToast(context ?: return, msg)
    }

    /**
     * Hook for LAYOUT errors; attachToRoot is the inverse of the error view's showInContentLayout
     * flag.
     */
    open fun handleErrorLayout(
        state: UIState.Failed<*>,
        view: View,
        attachToRoot: Boolean,
    ) {
    }

    /**
     * Needs a themed context, so a detached fragment handles nothing. A state without a mapped
     * forecastException has its raw exception transformed through ExceptionMapper before the
     * handler picks ALERT, TOAST, LAYOUT, DELEGATE or PASSIVE.
     */
    open fun handleError(
        state: UIState.Failed<*>,
        exceptionHandler: ForecastExceptionHandler = ZCRMForecastSDK.getInstance().exceptionHandler,
    ) {
        if (state.isCleared) return // Already cleared means the event was handled elsewhere
        context?.getContextThemeWrapper()?.let { context ->
            val forecasException = state.forecastException // Already have the Exception mapped.
                ?: ExceptionMapper.run { (state.exception).transform() }
            when (exceptionHandler.getErrorViewType(screen, forecasException)) {
                ErrorViewType.ALERT -> {
                    // The lambda given to getErrorAlert sets isCleared, so any later handleError
                    // call with this same state returns at the first check.
                    handleErrorAlert(state, exceptionHandler.getErrorAlert(context, screen, this, forecasException) { state.isCleared = true })
                }

                ErrorViewType.TOAST -> handleErrorToast(state, exceptionHandler.getErrorToastMessage(context, screen, this, forecasException))
                ErrorViewType.LAYOUT -> (
                    exceptionHandler.getErrorView(context, screen, this, forecasException)
                ).run {
                    handleErrorLayout(state, view, !showInContentLayout)
                }
                // DELEGATE passes the state to defaultErrorHandling, which by default repeats this
                // dispatch with InternalExceptionHandler.
                ErrorViewType.DELEGATE -> defaultErrorHandling(state)
                // The host handles passive errors itself.
                ErrorViewType.PASSIVE -> exceptionHandler.handlePassiveError(context, screen, this, forecasException)
            }
        }
    }

    open fun defaultErrorHandling(state: UIState.Failed<*>) {
        handleError(state, InternalExceptionHandler)
    }

    /**
     * Tells whether a binding's views were inflated from this fragment's current context, so a
     * binding kept across view recreation can be reused. A root context in a ContextThemeWrapper
     * is compared through its base context, unwrapping only one layer. A null binding or a
     * detached fragment gives false.
     */
    protected fun ViewBinding?.isCreatedUsingSameContext(): Boolean {
        if (this == null) {
            return false
        }
        if (context ==null){
            return false
        }
        val themeContext =root.context
        return if (themeContext is ContextThemeWrapper ){
            themeContext.baseContext == context
        } else {
            context == themeContext
        }
    }

    /**
     * False when detached, since there is no context to ask.
     */
    protected val isTablet get() = context?.let { DeviceOrientation.isTablet(it) } ?:false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context ties the service lookup to the process rather than to the
        // activity.
        connectivityManager = context?.applicationContext?.let { ContextCompat.getSystemService(it, ConnectivityManager::class.java) }
        try {
            // A failed registration is logged as non-fatal, and the fragment then simply receives
            // no callback events.
            connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
        }catch (t: Throwable) {
            logger.recordNonFatalException(t)
        }
        isRecreatedFromBackStack  = false
        if (!ZCRMForecastSDK.isInitialized()){ // Screen restored without an initialized SDK, so remove it
            removeSelf()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Theme colors are applied only once the view exists, so overrides of updateThemeColors
        // can style their views.
        updateThemeColors(getPageTheme(requireContext()))
        setStatusBarColor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A restored fragment has a non-null bundle and skips this call, leaving onResume to send
        // SCREEN_IN.
        if (savedInstanceState == null) {
            // First time the fragment created
            notifyScreenIn()
        }
        // Without a context, no observer or collector is set up and no view is returned.
        val context = context?:return null
        connectivityObserver = NetworkConnectivityObserver(context.applicationContext).also {
            // This runs in the fragment's lifecycleScope and is cancelled in onDestroyView.
            connectivityJob?.cancel()
            // launchWhenCreated keeps collection suspended below CREATED, and collectLatest
            // abandons work for a stale status as soon as a newer one arrives.
            connectivityJob = lifecycleScope.launchWhenCreated {
                it.observe().collectLatest { status ->
                    when(status) {
                        // Any status other than Available shows DISCONNECTED.
                        ConnectivityObserver.Status.Available -> networkStatusBar?.status = CONNECTED
                        else -> networkStatusBar?.status = DISCONNECTED
                    }
                }
            }
        }
        // The base Fragment returns null here unless a layout id was passed to its constructor, so
        // the view normally comes from subclasses.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads connectivity on every resume, so the bar matches the current state even if no
        // callback fired in between.
        val status = if (connectivityManager?.isConnected() == true) CONNECTED else DISCONNECTED
        networkStatusBar?.status = status
        // After a first creation, onCreateView already recorded SCREEN_IN, so this call returns
        // early and the event is sent once.
        notifyScreenIn()
    }

    override fun onPause() {
        super.onPause()
        notifyScreenOut()
    }

    /**
     * Records SCREEN_IN even when the SDK is not initialized, so later calls still skip; only the
     * callback is left out.
     */
    protected open fun notifyScreenIn() {
        val currentEvent  =ScreenEvent.SCREEN_IN
        if (lastEmittedEvent == currentEvent) return // already sent event
        if(ZCRMForecastSDK.isInitialized()) {
            configs.onScreenChange(screen, currentEvent)
        }
        lastEmittedEvent = currentEvent
    }

    /**
     * Unlike notifyScreenIn, this records the event only after sending it. Without an initialized
     * SDK the screen removes itself. For example, onPause sends SCREEN_OUT, and onDestroyView then
     * finds SCREEN_OUT recorded and returns.
     */
    protected open fun notifyScreenOut() {
        val currentEvent = ScreenEvent.SCREEN_OUT
        if (lastEmittedEvent == currentEvent) return // event already sent
        if (ZCRMForecastSDK.isInitialized()) {
            configs.onScreenChange(screen, currentEvent)
            lastEmittedEvent = currentEvent
        }else {// SDK not initialized, remove the screen
            removeSelf()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (activity?.isChangingConfigurations != true) notifyScreenOut()// If activity is not in the recreation process
        // Dropping the bar with the view means later callbacks no longer touch a detached view.
        networkStatusBar = null
        connectivityJob?.cancel()
        connectivityJob = null
        connectivityObserver= null

        isRecreatedFromBackStack = true
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Passes the same lazy callback instance; a failure, for example when it was never
            // registered, is logged rather than thrown.
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }
        catch (t: Throwable) {
            logger.recordNonFatalException(t)
        }
    }

    /**
     * Defers the CONNECTED update until the fragment is resumed and rechecks isNetworkAvailable
     * every time it enters RESUMED. The job is cancelled by the next available or unavailable
     * event, or when the lifecycle scope ends.
     */
    protected open fun onNetworkAvailable() {
        networkStatusJob?.cancel()
        networkStatusJob = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { if (isNetworkAvailable) networkStatusBar?.status = CONNECTED }
        }
    }

    protected open fun onNetworkLost() {
        // The status changes only while isNetworkAvailable reports false.
        if (!isNetworkAvailable) networkStatusBar?.status = DISCONNECTED
    }

    /**
     * The bar turns DISCONNECTED only while isNetworkAvailable still reports true; once it reports
     * false, this does nothing.
     */
    protected open fun onNetworkLosing() {
        if (isNetworkAvailable) networkStatusBar?.status = DISCONNECTED
    }

    /**
     * Follows the same deferred pattern as onNetworkAvailable and shares networkStatusJob with it,
     * so an unavailable event cancels a pending available update and vice versa.
     */
    protected open fun onNetworkUnAvailable() {
        networkStatusJob?.cancel()
        networkStatusJob = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { if (!isNetworkAvailable) networkStatusBar?.status = DISCONNECTED }
        }
    }
}
