/*
 * Gives every screen a shared base: the stored language and a fixed font scale are applied when
 * the context is attached, and a network callback watches Wi-Fi or cellular internet links. Those
 * link changes slide an offline/online banner in and out of a ConstraintLayout that the subclass
 * passes in. The banner's state lives in offlineShown, which showOfflineMsg, showOnlineMsg,
 * hideRunnable and the pre-draw check in addNetworkConnectivityView all read and write. onCreate
 * must run before onResume's applyTheme because it registers the callback and builds mTitle, and
 * onDestroy undoes the registration. It also builds no-permission and free-edition error views
 * whose actions switch org or log out and restart at the login screen.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.common.createFreeEditionView
import com.zoho.crm.analyticsstudio.common.createNoPermissionView
import com.zoho.crm.analyticsstudio.common.hasMultipleOrgs
import com.zoho.crm.analyticsstudio.common.showAlertDialog
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.clearAppCache
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.theme.Themes
import com.zoho.crm.analyticsstudio.theme.ZTheme
import com.zoho.crm.analyticsstudio.uiComponents.utility.ErrorView
import com.zoho.crm.analyticsstudio.view.NetworkState
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.zanalytics.ZAnalytics
import java.util.Locale

/**
 * The Android activity that is used as the base actions to each and every other visual screen.
 */
abstract class BaseActivity : AppCompatActivity(), BaseInterface, NetworkState {

    /**
     * Read once when the activity object is constructed and used for the window, title, back icon
     * and error views; the banner colour code instead asks ThemeManager again each time it runs.
     */
    private val theme = ThemeManager.getCurrentTheme()
    /**
     * Built on first getBackIcon call, which needs applicationContext, so it must not be touched
     * before the base context is attached.
     */
    private val mBackIcon: ImageView by lazy { createBackIcon() }
    /**
     * Null until setNoPermissionView runs; applyTheme uses this view in preference to
     * freeEditionView when both exist.
     */
    private var noPermissionView: ErrorView? = null
    private var freeEditionView: ErrorView? = null
    /**
     * Assigned in onCreate and read in onDestroy, so both depend on onCreate having completed.
     */
    protected lateinit var connectivityManager: ConnectivityManager
    /**
     * True while the banner is on screen, in either its offline or online form; it gates both show
     * methods so repeated callbacks do not re-run the same animation.
     */
    private var offlineShown = false
    protected lateinit var mTitle: TextView
    /**
     * Listing two transport types lets either Wi-Fi or cellular satisfy the request, but only
     * networks that also report internet capability.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * Created lazily, so the first of addNetworkConnectivityView, showOfflineMsg or hideRunnable
     * to touch it builds it together with msgTextView.
     */
    protected val networkConnectivityView: LinearLayout by lazy { createNetworkConnectivityView() }

    private val msgTextView: TextView by lazy { createMsgTextView() }

    /**
     * Builds a full-width, wrap-height row holding msgTextView; elevation 20 lets it draw above
     * sibling views in the parent ConstraintLayout.
     */
    private fun createNetworkConnectivityView(): LinearLayout {
        val networkConnectivityView = LinearLayout(this)
        networkConnectivityView.id = View.generateViewId()
        networkConnectivityView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        networkConnectivityView.addView(msgTextView)
        networkConnectivityView.elevation = 20F

        networkConnectivityView.setBackgroundColor(ThemeManager.getCurrentTheme().getOfflineBannerColor())
        return networkConnectivityView
    }

