/*
 * Provides a generic base fragment for analytics screens that ties together a view model, a view
 * binding and a page theme, and shows network connectivity in a status bar. onCreateView reads
 * orientation, tablet status and display mode, creates the status bar and, if enabled, starts
 * collecting connectivity changes. It then gets the view model and binding from subclass hooks and
 * resolves theme attributes. onResume renders the UI, which applies theme colors to the host
 * window, and then re-checks connectivity. Errors go through the SDK's exception handler, which
 * chooses how each one is shown and calls back into subclass handlers.
 */
package com.zoho.crm.analyticslibrary.view.base

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.networkConnectivity.ConnectivityObserver
import com.zoho.crm.analyticslibrary.networkConnectivity.NetworkConnectivityObserver
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.ZPageTheme
import com.zoho.crm.analyticslibrary.uiComponents.utility.NetworkStatusBar
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.NetworkState
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Subclasses pass a style resource that resolveAttributes uses to build the page theme. The type
 * parameters fix which view model and binding the subclass supplies through getViewModel and
 * getViewBinding.
 */
abstract class ZCRMAnalyticsBaseFragment<VIEW_MODEL : ZCRMAnalyticsBaseViewModel, VIEW_BINDING : ViewBinding>(@StyleRes private val styleRes: Int) : Fragment(), ZCRMAnalyticsBaseInterface<VIEW_MODEL, VIEW_BINDING>, NetworkState, ZCRMAScreenAction {

    /**
     * Nothing in this class assigns it, so a subclass must set it before handleError's LAYOUT
     * branch or onScreenChange reads it.
     */
    lateinit var module: Module
        protected set
    override lateinit var mViewModel: VIEW_MODEL
    override lateinit var zPageTheme: ZPageTheme

    /**
     * Starts as single screen, and onCreateView replaces it with the SDK's configured mode when
     * one is set. It is therefore only final after the view has been created.
     */
    var displayMode: DisplayMode = DisplayMode.SINGLE_SCREEN
        protected set
    var isTablet: Boolean = false
        protected set
    protected var isInLandscape: Boolean = false
    /**
     * Created on first use and bound to the main looper, so anything posted to it runs on the UI
     * thread.
     */
    protected val mHandler by lazy { Handler(Looper.getMainLooper()) }

    private lateinit var networkConnectivityView: NetworkStatusBar
    private lateinit var connectivityObserver: ConnectivityObserver
    private var mConnectivityManager: ConnectivityManager? = null
    private val mNetworkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        .build()

    private var _binding: VIEW_BINDING? = null
    /**
     * Must not be read before onCreateView assigns _binding. Each read returns the binding of the
     * latest view, so a view recreated from the back stack is the one updated, and reads after
     * onDestroy still get the last one.
     */
    override val binding: VIEW_BINDING
        get() = _binding!!

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.run {
            isInLandscape = DeviceDisplayType.isLandscape(this)
            isTablet = DeviceDisplayType.isTablet(this)
            // The elvis keeps the current value when the configs leave display mode null.
            displayMode = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.displayMode ?: displayMode
            // The bar is themed by wrapping the host activity with ThemeManager's theme resource,
            // so its styling does not depend on styleRes.
            networkConnectivityView = NetworkStatusBar(ContextThemeWrapper(activity, ThemeManager.getThemeRes(this)))
            connectivityObserver = NetworkConnectivityObserver(applicationContext)
            // A subclass must set shouldSetUpConnectivityListener to false before this runs to
            // skip the collection. The collection is tied to the fragment's lifecycleScope, so it
            // stops when the fragment is destroyed rather than when its view is.
            if (shouldSetUpConnectivityListener) {
                lifecycleScope.launch {
                    // collectLatest cancels unfinished handling when a newer status arrives. Every
                    // status other than Available is treated as a disconnect.
                    connectivityObserver.observe().collectLatest { networkStatus ->
                        when (networkStatus) {
                            ConnectivityObserver.Status.Available -> {
                                onNetworkAvailable()
                            }
                            else -> {
                                onNetworkDisconnected()
                            }
                        }
                    }
                }
            }
        }

