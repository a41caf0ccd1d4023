/*
 * Wraps the analytics SDK as one shared instance. It holds locale, currency and callback settings
 * and exposes them to the SDK through `mConfigurations`, whose locale manager reads the fields
 * each time it is queried. `init` must run first: its success callback assigns the three lateinit
 * clients, applies fonts, theme and logger, then notifies the caller. The forwarding methods below
 * only work once that has happened. Errors come back through the configuration's exception
 * handler, which builds dialogs or full-screen layouts and reports them through the optional
 * lambda fields.
 */
package com.zoho.crm.analyticsstudio.controller

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.InitCallback
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.AppType
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsFileProvider
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKConfigs
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsExceptionHandler
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus
import com.zoho.crm.analyticslibrary.client.utils.ZCRMAnalyticsLogger
import com.zoho.crm.analyticslibrary.client.zia.ZCRMAnalyticsZiaSDK
import com.zoho.crm.analyticslibrary.client.zia.ZCRMZiaSDKConfigs
import com.zoho.crm.analyticslibrary.client.zia.ZIAInitCallback
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsLocaleManager
import com.zoho.crm.analyticslibrary.theme.AnalyticsThemes
import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.FrameworkInitCallback
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.common.getDefaultErrorView
import com.zoho.crm.analyticsstudio.common.getNoAccessErrorView
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.theme.ZTheme
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.zanalytics.ShakeForFeedback
import com.zoho.zanalytics.ZAnalyticsNonFatal
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale

/**
 * Only `getInstance` can create this, so every caller shares the `context` passed on the first
 * call.
 */
class AnalyticsLibraryManager private constructor(val context: Context){

    /**
     * Read by `mConfigurations.a()` on each call rather than copied, so a change takes effect the
     * next time the SDK asks for it.
     */
    var baseUrl = "https://crm.zoho.com"
    /**
     * Assigned in both init callbacks, so after any init result it is set, even on failure.
     */
    private lateinit var mSDSKClient: ZCRMAnalyticsSDK
    /**
     * Assigned only in the success callback of `init`; before that, any method using it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSDKUIUtils:ZCRMAnalyticsUIUtils
    /**
     * Also assigned only on init success; `isZIaInitialized` and `initZia` check this before using
     * it.
     */
    private lateinit var mZiaAnalyticsSDK:ZCRMAnalyticsZiaSDK
    var dateLanguage:Languages = Languages.EnglishUK
    var language:Languages = Languages.EnglishUK
    /**
     * Defaults come from the device's default locale when the instance is built; for example, a
     * default of Locale.US gives "$", 2 fraction digits, '.' and ','.
     */
    var currencySymbol:String = Currency.getInstance(Locale.getDefault()).symbol
    var currencyDigits:Int = Currency.getInstance(Locale.getDefault()).defaultFractionDigits
    var decimalSeparator:Char = (DecimalFormat.getInstance(Locale.getDefault()) as DecimalFormat).decimalFormatSymbols.decimalSeparator
    var groupSeparator:Char = (DecimalFormat.getInstance(Locale.getDefault()) as DecimalFormat).decimalFormatSymbols.groupingSeparator
    /**
     * Passed to both the SDK init and `initZia`, so it must be set before either call.
     */
    var appName = ""
    /**
     * Optional hooks; each invocation site uses `?.`, so leaving one null just skips it.
     */
    var onModuleAccess: ((String,Long) -> Unit)? = null
    var onRetry:(() -> Unit)? = null
    var onErrorShown: (() -> Unit)? = null
    var onNoCrmAccountClosed: (() -> Unit)? = null