    /**
     * Builds the banner text: white, centred, 12 sp, padded 8 dp left/right and 2 dp top/bottom,
     * starting with the offline message.
     */
    private fun createMsgTextView(): TextView {
        val textView = TextView(this)
        textView.id = View.generateViewId()
        textView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        textView.setTextColor(Color.WHITE)
        textView.typeface =
            FontManager.getTypeface(applicationContext, FontManager.Style.REGULAR)
        textView.gravity = Gravity.CENTER
        textView.textSize = 12F
        textView.setPadding(
            CommonUtils.dpToPx(8), CommonUtils.dpToPx(2),
            CommonUtils.dpToPx(8), CommonUtils.dpToPx(2)
        )
        textView.text = getString(R.string.offlineMsg)
        textView.setBackgroundColor(ThemeManager.getCurrentTheme().getOfflineBannerColor())
        return textView
    }
    // to hide the view after 500 milliSeconds when it's come back online
    private val hideDelayMs = 500L
    /**
     * A Handler built with no argument posts to the looper of the thread that constructed the
     * activity, where hideRunnable then runs.
     */
    private val handler = Handler()
    /**
     * Slides the banner up by its measured height over 150 ms, and only after the slide ends
     * clears offlineShown; if the network dropped during the delay or animation, it shows the
     * offline banner again at once.
     */
    private val hideRunnable = Runnable {
        this.networkConnectivityView.animate()
            .translationY(-this.networkConnectivityView.measuredHeight.toFloat())
            .withEndAction {
                // Must be cleared before calling showOfflineMsg, which does nothing while
                // offlineShown is still true.
                offlineShown = false
                if (!CommonUtils.isNetworkAvailable(baseContext)) {
                    showOfflineMsg()
                }
            }
            .setDuration(150)
    }

