/*
 * Gives the library's activities a shared base that sets the saved language at startup, applies
 * the window theme on each resume, and watches connectivity. A slide-down banner reports offline
 * and back-online states. Network callbacks go to showOfflineBanner or showOnlineBanner, then to
 * the onNetworkLost or onNetworkAvailable hooks. The offlineShown flag, a Handler and a delayed
 * hide runnable make sure each state is shown once and the banner slides away only after the
 * online message has been visible for a moment. It also builds themed alerts and a title and back
 * icon for subclasses, and can lock the back button and go immersive once an error view is
 * created.
 */
package com.zoho.crm.analyticslibrary.view.base

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticslibrary.database.photoProvider.ProfilePhotoDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.theme.Themes
import com.zoho.crm.analyticslibrary.theme.ZTheme
import com.zoho.crm.analyticslibrary.uiComponents.utility.ErrorView
import com.zoho.crm.analyticslibrary.utilities.createEmptyErrorView
import com.zoho.crm.analyticslibrary.utilities.createErrorView
import com.zoho.crm.analyticslibrary.view.NetworkState
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Subclasses must call attachNetworkBanner with their root layout before the banner can be seen,
 * since the banner is only ever added to a parent there.
 */
internal abstract class BaseActivity : AppCompatActivity(), BaseInterface, NetworkState {
    /**
     * Read once when the activity is built; updateTheme, the alerts and the back icon all reuse
     * this same ZTheme object rather than asking ThemeManager again.
     */
    private val theme= ThemeManager.getZTheme()
    protected lateinit var mConnectivityManager: ConnectivityManager
    protected val mBackIcon by lazy { initBackIcon() }
    /**
     * Set only by lockBackPress and never cleared here, so once an error view is made the back
     * button stays disabled for the life of this activity.
     */
    private var backPressBlocked = false
    protected lateinit var mTitle: TextView
    protected var errorView: ErrorView? = null
        private set
    protected var emptyErrorView: ErrorView? = null
        private set

    /**
     * Matches any Wi-Fi or cellular network that has internet capability, so the callback can fire
     * for either transport.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * Built lazily on first use, which also creates msgTextView; showing or hiding the banner
     * before attachNetworkBanner builds it without adding it to any layout.
     */
    protected val networkConnectivityView by lazy{createNetworkConnectivityView()}
    private val msgTextView by lazy { createMsgTextView() }
    /**
     * True while the offline banner is down or its online message is still showing; it stops a
     * second slide-in and lets showOnlineBanner act only after an offline state was shown.
     */
    private var offlineShown = false
    private val hideDelayMs = 500L
    private val handler = Handler()
    /**
     * Slides the banner up by its full measured height over 150 ms; it is posted with a delay from
     * showOnlineBanner.
     */
    private val hideBannerRunnable = Runnable {
        networkConnectivityView.animate()
            .translationY(-networkConnectivityView.measuredHeight.toFloat())
            .setDuration(150)
            .withEndAction {
                // The flag is reset only when the slide-up ends, and connectivity is checked
                // again, so a drop during the 500 ms wait plus 150 ms animation brings the offline
                // banner straight back.
                offlineShown = false
                if (!CommonUtils.isNetworkAvailable(baseContext)) {
                    showOfflineBanner()
                }
            }
    }

    /**
     * Each handler updates the banner before calling the subclass hook, so the hook sees the
     * banner already in its new state.
     */
    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        // This may fire once per matching network, for example Wi-Fi and cellular both;
        // showOnlineBanner copes with that by replacing any pending hide.
        override fun onAvailable(network: Network) {
            showOnlineBanner()
            onNetworkAvailable()
        }
        override fun onLost(network: Network) {
            showOfflineBanner()
            onNetworkLost()
        }