        // Returns whatever Fragment's default gives, which is null for a fragment built without a
        // layout id. Subclasses that override this call super and then use the binding property.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Order matters here. The view model and binding are assigned before resolveAttributes so
        // overrides of it can read them. zPageTheme is set in this step, before onResume's
        // renderUI reads it.
        mViewModel = getViewModel()
        _binding = getViewBinding(inflater, container)
        resolveAttributes()
        return view
    }

    override fun onDestroyView() {
        // Detaches the status bar from the layout it was added to. The safe cast gives null, and
        // nothing happens, when the bar has no ViewGroup parent.
        super.onDestroyView()
        (networkConnectivityView.parent as? ViewGroup)?.removeView(networkConnectivityView)
    }

    /**
     * Each observer event is checked against CommonUtils.isNetworkAvailable. If a callback
     * disagrees with the current state, the bar is left unchanged; onNetworkDisconnected applies
     * the same check in reverse.
     */
    override fun onNetworkAvailable() {
        if (CommonUtils.isNetworkAvailable(requireContext())) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.CONNECTED
        }
    }

    override fun onNetworkDisconnected() {
        if (!CommonUtils.isNetworkAvailable(requireContext())){
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.DISCONNECTED
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        renderUI()

        // Events may have been missed while the fragment was paused, so the current state is
        // pushed to the bar directly. Each branch calls the handler whose own check then passes.
        if (!CommonUtils.isNetworkAvailable(requireContext())) {
            onNetworkDisconnected()
        } else {
            onNetworkAvailable()
        }
    }

    @CallSuper
    override fun renderUI() {
        // Subclasses extend renderUI with their own drawing and must call super so the window
        // colors follow zPageTheme.
        setActivityStatusAndNavBarColor()
    }

    @CallSuper
    override fun resolveAttributes() {
        // Without a context nothing is assigned and zPageTheme stays uninitialised. Otherwise the
        // value that getAttributeValue resolves for styleRes is passed, with the context, to build
        // the page theme.
        context?.let {
            zPageTheme = ZPageTheme(it.getContextThemeWrapper().getAttributeValue(styleRes), it)
        }
    }

    fun disableNetworkPromptView() {
        networkConnectivityView.visibility = View.GONE
    }

    fun enableNetworkView() {
        networkConnectivityView.visibility = View.VISIBLE
    }

    override fun handleError(errorState: ErrorState, isDataAvailable: Boolean) {
        // A previously classified exception is reused. Otherwise the raw exception, which must be
        // non-null on this path, is converted by the SDK. If the SDK is not initialised, the error
        // is dropped with no handling.
        val analyticsException = errorState.analyticsException ?: if (ZCRMAnalyticsSDK.isInitialized()) {
            ZCRMAnalyticsSDK.getInstance().let { sdk ->
                sdk.getExceptionType(errorState.exception!!, analyticsActivity)
            }
        } else return
        // Storing the result on errorState lets later calls for the same state skip
        // classification, and lets the NO_VIEW and NO_ACTION branches read it back as non-null.
        errorState.analyticsException = analyticsException

        // The handler picks how the error is shown. LAYOUT, TOAST and ALERT build a custom layout,
        // message or alert and pass it, with the state, to the matching subclass hook. NO_VIEW and
        // NO_ACTION let the handler act itself.
        ZCRMAnalyticsSDK.getInstance().exceptionHandler.let { handler ->
            when (handler.getCustomErrorViewType(analyticsException, analyticsActivity, Module.ANALYTICS, isDataAvailable = isDataAvailable)) {
                CustomErrorViewType.LAYOUT -> {
                    handleLayoutError(handler.setCustomErrorLayout(requireContext(), analyticsException, analyticsActivity, this, module), errorState)
                }

                CustomErrorViewType.TOAST -> {
                    handleToastError(handler.setCustomToastMsg(analyticsException, analyticsActivity, this), errorState)
                }
                CustomErrorViewType.ALERT -> {
                    handleAlertError(handler.setCustomAlertView(requireContext().getContextThemeWrapper(), analyticsException, analyticsActivity, this), errorState)
                }
                CustomErrorViewType.DEFAULT -> {
                    handleDefaultError(errorState)
                }
                CustomErrorViewType.NO_ERROR -> {
                    // Should be maintained in specific fragment implementation.
                }
                CustomErrorViewType.NO_VIEW -> {
                    // The subclass hook is notified first, then the SDK handler.
                    handlePassiveError(errorState)
                    handler.handlePassiveError(errorState.analyticsException!!, analyticsActivity, this)
                }
                CustomErrorViewType.NO_ACTION -> {
                    handler.handleNoActionError(errorState.analyticsException!!, analyticsActivity, this)
                }
            }
        }
    }

    /**
     * Checks whether the current display mode is
     * in split screen view
     *
     * @return true if it is in split screen mode
     *          false if not
     */
    fun isSplitScreenMode(): Boolean {
        // A phone never reports split screen, even when it is configured, because isTablet must
        // also be true.
        return isTablet && displayMode == DisplayMode.SPLIT_SCREEN
    }

    /**
     * Makes the content view full screen and updates the mViewModel's "shouldShowContentInFullScreen" attribute as true
     */
    fun notifyFullScreenView() {
        updateContentViewAsFullScreen()
        mViewModel.shouldShowContentInFullScreen = true
    }

    /**
     * Sets any activity's status bar and navigation bar color based on page theme
     */
    fun setActivityStatusAndNavBarColor() {
        val activity = activity ?: return
        // zPageTheme must already be set, which resolveAttributes does during onCreateView.
        activity.window?.statusBarColor = zPageTheme.statusBarColor
        activity.window?.navigationBarColor = zPageTheme.navigationBarColor
        // The attribute works as a switch. 0 replaces all flags with the light status and
        // navigation bar flags. 1 clears only the light status flag and keeps the other current
        // bits, so a visibility with both light flags keeps just the navigation one. Any other
        // value resets the visibility to 0.
        val textColorIsWhite =
            activity.getContextThemeWrapper().getAttributeValue(R.attr.statusBarTextColor)
        val statusBarTextColor: Int =
            when (textColorIsWhite) {
                0 -> View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                1 -> activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                else -> 0
            }
        activity.window?.decorView?.systemUiVisibility = statusBarTextColor
    }

    /**
     * Attaches the NetworkStatusBar to the top of the parent layout
     *
     * @param parent ConstraintLayout - where the network status bar
     * needs to be placed
     * @see [NetworkStatusBar]
     */
    protected fun setNetworkPromptViewTo(parent: ConstraintLayout) {
        (networkConnectivityView.parent as? ViewGroup)?.removeView(networkConnectivityView)
        // The bar is removed from any earlier parent just above, because Android rejects adding a
        // view that already has a parent.
        parent.addView(networkConnectivityView)
        // Cloning from the parent keeps the existing children's constraints. The bar gets
        // match-constraint width and its top tied to the parent's top, and applyTo writes the
        // result back.
        ConstraintSet().apply {
            clone(parent)
            constrainWidth(networkConnectivityView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(networkConnectivityView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            applyTo(parent)
        }
    }

    protected fun updateContentViewAsFullScreen() {
        activity?.let {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. The
            // content view's visibility flags come from the FULL_SCREEN_LAYOUT value for this
            // context.
            it.window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            it.window.decorView.findViewById<View>(android.R.id.content)!!.systemUiVisibility = (requireContext().FULL_SCREEN_LAYOUT)
        }
    }

    /**
     *  Should Allow consumers to decide whether we should register network change listener or not.
     */
    protected var shouldSetUpConnectivityListener: Boolean = true


    /**
     * Notifies the UI configs set by the user about the screen change.
     *
     * */
    protected fun onScreenChange(screen: ZCRMAnalyticsScreen) {
        // If the call chain throws SDKInitializationException, it is logged as non-fatal and the
        // screen change is not reported.
        try {
            ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.onScreenChange(module, screen)
        } catch (sdkInitializationException: SDKInitializationException) {
            AnalyticsLogger.handleNonFatalException(sdkInitializationException)
        }
    }
}