    // Configuration handed to the analytics SDK on init
    private val mConfigurations = object: ZCRMAnalyticsSDKConfigs{
        override fun a(): String {
            return baseUrl
        }

        // Gets the token asynchronously and maps the result onto the SDK callback: failures go to
        // `callback.a`, the token string goes to `callback.b`.
        override fun b(callback: DataCallback<String?>) {
            IAMSDKManager.getInstance(context).getAccessToken(object : AppCallback<String> {
                override fun onFailure(exception: ZCRMException) {
                    callback.a(exception)
                }

                override fun onSuccess(data: String) {
                    callback.b(data)
                }

            })
        }

        // Builds a new handler object on each call; its methods read the lambda fields when they
        // run, not when the handler is made.
        override fun c(): ZCRMAnalyticsExceptionHandler {
            return object: ZCRMAnalyticsExceptionHandler{
                /**
                 * Ignores `type` and `activity`: every dialog built here shows the same
                 * no-CRM-account title and a single OK button.
                 */
                override fun a(
                    context: Context,
                    type: ZCRMAnalyticsException,
                    activity: ZCRMAnalyticsActivity
                ): AlertDialog {
                    val alert = AlertDialog.Builder(
                        context,
                        if (ThemeManager.getTheme().isDark()) R.style.ziaAlertDark else R.style.ziaAlertLight
                    ).create()
                    val textView = TextView(context).apply {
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
                        // `getDimension` already returns pixels, so the size is set in PX units;
                        // using SP here would scale it a second time.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.alertTitle))
                        text = context.getString(R.string.noCRMAccountMsg)
                        typeface = FontManager.getTypeface(context, FontManager.Style.REGULAR)
                        setTextColor(ZTheme.getPrimaryTextColor())
                    }
                    alert.setCustomTitle(textView)
                    // OK first runs `onNoCrmAccountClosed` and then cancels the dialog, so the
                    // hook runs while the dialog is still up.
                    alert.setButton(
                        AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok)
                    ) { dialogInterface, _ ->
                        onNoCrmAccountClosed?.invoke()
                        dialogInterface.cancel()

                    }
                    return alert
                }

                /**
                 * NO_CRM_ACCOUNT and NO_PERMISSION both get the no-access view; every other type
                 * gets the default view.
                 */
                override fun b(
                    context: Context,
                    type: ZCRMAnalyticsException,
                    activity: ZCRMAnalyticsActivity
                ): CustomErrorLayout {
                    val errorView = when(type){
                        ZCRMAnalyticsException.NO_CRM_ACCOUNT -> {
                            getNoAccessErrorView(context, ZTheme)
                        }
                        ZCRMAnalyticsException.NO_PERMISSION -> {
                            getNoAccessErrorView(context, ZTheme)
                        }
                        else -> {
                            getDefaultErrorView(context, ZTheme)
                        }
                    }
                    // Retry makes the same client call `clearAllCache` makes, then runs `onRetry`
                    // as it stands at click time.
                    errorView.setOnClick {
                        WeakReference(mSDSKClient).get()?.i()
                        onRetry?.invoke()
                    }
                    // Requires `context` to be an AppCompatActivity; any other Context makes this
                    // cast throw ClassCastException.
                    val activityLifecycle = (context as AppCompatActivity).lifecycle
                    val errorObserver = object :LifecycleObserver{
                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        fun resetUI(){
                            AppPreferenceManager.getPortalDetails(context)?.let {
                                // With several orgs, the link gets the filled white-text style and
                                // the button gets accent text. The link then opens portal
                                // selection with `shouldShowLogout` set to true.
                                if(it.hasMultipleOrgs()){
                                    errorView.setBackgroundForLink(true)
                                    errorView.setBackgroundForButton(false)
                                    errorView.setLinkTextColor(Color.WHITE)
                                    errorView.setButtonTextColor(ZTheme.getAccentColor())
                                    errorView.setLinkText(context.getString(R.string.changeOrg))
                                    errorView.setOnOrgSwitch {
                                        val intent = Intent(context, SelectPortalActivity::class.java)
                                        intent.putExtra("shouldShowLogout", true)
                                        context.startActivity(intent)
                                    }
                                }else{
                                    // With one org the link text is cleared and the styles swap,
                                    // so the button carries the filled white-text look instead.
                                    errorView.setLinkText("")
                                    errorView.setBackgroundForLink(false)
                                    errorView.setBackgroundForButton(true)
                                    errorView.setButtonTextColor(Color.WHITE)
                                    errorView.setLinkTextColor(ZTheme.getAccentColor())
                                }
                            }
                        }
                    }
                    // The observer is registered only while the layout is attached to a window.
                    errorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        // Registering on attach and removing on detach means the activity
                        // lifecycle stops referencing this layout once it leaves the window. When
                        // it is added to an already-resumed lifecycle, androidx replays ON_RESUME,
                        // so `resetUI` runs right away.
                        override fun onViewAttachedToWindow(v: View) {
                            activityLifecycle.addObserver(errorObserver)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            activityLifecycle.removeObserver(errorObserver)
                        }
                    })
                    // Fired when the layout is built, before it is attached or shown.
                    onErrorShown?.invoke()
                    errorView.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    return CustomErrorLayout(errorView,true)
                }