        // Treated the same as a lost network, so the offline banner and onNetworkLost run here as
        // well.
        override fun onUnavailable() {
            showOfflineBanner()
            onNetworkLost()
        }
    }

    /**
     * Builds a dialog with a custom title view and a message view. The OK button cancels the
     * dialog and then runs onOk, so the caller's action runs after the dialog is dismissed.
     */
    protected fun showAlert(title: String?, dialogMsg: String, onOk:(()->Unit)?=null){
        val dialogBuilder = AlertDialog.Builder(this)
        val dialog = dialogBuilder.create()

        val titleTextView = TextView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(10)
            )
            setTextColor(theme.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, applicationContext.resources.getDimension(R.dimen.alertTitle))
            // A null title falls back to the generic error string; any other value, even a blank
            // one, is shown as given.
            text = title ?: getString(R.string.error)
            typeface = FontManager.getFont(applicationContext, FontManager.Style.SemiBold)
        }
        dialog.setCustomTitle(titleTextView)
        val msg= TextView(applicationContext).apply {
            id= View.generateViewId()
            layoutParams= ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            setPadding(CommonUtils.dpToPx(20), CommonUtils.dpToPx(10), CommonUtils.dpToPx(20), CommonUtils.dpToPx(10))
            setTextColor(theme.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, applicationContext.resources.getDimension(R.dimen.alertMsg))
            text=dialogMsg
            typeface= FontManager.getFont(applicationContext, FontManager.Style.Regular)
        }
        dialog.setView(msg)
        // The lambda's dialog parameter shadows the outer dialog value; both refer to the dialog
        // being clicked.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.ok),DialogInterface.OnClickListener{
                dialog,_->
            dialog.cancel()
            onOk?.invoke()
        })
        // A dialog needs a live activity window, so nothing is shown after destruction, and onOk
        // can then never run.
        if(!this.isDestroyed){
            dialog.show()
            // The button and window styling run only after show(), because the AlertDialog's
            // buttons are created when it is shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0584ff"))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).typeface= FontManager.getFont(this.baseContext, FontManager.Style.Regular)
            dialog.window?.setBackgroundDrawable(
                ColorDrawable().apply {
                    color = if(theme.isDark) Color.parseColor("#545454")
                    else Color.parseColor("#FFFFFF")
                }
            )
        }
    }

    /**
     * Puts the content view in sticky immersive mode and lets the window draw past the screen
     * limits, hiding the status and navigation bars.
     */
    private fun hideSystemUi(){
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val decorView= window.decorView.findViewById<View>(android.R.id.content)
        decorView.systemUiVisibility= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
    }
    /**
     * Reads the saved language name from the themePref file. A missing key gives EnglishUS, and a
     * name that is not a Languages constant makes valueOf throw, which is logged and also falls
     * back to EnglishUS.
     */
    private fun wrapContextWithLocale(context: Context): Context {
        val pref = context.getSharedPreferences("themePref", 0)
        val currentLanguage = try {
            Languages.valueOf(
                pref.getString(
                    "currentLanguage",
                    Languages.EnglishUS.toString()
                )!!
            )
        } catch (e: Exception) {
            AnalyticsLogger.logError(e)
            Languages.EnglishUS
        }
        val locale: Locale = currentLanguage.locale
        // Also sets the JVM default locale, so Locale-based formatting elsewhere in the process
        // follows the chosen language too.
        Locale.setDefault(locale)
        // From API 24 a new configuration context is returned for the caller to attach; older
        // versions update the resources in place and return the same context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.setLocale(locale)
            // Fixing fontScale at 1.0 makes the system font-size setting have no effect on this
            // activity's text.
            context.resources.configuration.fontScale = 1.0f
            context.createConfigurationContext(context.resources.configuration)
        } else {
            context.resources.configuration.locale = locale
            context.resources.configuration.fontScale = 1.0f
            context.resources.updateConfiguration(resources.configuration, resources.displayMetrics)
            context
        }
    }
    /**
     * The banner is a full-width row that holds msgTextView and starts with the error colour. Its
     * raised elevation keeps it drawn above sibling views.
     */
    private fun createNetworkConnectivityView(): LinearLayout{
        return LinearLayout(this).apply {
            id= View.generateViewId()
            layoutParams= LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(msgTextView)
            elevation= 20f
            setBackgroundColor(ThemeManager.getZTheme().errorColor)
        }
    }
    /**
     * White, centred 12sp text with small padding, starting with the offline message;
     * showOnlineBanner later swaps its text and colour.
     */
    private fun createMsgTextView(): TextView{
        return TextView(this).apply {
            id= View.generateViewId()
            layoutParams= LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.WHITE)
            typeface=
                FontManager.getFont(applicationContext, FontManager.Style.Regular)
            gravity = Gravity.CENTER
            textSize = 12f
            setPadding(
                CommonUtils.dpToPx(8),
                CommonUtils.dpToPx(2),
                CommonUtils.dpToPx(8),
                CommonUtils.dpToPx(2)
            )
            text = getString(R.string.offlineMsg)
            setBackgroundColor(ThemeManager.getZTheme().errorColor)
        }
    }
    /**
     * Called only from the OK action of the session-expired alert.
     */
    private fun clearSdkCache(){
        // The override b() below clears dashboard history, profile photos and the listed
        // preference files, then calls the logout callback if one is registered. A failed clear
        // is logged and carries on through b() as well.
        ZCRMSDKClient.b(applicationContext).d(object : CompletionTask() {

            override fun a(exception: ZCRMException) {
                AnalyticsLogger.logError(exception)
                b()
            }

            override fun b() {
                DashboardHistoryDBHelper(applicationContext).clearAll()
                ProfilePhotoDBHelper.getInstance(applicationContext).clearAll()
                applicationContext.getSharedPreferences("themePref", 0).edit().clear().apply()
                applicationContext.getSharedPreferences("localePref", 0).edit().clear().apply()
                applicationContext.getSharedPreferences("themePref", 0).edit().clear().apply()
                applicationContext.getSharedPreferences("dashboardPref", 0).edit().clear().apply()
                applicationContext.getSharedPreferences("languagePref", 0).edit().clear().apply()
                applicationContext.getSharedPreferences("reportsPref", 0).edit().clear().apply()
                AnalyticsLogger.logInfo("CRM SDK Cache clear successfully.")
                ZCRMAnalyticsSDK.getInstance()?.getLogoutCallback()?.invoke()
            }

        })
    }
    /**
     * Colours the status bar with the theme's secondary colour and the navigation bar with its
     * status-bar colour, then chooses icon contrast.
     */
    private fun applyThemeToWindow() {
        window.statusBarColor = theme.secondaryColor
        window.navigationBarColor = theme.statusBarColor

        // --- Status Bar Icon Contrast (Dark icons for light status bars) ---
        val isWhiteTheme = theme.theme == Themes.White
        // Writing this value replaces every system UI flag on the decor view, so a dark theme ends
        // with 0 and light icons on both bars.
        var flags = 0
        // Example: White theme, not dark, API 26 gives a light status bar plus a light navigation
        // bar; the same theme on API 23 gives only a light status bar.
        if (isWhiteTheme && !theme.isDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags += View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        } else if (!theme.isDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        window.decorView.systemUiVisibility = flags
    }
    /**
     * Creating either error view also locks the back button and hides the system bars through
     * lockBackPress.
     */
    protected fun initEmptyErrorView(){
        emptyErrorView= createEmptyErrorView(baseContext,theme)
        lockBackPress()
    }
    /**
     * The banner is pinned to the parent's top edge. Its starting position is decided in a
     * one-shot pre-draw listener, which runs once its height has been laid out.
     */
    protected fun attachNetworkBanner(parent: ConstraintLayout) {
        parent.addView(networkConnectivityView)
        val set = ConstraintSet()
        set.g(parent)
        set.d(networkConnectivityView.id, parent.id)
        set.connect(networkConnectivityView.id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP)
        set.a(parent)
        // The listener removes itself straight away so it runs only on the first draw; returning
        // true lets that draw go ahead.
        parent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                parent.viewTreeObserver.removeOnPreDrawListener(this)
                if (CommonUtils.isNetworkAvailable(applicationContext)) {
                    // Online at first draw: the banner is moved up by its own height with no
                    // animation, so it starts off screen.
                    networkConnectivityView.animate().translationY(-networkConnectivityView.height.toFloat()).setDuration(0)
                    offlineShown = false
                } else {
                    // Offline at first draw: the banner stays at its laid-out position and the
                    // flag records that the offline state is already shown.
                    offlineShown = true
                }
                return true
            }
        })
    }
    /**
     * Same as initEmptyErrorView, but it sets errorView; these two are the only writers of the
     * error views.
     */
    protected fun initErrorView(){
        errorView= createErrorView(baseContext,theme)
        lockBackPress()
    }
    /**
     * Does nothing if the offline state is already shown or the device turns out to be online when
     * checked again; this stops repeated lost callbacks from animating again.
     */
    protected fun showOfflineBanner() {
        if (!offlineShown) {
            if (!CommonUtils.isNetworkAvailable(baseContext)) {
                // Network callbacks may arrive off the main thread, so the view changes are posted
                // to the UI thread; the flag itself is set at once.
                runOnUiThread {
                    msgTextView.text = getString(R.string.offlineMsg)
                    networkConnectivityView.setBackgroundColor(ThemeManager.getZTheme().errorColor)
                    msgTextView.setBackgroundColor(ThemeManager.getZTheme().errorColor)
                    networkConnectivityView.animate()
                        .translationY(0f)
                        .setDuration(150)
                }
                // Set before the posted animation runs, so a second call that comes right after is
                // already ignored.
                offlineShown = true
            }
        }
    }
    /**
     * Only acts after an offline state was shown: it turns the banner into the online message and
     * lets the hide runnable slide it away.
     */
    protected fun showOnlineBanner() {
        if (offlineShown && CommonUtils.isNetworkAvailable(baseContext)) {
            runOnUiThread {
                msgTextView.text = getString(R.string.onlineMsg)
                networkConnectivityView.setBackgroundColor(ThemeManager.getZTheme().successColor)
                msgTextView.setBackgroundColor(ThemeManager.getZTheme().successColor)
            }
            // Removing first means repeated available callbacks restart the 500 ms wait instead of
            // queuing several hides.
            handler.removeCallbacks(hideBannerRunnable)
            handler.postDelayed(hideBannerRunnable, hideDelayMs)
        }
    }
    /**
     * The locale has to be set before the base context is attached, because it decides which
     * resources the activity loads.
     */
    override fun attachBaseContext(base: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(wrapContextWithLocale(base))
        } else {
            // Before API 24 the configuration is updated in place after attaching, because the
            // wrapper reads this activity's resources.
            super.attachBaseContext(base)
            wrapContextWithLocale(base)
        }
    }
    /**
     * These two change only visibility, not position or offlineShown, so a hidden banner still
     * follows the network state and shows it once made visible again.
     */
    protected fun hideNetworkBanner(){
        networkConnectivityView.visibility = View.GONE
    }
    protected fun showNetworkBanner(){
        networkConnectivityView.visibility = View.VISIBLE
    }
    /**
     * While blocked, back presses are dropped without any feedback.
     */
    override fun onBackPressed() {
        if(!backPressBlocked)
            super.onBackPressed()
    }
    /**
     * The network callback is registered before the SDK check so that onDestroy can always
     * unregister it. If the SDK is not initialised the activity finishes before mTitle is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConnectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        mConnectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback)
        // getInstance throws SDKInitializationException when the SDK has not been set up; only
        // that exception is caught here.
        try {
            ZCRMAnalyticsSDK.getInstance()
        } catch (e: SDKInitializationException) {
            finish()
            return
        }
        // The title is a single line cut off with an ellipsis, with uneven side padding; its
        // colour is set later in updateTheme.
        mTitle = TextView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(CommonUtils.dpToPx(20), 0, CommonUtils.dpToPx(25), 0)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this@BaseActivity.resources.getDimension(R.dimen.title)
            )
            typeface =
                FontManager.getFont(applicationContext, FontManager.Style.Regular)
            ellipsize = TextUtils.TruncateAt.END
            isSingleLine = true
        }
    }
    /**
     * Pending banner hides are dropped so the runnable cannot animate views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(hideBannerRunnable)
        // The lateinit check protects destruction that happens before onCreate has set the
        // manager.
        if (::mConnectivityManager.isInitialized) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
        }
    }
    /**
     * These hooks run after the banner has been updated, on whatever thread the network callback
     * uses.
     */
    open fun onNetworkAvailable() {}
    open fun onNetworkLost() {}
    /**
     * If restoring saved state throws, the activity is rebuilt from scratch instead of crashing.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            recreate()
        }
    }
    /**
     * Registers this activity as the current one on each resume and reapplies the theme. Immersive
     * mode is applied again when back is locked, since the system can bring the bars back while
     * the activity is paused.
     */
    override fun onResume() {
        super.onResume()
        try {
            // A weak reference lets the SDK point to this activity without keeping it from being
            // collected after it is destroyed.
            ZCRMAnalyticsSDK.getInstance().setCurrentActivity(WeakReference(this))
        } catch (e: SDKInitializationException) {
            finish()
            return
        }
        updateTheme()
        if (backPressBlocked) {
            hideSystemUi()
        }
    }
    /**
     * Returns the theme object captured when the activity was built.
     */
    fun getZTheme(): ZTheme{
        return theme
    }
    /**
     * The cache clear and logout callback run only after the user taps OK on the session-expired
     * alert.
     */
    protected fun handleSessionExpired(){
        showAlert(
            getString(R.string.sessionExpired),
            getString(R.string.tryLoginAfterSometime)
        ){
            clearSdkCache()
        }
    }

    /**
     * Builds a 25dp back icon with a ripple in the theme's border colour; it is used through the
     * lazy mBackIcon.
     */
    protected fun initBackIcon(): ImageView {
        return ImageView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                CommonUtils.dpToPx(25),
                CommonUtils.dpToPx(25)
            )
            setImageDrawable(theme.getBackArrowIcon(applicationContext))
            // A ColorStateList with a single empty state set makes the ripple colour apply in
            // every state.
            background = RippleDrawable(
                ColorStateList(
                    arrayOf(intArrayOf()),
                    intArrayOf(theme.borderColor)
                ),
                null, null
            )
            setOnClickListener {
                // Subclasses can turn the back icon off by making it non-clickable; finish is then
                // skipped.
                if (isClickable) {
                    finish()
                }
            }
        }
    }
    /**
     * Called from onResume, so it relies on mTitle having been set in onCreate.
     */
    override fun updateTheme(){
        applyThemeToWindow()
        mTitle.setTextColor(theme.onPrimaryColor)
    }
    /**
     * Hides the system bars at once and blocks back from now on; onResume hides them again on each
     * return.
     */
    fun lockBackPress(){
        hideSystemUi()
        backPressBlocked= true
    }
    /**
     * The alert gets an empty title, which showAlert displays as given, without falling back to
     * the error string.
     */
    override fun showUnsupportedAction() {
        showAlert("", "This action is not supported.")
    }
}
