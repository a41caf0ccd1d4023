/*
 * Gives analytics screens a shared base for connectivity feedback and session-expiry handling. A
 * subclass calls registerConnectivityCallback to listen for internet-capable Wi-Fi or cellular
 * networks, and attachNetworkConnectivityView to pin a status banner to the top of its
 * ConstraintLayout. Network callbacks slide the banner down with the offline message, or switch it
 * to the online message and hide it after a short delay. The bannerVisible flag is shared by the
 * attach, show and hide paths, and it decides whether each transition runs. Session expiry is
 * routed to the host's exception handler, or it falls back to a dialog that leads to handleLogout.
 */
package com.zoho.crm.analyticslibrary.view.base

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.ZTheme
import com.zoho.crm.analyticslibrary.utilities.showAlertDialog
import com.zoho.crm.analyticslibrary.view.NetworkState
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException

abstract class BaseFragment : Fragment(), BaseInterface, NetworkState {

    /**
     * Read once when the fragment is constructed, while the banner methods read ThemeManager again
     * on every update.
     */
    val theme: ZTheme = ThemeManager.getCurrentTheme()
    protected lateinit var mConnectivityManager: ConnectivityManager
    /**
     * True while the banner is slid into view; it is cleared only when the hide animation ends or
     * when the first layout finds the network available.
     */
    private var bannerVisible = false

    /**
     * Transport types are OR'd, so a network matches if it is Wi-Fi or cellular and also has
     * internet capability.
     */
    private val networkRequest: NetworkRequest =
        NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(
            NetworkCapabilities.TRANSPORT_CELLULAR
        ).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()

    /**
     * Built on first access through requireActivity, so it must be touched only while the fragment
     * is attached.
     */
    protected val networkConnectivityView by lazy { createNetworkConnectivityView() }
    private fun createNetworkConnectivityView(): LinearLayout {
        val linearLayout = LinearLayout(requireActivity())
        linearLayout.id = View.generateViewId()
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        linearLayout.addView(msgTextView)
        linearLayout.elevation = 20f
        linearLayout.setBackgroundColor(ThemeManager.getCurrentTheme().errorColor)

        return linearLayout
    }

    /**
     * Starts with the offline message, which lets showOfflineBanner treat a freshly attached,
     * visible banner as already showing offline.
     */
    private val msgTextView by lazy { createMsgTextView() }
    private fun createMsgTextView(): TextView {
        val textView = TextView(requireActivity())
        textView.id = View.generateViewId()
        textView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textView.setTextColor(Color.WHITE)
        textView.typeface = FontManager.getTypeface(
            requireActivity(), FontManager.Style.Regular
        )
        textView.gravity = Gravity.CENTER
        textView.textSize = 12f
        textView.setPadding(
            CommonUtils.dpToPx(8), CommonUtils.dpToPx(2), CommonUtils.dpToPx(8), CommonUtils.dpToPx(2)
        )
        textView.text = getString(R.string.offlineMsg)
        textView.setBackgroundColor(ThemeManager.getCurrentTheme().errorColor)

        return textView
    }

    /**
     * The online message stays for 500 ms before the 150 ms slide-up starts.
     */
    private val hideDelayMillis = 500L
    private val handler = Handler()
    /**
     * Slides the banner up by its own measured height, so a 40 px banner ends at translationY -40,
     * just above the parent's top edge.
     */
    private val hideRunnable = Runnable {
        networkConnectivityView.animate().translationY(-networkConnectivityView.measuredHeight.toFloat())
            .withEndAction { bannerVisible = false }.setDuration(150)
    }

    /**
     * Does nothing if the fragment is detached; local search history and profile photos are
     * deleted before the SDK call, so they are cleared whichever way that call reports.
     */
    protected open fun handleLogout() {
        val ctx = context ?: return

        DashboardHistoryDBHelper(ctx).deleteAll()
        ProfilePhotoDBHelper.getInstance(ctx).deleteAll()

        // Reset CRM SDK cache
        ZCRMSDKClient.b(ctx).d(object : CompletionTask {
            // On failure the error is logged and the host's logoutCallback still runs.
            override fun a(exception: ZCRMException) {
                AnalyticsLogger.logError(exception)
                ZCRMAnalyticsSDK.getInstance()?.logoutCallback?.invoke()
            }

            override fun b() {
                AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
                // The host's logoutCallback runs once the cache clear has reported.
                ZCRMAnalyticsSDK.getInstance()?.logoutCallback?.invoke()
            }
        })
    }

