/*
 * Provides a base fragment that gets its view model and view binding from subclasses when the view
 * is created. For the whole life of the fragment, it also watches Wi-Fi and cellular internet
 * connectivity. A ConnectivityManager callback is registered once in onCreateView and released in
 * onDestroy. It passes availability changes to the main thread, where they update a lazily built
 * status bar, and onResume refreshes that bar too. Subclasses place the bar in a ConstraintLayout
 * with setNetworkPromptViewTo, and can hide or show it.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.zoho.crm.analyticslibrary.uiComponents.utility.NetworkStatusBar
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.FULL_SCREEN_LAYOUT
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.view.NetworkState
import com.zoho.crm.analyticsstudio.zia.commons.runOnMain
import java.lang.ref.WeakReference

abstract class ZCRMAnalyticsBaseFragment<VIEW_MODEL : ZCRMAnalyticsBaseViewModel, VIEW_BINDING : ViewBinding> :
    Fragment(), ZCRMAnalyticsBaseInterface<VIEW_MODEL, VIEW_BINDING>, NetworkState {

    /**
     * Assigned from getViewModel each time onCreateView runs; reading it earlier throws because it
     * is lateinit.
     */
    override lateinit var mViewModel: VIEW_MODEL
    private var _binding: VIEW_BINDING? = null
    private lateinit var mConnectivityManager: ConnectivityManager

    /**
     * Must not be read before onCreateView assigns _binding, or the !! throws. Each read returns
     * the current value.
     */
    override val binding: VIEW_BINDING
        get() = _binding!!

    /**
     * Bound to the main looper and created only on first access.
     */
    protected val mHandler: Handler by lazy {
        Handler(
            Looper.getMainLooper()
        )
    }

    /**
     * Only networks with Wi-Fi or cellular transport that also advertise internet capability
     * trigger mNetworkCallback.
     */
    private val mNetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
    /**
     * Built on first use with the current theme, so the activity must be attached at that moment
     * or requireActivity throws. The same instance is kept across view recreations, which is why
     * setNetworkPromptViewTo first detaches it from any old parent.
     */
    private val networkConnectivityView by lazy {
        NetworkStatusBar(
            ContextThemeWrapper(
                activity,
                ThemeManager.getCurrentThemeResourceId(requireActivity())
            )
        )
    }

    private fun updateContentViewAsFullScreen() {

        // Lets the window lay out beyond the screen limits, so the content can draw under the
        // system bars.
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // The safe call skips the update when the content view is not found.
        requireActivity().window.decorView.findViewById<View>(android.R.id.content)?.systemUiVisibility =
            requireContext().FULL_SCREEN_LAYOUT
    }

    protected fun disableNetworkPromptView() {
        networkConnectivityView.visibility = View.GONE
    }

    protected fun enableNetworkView() {
        networkConnectivityView.visibility = View.VISIBLE
    }


    @Suppress("unused")
    fun notifyFullScreenView() {
        updateContentViewAsFullScreen()
        // Stores the full-screen choice on the view model, so mViewModel must already be assigned
        // by onCreateView.
        mViewModel.shouldShowContentInFullScreen = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // onCreateView runs again whenever the view is recreated, so this check keeps the callback
        // registered at most once per fragment instance.
        if (!::mConnectivityManager.isInitialized) {
            mConnectivityManager =
                requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            mConnectivityManager.registerNetworkCallback(
                mNetworkRequest, mNetworkCallback
            )
        }
        // The view model is assigned before the binding, so it is in place by the time the
        // subclass creates the binding.
        mViewModel = getViewModel()
        _binding = getViewBinding(inflater, container)
        // If getViewBinding returned null, this access throws.
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if onCreateView ever ran, because onDestroy can be reached without a
        // view having been created.
        if (::mConnectivityManager.isInitialized) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
        }
    }

    /**
     * ConnectivityManager invokes these methods off the main thread, so each one posts its work
     * through runOnMain before touching the status bar view.
     */
    private val mNetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                WeakReference(this@ZCRMAnalyticsBaseFragment).get()?.also {
                    runOnMain {
                        it.onNetworkAvailable()
                    }
                }
            }

            override fun onLost(network: Network) {
                WeakReference(this@ZCRMAnalyticsBaseFragment).get()?.also {
                    runOnMain {
                        it.onNetworkDisconnected()
                    }
                }
            }

            // Failing to find any matching network is handled the same way as losing one.
            override fun onUnavailable() {
                WeakReference(this@ZCRMAnalyticsBaseFragment).get()?.also {
                    runOnMain {
                        it.onNetworkDisconnected()
                    }
                }
            }
        }

    override fun renderUI() {

    }


    override fun handleError(errorState: ErrorState) {

    }

    /**
     * Rechecks overall connectivity before changing the bar, so one network's event does not
     * override the real state. For example, losing Wi-Fi while cellular is still up leaves the bar
     * CONNECTED.
     */
    override fun onNetworkAvailable() {
        if (CommonUtils.isNetworkAvailable(context)) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.CONNECTED
        }
    }

    override fun onNetworkDisconnected() {
        if (!CommonUtils.isNetworkAvailable(context)) {
            networkConnectivityView.status = NetworkStatusBar.NetworkStatus.DISCONNECTED
        }
    }

    /**
     * Syncs the bar with the current connectivity whenever the fragment comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        if (!CommonUtils.isNetworkAvailable(context)) {
            onNetworkDisconnected()
        } else onNetworkAvailable()
    }

    /**
     * A view can have only one parent, so the bar is removed from any previous parent before it is
     * added.
     */
    protected fun setNetworkPromptViewTo(parent: ConstraintLayout) {
        (networkConnectivityView.parent as? ViewGroup)?.removeView(networkConnectivityView)
        parent.addView(networkConnectivityView)
        // Cloning the parent keeps its existing constraints. Only the bar's visibility and its
        // top-to-parent-top link are added.
        val set = ConstraintSet().also { it.clone(parent) }
        set.setVisibility(networkConnectivityView.id, View.VISIBLE)
        set.connect(
            networkConnectivityView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        set.applyTo(parent)
    }

}