                /**
                 * NO_PERMISSION and FREE_EDITION map to a full layout and PORTAL_NOT_FOUND to an
                 * alert; every other exception, NO_CRM_ACCOUNT included, maps to DEFAULT.
                 */
                override fun d(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity): CustomErrorViewType = when(exceptionType){
                    ZCRMAnalyticsException.NO_PERMISSION,ZCRMAnalyticsException.FREE_EDITION -> CustomErrorViewType.LAYOUT
                    ZCRMAnalyticsException.PORTAL_NOT_FOUND -> CustomErrorViewType.ALERT
                    else -> CustomErrorViewType.DEFAULT
                }

                /**
                 * Returns an empty string for every exception type.
                 */
                override fun c(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity): String = ""

            }
        }

        override fun e(): Boolean {
            return true
        }

        // Forwards the module API name and record id to `onModuleAccess`; it is dropped if that
        // hook is null.
        override fun f(moduleAPIName: String, id: Long) {
            onModuleAccess?.invoke(moduleAPIName, id)
        }

        override fun g(): ZCRMAnalyticsFileProvider {
            return ZCRMAnalyticsFileProvider("com.zoho.crm.analyticsstudio","images/")
        }

        // Each returned manager reads the fields below on every call, so locale or currency
        // changes made after init are visible to the SDK.
        override fun h(): ZCRMAnalyticsLocaleManager {
            return object: ZCRMAnalyticsLocaleManager{
                override fun a(): Char {
                    return decimalSeparator
                }

                override fun b(): String {
                    return dateLanguage.toString()
                }

                override fun c(): String {
                    return currencySymbol
                }

                override fun d(): Int {
                    return currencyDigits
                }

                override fun e(): Languages {
                    return language
                }

                override fun f(): Char {
                    return groupSeparator
                }

            }
        }
        override fun i(): Boolean {
            return true
        }

        override fun j(): AppType {
            return AppType.CRM
        }

        override fun k(): Boolean {
            return true
        }


    }
    /**
     * `a` opens the given URL in an external app and `b` returns a fixed string.
     */
    private val mZiaConfigs = object : ZCRMZiaSDKConfigs{
        override fun a(url: String) {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK is needed because `context` may not be an Activity. Starting an activity
            // from a non-Activity context without it throws. If no app can handle the URL,
            // `startActivity` throws ActivityNotFoundException.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(url)
            ContextCompat.startActivity(context, intent, null)
        }

        override fun b(): String {
            return "zohocrm"
        }
    }

    /**
     * Returns YET_TO_INITIALIZE until `init` succeeds, including after a failed init; after that
     * it reports whatever the client returns.
     */
    fun isZIaInitialized(): ZIAInitStatus {
        return if (::mZiaAnalyticsSDK.isInitialized) mZiaAnalyticsSDK.h() else ZIAInitStatus.YET_TO_INITIALIZE
    }
    /**
     * Requires a successful `init`; the same holds for `startZia`, `stopZia` and `getFragment`.
     */
    fun initUI(context: Context){
        mSDKUIUtils.j(context)
    }
    fun startZia(context: Context){
        mZiaAnalyticsSDK.i(context)
    }
    fun stopZia(context: Context){
        mZiaAnalyticsSDK.j(context)
    }
    /**
     * Does nothing before a successful `init`, so `callback` is never invoked in that case.
     */
    fun initZia(callback: ZIAInitCallback) {
        if(::mZiaAnalyticsSDK.isInitialized){
            mZiaAnalyticsSDK.g(appName, callback)
        }
    }

    /**
     * `themes` is applied only in light mode; the dark branch passes only the dark flag.
     */
    fun setThemes(context: Context,isDark:Boolean, themes: AnalyticsThemes) {
        if(isDark) {
            mSDKUIUtils.o(context, true)
        }else {
            mSDKUIUtils.o(context, false)
            mSDKUIUtils.n(context, themes)
        }
    }

    /**
     * Needs only `mSDSKClient`, which either init outcome assigns, so this works after a failed
     * init too.
     */
    fun fetchData(id: Long,baseUrl:String,completionTask: CompletionTask) {
        mSDSKClient.z(id,baseUrl,completionTask)
    }
    /**
     * This and the two clear methods below are no-ops until an init callback has assigned the
     * client.
     */
    fun clearAllCache(){
        if(::mSDSKClient.isInitialized){
            mSDSKClient.i()
        }
    }
    fun clearChartCache(){
        if(::mSDSKClient.isInitialized){
            mSDSKClient.j()
        }
    }
    fun clearDashboardCache(){
        if(::mSDSKClient.isInitialized){
            mSDSKClient.k()
        }
    }
    fun getFragment(context:Context): Fragment {
        return mSDKUIUtils.f(context)
    }
    companion object{
        private var instance:AnalyticsLibraryManager?=null
        /**
         * Creates the instance lazily on the first call; later calls return it and ignore their
         * `context` argument.
         */
        fun getInstance(context: Context):AnalyticsLibraryManager{
            if(instance == null){
                instance = AnalyticsLibraryManager(context)
            }
            return instance!!
        }
    }

    /**
     * Results arrive asynchronously through the InitCallback. Exactly one of `onInitialized` or
     * `onInitFailed` is forwarded, depending on which SDK callback fires.
     */
    fun init(context: Context,callback:FrameworkInitCallback){
        ZCRMAnalyticsSDK.j.b(context,appName,mConfigurations,object: InitCallback {
            override fun a() {
                // The clients are assigned before any setup step below, because every later call
                // goes through them.
                mSDSKClient = ZCRMAnalyticsSDK.j.a()
                mSDKUIUtils = ZCRMAnalyticsUIUtils.f.a()
                mZiaAnalyticsSDK = ZCRMAnalyticsZiaSDK.f.a(context,mZiaConfigs)
                // Font resources are passed as regular, semibold and bold.
                mSDKUIUtils.m(
                    context,
                    R.font.roboto_reg,
                    R.font.roboto_sbold,
                    R.font.roboto_bold
                )
                mSDKUIUtils.l(com.zoho.crm.analyticslibrary.theme.FontManager.Style.SemiBold)
                // Passes the current value of `onRetry`. Reassigning the field later does not
                // change what the client holds, unlike the error layout, which reads the field at
                // click time.
                mSDSKClient.x(onRetry)
                mSDKUIUtils.n(
                    context,
                    AnalyticsThemes.valueOf(ZTheme.getCurrentTheme().toString())
                )
                mSDKUIUtils.o(context,ZTheme.isDarkMode())
                mSDKUIUtils.i(false)
                AnalyticsLogger.log("Analytics", mSDSKClient.p())
                // Routes SDK log events to the app's reporters. The first two forward the
                // exception. The third drops the SDK's int argument and always passes the fixed
                // value 4 with the message.
                mSDSKClient.v(object : ZCRMAnalyticsLogger{
                    override fun a(exception: Exception) {
                        ShakeForFeedback.e(exception,true)
                    }

                    override fun b(exception: Exception) {
                        ZAnalyticsNonFatal.a(exception)
                    }

                    override fun c(msg: String, i: Int) {
                        ShakeForFeedback.d(msg, 4, true)
                    }

                }
                )
                // Invoked only after every setup step above has run, so callers can use the
                // forwarding methods from here.
                callback.onInitialized()
            }
            override fun b(exception: ZCRMAnalyticsInitException) {
                // Even on failure the client is assigned, so `fetchData` and the cache clears keep
                // working. `mSDKUIUtils` and `mZiaAnalyticsSDK` stay unassigned.
                mSDSKClient = ZCRMAnalyticsSDK.j.a()
                callback.onInitFailed(exception)
            }
        })
    }
}