    /**
     * Does nothing when detached or when no exceptionHandler is set; otherwise the host chooses
     * how the invalid-token error is shown.
     */
    protected fun handleSessionExpired(parentActivity: ZCRMAnalyticsActivity) {
        val ctx = context ?: return

        val handler = ZCRMAnalyticsSDK.getInstance()?.exceptionHandler ?: return

        when (handler.getErrorViewType(ZCRMAnalyticsException.INVALID_TOKEN, parentActivity)) {
            CustomErrorViewType.LAYOUT -> {
                val customView = handler.getCustomErrorView(ctx, ZCRMAnalyticsException.INVALID_TOKEN, parentActivity)

                customView.show()
            }

            CustomErrorViewType.ALERT -> {
                val customAlert = handler.getCustomAlert(ctx, ZCRMAnalyticsException.INVALID_TOKEN, parentActivity)
                customAlert.show()
            }

            CustomErrorViewType.TOAST -> {
                val errorMsg = handler.getErrorMessage(ZCRMAnalyticsException.INVALID_TOKEN, parentActivity)
                Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_LONG).show()
            }

            CustomErrorViewType.DEFAULT -> {
                val title = getString(R.string.sessionExpired)
                val message = getString(R.string.tryLoginAfterSometime)
                // The dialog is given handleLogout as its action, so this default path can end in
                // the full logout sequence.
                ctx.showAlertDialog(title, message) { handleLogout() }
            }

            else -> {}
        }
    }

    /**
     * Must run before any network events are delivered; it also initialises mConnectivityManager,
     * which onDestroy checks before unregistering.
     */
    protected fun registerConnectivityCallback() {
        mConnectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        mConnectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback)
    }

    /**
     * The banner is constrained to the top centre at translationY 0, so it is on screen until the
     * first pre-draw decides whether it should stay.
     */
    protected fun attachNetworkConnectivityView(parentLayout: ConstraintLayout) {
        parentLayout.addView(networkConnectivityView)
        ConstraintSet().apply {
            clone(parentLayout)
            centerHorizontally(networkConnectivityView.id, parentLayout.id)
            connect(networkConnectivityView.id, ConstraintSet.TOP, parentLayout.id, ConstraintSet.TOP)
            applyTo(parentLayout)
        }

        // Register OnPreDrawListener to ensure the layout is laid out before updating its position
        parentLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Remove the OnPreDrawListener to prevent further callbacks
                parentLayout.viewTreeObserver.removeOnPreDrawListener(this)

                // Update the position of the networkConnectivityView after layout
                if (CommonUtils.isNetworkAvailable(requireActivity())) {
                    // If the network is available, hide the networkConnectivityView
                    networkConnectivityView.animate().translationY(-networkConnectivityView.height.toFloat())
                        .setDuration(0)
                    bannerVisible = false
                } else {
                    // If the network is unavailable, ensure the networkConnectivityView is visible
                    bannerVisible = true
                }

                // Returning true lets this first frame draw.
                return true
            }
        })
    }

    protected fun showOfflineBanner() {
        // Skips when the banner is already down with the offline message or the network reports
        // available, so repeated onLost/onUnavailable calls don't re-animate it. A banner still
        // showing the online message is switched back and its pending hide is cancelled.
        val activity = requireActivity()
        activity.runOnUiThread {
            if ((bannerVisible && msgTextView.text.toString() == getString(R.string.offlineMsg)) ||
                CommonUtils.isNetworkAvailable(activity)
            ) return@runOnUiThread
            // Cancels a pending hide, so a quick online-to-offline flip does not slide the offline
            // banner away 500 ms later.
            handler.removeCallbacks(hideRunnable)
            msgTextView.text = getString(R.string.offlineMsg)
            networkConnectivityView.setBackgroundColor(ThemeManager.getCurrentTheme().errorColor)
            msgTextView.setBackgroundColor(ThemeManager.getCurrentTheme().errorColor)

            // Zero restores the banner to its constrained top position.
            networkConnectivityView.animate().translationY(0f).setDuration(150)
            bannerVisible = true
        }
    }

    protected fun showOnlineBanner() {
        // Skips when no banner is showing, so a fragment that was online from the start never
        // flashes the online message, and also when the availability check still reports offline.
        if (!bannerVisible || !CommonUtils.isNetworkAvailable(requireActivity())) return
        requireActivity().runOnUiThread {
            msgTextView.text = getString(R.string.onlineMsg)
            networkConnectivityView.setBackgroundColor(ThemeManager.getCurrentTheme().successColor)
            msgTextView.setBackgroundColor(ThemeManager.getCurrentTheme().successColor)
        }
        // Re-posting restarts the timer: two calls 300 ms apart hide the banner 800 ms after the
        // first call.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, hideDelayMillis)
    }

    /**
     * Each event updates the banner before calling the subclass hook, so overrides see the banner
     * already changed.
     */
    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            showOnlineBanner()
            onNetworkAvailable()
        }

        override fun onLost(network: Network) {
            showOfflineBanner()
            onNetworkLost()
        }

        override fun onUnavailable() {
            showOfflineBanner()
            onNetworkLost()
        }
    }

    /**
     * Removes the pending hide so it cannot animate the view after destruction, and unregisters
     * only if registerConnectivityCallback ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(hideRunnable)
        if (::mConnectivityManager.isInitialized) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
        }
    }

    /**
     * Called from the network callback and outside runOnUiThread, so overrides that touch views
     * must post to the UI thread themselves.
     */
    open fun onNetworkAvailable() {
        // Can be overridden by child fragments
    }

    open fun onNetworkLost() {
        // Can be overridden by child fragments
    }

    /**
     * No-op implementation of BaseInterface; subclasses override it to react to the event.
     */
    override fun onBaseInterfaceEvent() {}

}