    /**
     * Styles an error view from the async hasMultipleOrgs answer: with several orgs the link shows
     * the change-org text on a filled background and the button uses accent text; with one org the
     * link text is empty and the button is filled instead.
     */
    private fun setupErrorCallback(it: ErrorView) {
        hasMultipleOrgs(this, object : AppCallback<Boolean> {
            override fun onSuccess(data: Boolean) {
                if (data) {
                    it.setLinkText(baseContext.getString(R.string.changeOrg))
                    it.setBackgroundForLink(true)
                    it.setBackgroundForButton(false)
                    it.setLinkTextColor(Color.WHITE)
                    it.setButtonTextColor(ZTheme.getAccentColor())
                } else {
                    it.setLinkText("")
                    it.setBackgroundForLink(false)
                    it.setBackgroundForButton(true)
                    it.setButtonTextColor(Color.WHITE)
                    it.setLinkTextColor(ZTheme.getAccentColor())
                }
            }

            override fun onFailure(exception: ZCRMException) {
                // Only a toast is shown on failure, so the view keeps whatever styling it had; the
                // message depends on whether the exception's returned value equals
                // "NO_NETWORK_AVAILABLE".
                Toast.makeText(
                    this@BaseActivity,
                    if (exception.a() == "NO_NETWORK_AVAILABLE")
                        getString(R.string.noNetworkMsg)
                    else getString(R.string.somethingWentWrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    // Shows the connectivity banner and notifies subclasses on network changes
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Network callbacks are not delivered on the main thread, which is why the show methods
        // wrap UI work in runOnUiThread; subclass hooks are called on the callback's thread too.
        // Right after registration offlineShown is still false, so an immediate onAvailable for
        // the current network changes nothing.
        override fun onAvailable(network: Network) {
            showOnlineMsg()
            onNetworkAvailable()
        }

        override fun onLost(network: Network) {
            showOfflineMsg()
            onNetworkLost()
        }

        // A request that can never be met is treated the same as losing the network.
        override fun onUnavailable() {
            showOfflineMsg()
            onNetworkLost()
        }
    }

    /**
     * From API 24 the activity is attached to a new configuration context; on older versions the
     * incoming context's resources are updated in place after attaching, and the returned context
     * is ignored.
     */
    override fun attachBaseContext(newBase: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(newBase.applyLocale())
        } else {
            super.attachBaseContext(newBase)
            newBase.applyLocale()
        }
    }

    // Applies the stored app language and a fixed font scale to the context
    private fun Context.applyLocale(): Context {
        // A missing key falls back to EnglishUS's name; a stored name that matches no enum value
        // makes valueOf throw, and the catch also falls back to EnglishUS.
        val prefs = getSharedPreferences("languagePref", Context.MODE_PRIVATE)
        val code = try {
            Languages.valueOf(prefs.getString("currentLanguage", Languages.EnglishUS.toString())!!)
        } catch (e: Exception) {
            Languages.EnglishUS
        }.a()
        Locale.setDefault(code)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.setLocale(code)
            // Forcing fontScale to 1.0 keeps the system font-size setting from enlarging the app's
            // text.
            resources.configuration.fontScale = 1.0f
            // setLocale and fontScale also change the configuration object held by the incoming
            // context's resources before the copy is created from it.
            createConfigurationContext(resources.configuration)
        } else {
            @Suppress("DEPRECATION")
            run {
                resources.configuration.locale = code
                resources.configuration.fontScale = 1.0f
                resources.updateConfiguration(
                    this@BaseActivity.resources.configuration,
                    this@BaseActivity.resources.displayMetrics
                )
                // Returns the same context; on these versions the caller discards it anyway.
                this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context is used so the connectivity service is not tied to this
        // activity's context.
        connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        // Full-width, wrap-height, single-line title whose text is ellipsized at the end, with its
        // size read in pixels from R.dimen.title; its colour is set later in applyTheme.
        mTitle = TextView(applicationContext).apply {
            this.id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(-1, -2)
            gravity = Gravity.CENTER
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this@BaseActivity.resources.getDimension(R.dimen.title)
            )
            typeface = FontManager.getTypeface(applicationContext, FontManager.Style.SEMI_BOLD)
            ellipsize = TextUtils.TruncateAt.END
            isSingleLine = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending hide so the runnable cannot animate the banner after the activity is
        // destroyed.
        handler.removeCallbacks(hideRunnable)
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            // If restoring saved view state throws, the activity is recreated instead of crashing.
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            recreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so window colours, title colour and error-view styling are
        // refreshed each time the screen returns.
        applyTheme()
    }

    /**
     * 30 dp back button with a theme-coloured ripple and no mask; a click finishes the activity
     * only while the view is clickable.
     */
    protected fun createBackIcon(): ImageView {
        return ImageView(applicationContext).apply {
            this.id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(CommonUtils.dpToPx(30), CommonUtils.dpToPx(30))
            setImageDrawable(theme.getBackIconDrawable(applicationContext))
            background = RippleDrawable(
                ColorStateList(arrayOf(intArrayOf()), intArrayOf(theme.getRippleColor())),
                null,
                null
            )
            setOnClickListener {
                if (this.isClickable) {
                    finish()
                }
            }
        }
    }

    fun getZTheme() = theme

    /**
     * Method that sets the error view for not having access to AnalyticsStudio.
     */
    protected fun setNoPermissionView() {
        // The error view fills its parent; its org-switch action opens SelectPortalActivity with
        // shouldShowLogout set, and its button logs the user out.
        noPermissionView = createNoPermissionView(baseContext, theme).apply {
            layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            setOnOrgSwitch {
                startActivity(
                    Intent(
                        this@BaseActivity,
                        SelectPortalActivity::class.java
                    ).apply {
                    putExtra("shouldShowLogout", true)
                })
            }
            hideActionBar()
            setupErrorCallback(this)
            setOnClick {
                IAMOAuth2SDK.getInstance(applicationContext)
                    .a0(object : IAMOAuth2SDK.OnLogoutListener {
                        override fun onLogoutSuccess() {
                            // After a successful logout, app cache and stored theme prefs are
                            // wiped, the SDK cache clear is started with only a logged result, and
                            // login opens as a fresh task so the old back stack is gone.
                            clearAppCache(this@BaseActivity)
                            applicationContext.getSharedPreferences("themePref", MODE_PRIVATE)
                                .edit().clear().apply()
                            val crmSDKClearCache = ZCRMSDKClient.b(applicationContext)
                            crmSDKClearCache.m(object : CompletionTask {
                                override fun a(exception: ZCRMException) {
                                    AnalyticsLogger.logException(exception)
                                }

                                override fun b() {
                                    AnalyticsLogger.log("CRM SDK Cache clear successfully.")
                                }
                            })
                            val intent =
                                Intent(
                                    applicationContext,
                                    LoginActivity::class.java
                                )
                            // Starting an activity from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK removes every activity already in
                            // that task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextCompat.startActivity(applicationContext, intent, null)
                        }

                        override fun a() {
                            AnalyticsLogger.log("Logout Failed.")
                        }
                    })
            }
        }
    }

    /**
     * Method that returns the no permission view.
     */
    protected fun getNoPermissionView() = noPermissionView

    /**
     * Method that sets the error view for the free edition.
     */
    protected fun setFreeEditionView() {
        // Same flow as setNoPermissionView, except that logout here leaves the themePref
        // preferences in place.
        freeEditionView = createFreeEditionView(baseContext, theme).apply {
            layoutParams = ConstraintLayout.LayoutParams(-1, -1)
            setOnOrgSwitch {
                startActivity(
                    Intent(
                        this@BaseActivity,
                        SelectPortalActivity::class.java
                    ).apply {
                        putExtra("shouldShowLogout", true)
                    })
            }
            hideActionBar()
            setupErrorCallback(this)
            setOnClick {
                IAMOAuth2SDK.getInstance(applicationContext)
                    .a0(object : IAMOAuth2SDK.OnLogoutListener {
                        override fun onLogoutSuccess() {
                            clearAppCache(this@BaseActivity)
                            val crmSDKClearCache = ZCRMSDKClient.b(applicationContext)
                            crmSDKClearCache.m(object : CompletionTask {
                                override fun b() {
                                    AnalyticsLogger.log("CRM SDK Cache clear successfully.")
                                }

                                override fun a(exception: ZCRMException) {
                                    AnalyticsLogger.logException(exception)
                                }
                            })
                            val intent =
                                Intent(
                                    applicationContext,
                                    LoginActivity::class.java
                                )
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ContextCompat.startActivity(applicationContext, intent, null)
                        }

                        override fun a() {
                            AnalyticsLogger.log("Logout Failed.")
                        }
                    })
            }
        }
    }

    /**
     * Method that returns the free edition error view.
     */
    protected fun getFreeEditionView() = freeEditionView

    /**
     * Method that returns the back icon for the context.
     */
    protected fun getBackIcon() = mBackIcon

    /**
     * Method that returns the title text view for the context.
     */
    protected fun getTitleView() = mTitle

    /**
     * Method that hides the action bar of the context.
     */
    fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Method that applies the theme to the activity.
     */
    open fun applyTheme() {
        // Re-running setupErrorCallback on resume re-checks the org count, so link and button
        // styling follow org changes made on another screen.
        applyWindowTheme()
        mTitle.setTextColor(theme.getTitleColor())
        (noPermissionView ?: freeEditionView)?.also { setupErrorCallback(it) }
    }

    /**
     * Worked case: a White theme outside night mode on API 26 gets both light-bar flags; any other
     * theme outside night mode gets only the light navigation flag; night mode leaves 0.
     */
    private fun applyWindowTheme() {
        window.statusBarColor = theme.getStatusBarColor()
        window.navigationBarColor = theme.getNavigationBarColor()
        var flags = 0
        if (theme.getThemeType() == Themes.White &&
            !theme.isNightMode()
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        } else {
            if (!theme.isNightMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
        }
        // The whole value is overwritten, so a flag set by an earlier call is cleared when the
        // theme no longer asks for it.
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Method that starts the LoginActivity
     */
    protected fun startLoginActivity() {
        // Replaces the whole task with the login screen, with no transition animation.
        val intent = Intent(applicationContext, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ContextCompat.startActivity(applicationContext, intent, null)
        overridePendingTransition(0, 0)
    }

    /**
     * Method that logouts the user from the application.
     */
    open fun logout() {
        // Starts the SDK cache clear, and app cache is wiped only when that reports success; the
        // IAM logout below starts without waiting for it.
        val crmSDKClearCache = ZCRMSDKClient.b(applicationContext)
        crmSDKClearCache.d(object : CompletionTask {
            override fun b() {
                clearAppCache(this@BaseActivity)
            }

            override fun a(exception: ZCRMException) {
                AnalyticsLogger.logException(exception)
            }
        })
        IAMOAuth2SDK.getInstance(applicationContext).B()?.also {
            ZAnalytics.j().d(it.e()).c()
        }
        // The intent is built up front so the logout listener can launch it; login opens only on
        // logout success, otherwise a toast appears and the user stays here.
        val intent = Intent(applicationContext, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        IAMOAuth2SDK.getInstance(this)
            .a0(object : IAMOAuth2SDK.OnLogoutListener {
                override fun onLogoutSuccess() {
                    AnalyticsLogger.log("Logout Success")
                    ContextCompat.startActivity(applicationContext, intent, null)
                }

                override fun a() {
                    AnalyticsLogger.log("Logout Failed")
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.logoutFailedMsg),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Method that handles the Fatal/Session expired Exception.
     */
    protected fun handleSessionExpired() {
        // The dialog action calls logout and then finishes at once, without waiting for the
        // asynchronous logout result.
        showAlertDialog(
            this,
            getString(R.string.sessionExpired),
            getString(R.string.tryLoginAfterSometime)
        ) {
            logout()
            finish()
        }
    }

    /**
     * Adds the banner to the parent and pins its top to the parent's top; cloning first keeps the
     * constraints the parent's children already have.
     */
    protected fun addNetworkConnectivityView(parent: ConstraintLayout) {
        parent.addView(networkConnectivityView)
        val set = ConstraintSet()
        set.clone(parent)
        set.d(networkConnectivityView.id, parent.id)
        set.connect(networkConnectivityView.id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP)
        set.applyTo(parent)
        // Waits for the first pre-draw so the banner has a measured height: if online it is moved
        // up by that height instantly and offlineShown is false; if offline it stays visible and
        // offlineShown is true.
        parent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Remove listener to avoid repeated calls
                parent.viewTreeObserver.removeOnPreDrawListener(this)
                if (CommonUtils.isNetworkAvailable(applicationContext)) {
                    networkConnectivityView.animate()
                        .translationY(-networkConnectivityView.height.toFloat())
                        .setDuration(0)
                    offlineShown = false
                } else {
                    offlineShown = true
                }

                return true // Continue layout pass
            }
        })
    }

    protected fun showOfflineMsg() {
        // Re-checks the network because one network can be lost while another is still connected.
        // The flag is set on the calling thread right away, so further calls are blocked before
        // the UI update has even run.
        if (!offlineShown && !CommonUtils.isNetworkAvailable(baseContext)) {
            runOnUiThread {
                msgTextView.text = getString(R.string.offlineMsg)
                networkConnectivityView.setBackgroundColor(ThemeManager.getCurrentTheme().getOfflineBannerColor())
                msgTextView.setBackgroundColor(ThemeManager.getCurrentTheme().getOfflineBannerColor())
                this.networkConnectivityView.animate()
                    .translationY(0f)
                    .setDuration(150)
            }

            offlineShown = true
        }
    }

    protected fun showOnlineMsg() {
        // Acts only when the banner is showing and the network is back. It recolours the banner to
        // the online state and schedules the hide 500 ms later. Removing the callback first means
        // a burst of calls leaves a single pending hide. offlineShown stays true until the hide
        // finishes, so another call in that window reschedules it.
        if (offlineShown && CommonUtils.isNetworkAvailable(baseContext)) {
            runOnUiThread {
                msgTextView.text = getString(R.string.onlineMsg)
                networkConnectivityView.setBackgroundColor(ThemeManager.getCurrentTheme().getOnlineBannerColor())
                msgTextView.setBackgroundColor(ThemeManager.getCurrentTheme().getOnlineBannerColor())
            }
            // Schedule hide after a short delay
            handler.removeCallbacks(hideRunnable)
            handler.postDelayed(hideRunnable, hideDelayMs)
        }
    }

    /**
     * Called after the banner update, on the network callback's thread rather than the main
     * thread.
     */
    open fun onNetworkAvailable() {
        // Override in subclasses if needed
    }

    /**
     * Called for both a lost network and an unavailable request, also on the callback's thread.
     */
    open fun onNetworkLost() {
        // Override in subclasses if needed
    }
}
