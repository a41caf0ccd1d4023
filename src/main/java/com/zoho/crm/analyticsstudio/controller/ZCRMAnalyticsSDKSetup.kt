/*
 * Configures the analytics SDK for the host app. A Builder collects formatting defaults and host
 * callbacks, and Builder.init wraps them in a ZCRMAnalyticsSDKSetup that it passes to
 * ZCRMAnalyticsSDK.init as the configuration object. That one instance also serves as the UI,
 * cache and feature configuration, because those getters return this. When init completes, the
 * callback sets up Zia, fonts, the logout hook and night mode, sets
 * ZCRMAnalyticsSDKManager.isInitialized and hands the setup back to the caller. Formatting values
 * are read from stored org and user preferences on each call and fall back to Builder fields.
 * Error handling sends permission and edition errors to custom views or to host callbacks such as
 * hideModule and handleLogout.
 */
package com.zoho.crm.analyticsstudio.controller


import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.InitCallback
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.DisplayMode
import com.zoho.crm.analyticslibrary.client.configs.PreviewComponentInfo
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsCacheConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsFeatureConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsFileProvider
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKUIConfigs
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsScreen
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsToolBar
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsWidgetHandler
import com.zoho.crm.analyticslibrary.client.configs.ZCRMCustomViewHandler
import com.zoho.crm.analyticslibrary.client.configs.ZCRMPreviewComponentHandler
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsExceptionHandler
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException
import com.zoho.crm.analyticslibrary.client.utils.ZCRMAnalyticsLogger
import com.zoho.crm.analyticslibrary.client.zia.ZCRMAnalyticsZiaSDK
import com.zoho.crm.analyticslibrary.client.zia.ZCRMZiaSDKConfigs
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.preference.ZCRMAnalyticsDataFormatManager
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig.ReportsUiConfig
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig.VocDashboardUiConfig
import com.zoho.crm.analyticsstudio.AppCallback
import com.zoho.crm.analyticsstudio.FrameworkInitCallback
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.data.appticsEvent
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.room.getDisplayLabel
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.BaseErrorView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.CommonErrorView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.FreeEditionView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticsstudio.uiComponents.utility.ZCRMAlertDialogBuilder
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity
import com.zoho.crm.analyticsstudio.web_view.WebViewSessionShareWidgetHandler
import com.zoho.crm.analyticsstudio.zia.commons.intentToWebPage
import com.zoho.crm.sdk.android.api.APIConstants
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException

import org.json.JSONArray
import org.json.JSONObject

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Can only be built through Builder.init, which runs from the companion's setup. The private
 * constructor keeps the builder reachable, so its callbacks and formatting fallbacks are read
 * whenever the SDK calls back, not copied once.
 */
class ZCRMAnalyticsSDKSetup private constructor(val context: Context, val builder: Builder) : ZCRMAnalyticsSDKConfigs,
                                                                                              ZCRMAnalyticsSDKUIConfigs, ZCRMAnalyticsCacheConfigs,
                                                                                              ZCRMAnalyticsFeatureConfigs {

    /**
     * Held weakly so this long-lived config does not keep a toolbar or its view tree alive. Both
     * references must still resolve for getCustomDashboardToolbar to return a toolbar.
     */
    var customToolbar: WeakReference<Toolbar>? = null
    var customViewGroup: WeakReference<View>? = null
    /**
     * Host hook that the overriding onScreenChange method forwards to. If it is left null, screen
     * changes are dropped.
     */
    var onScreenChange: ((Module, ZCRMAnalyticsScreen) -> Unit)? = null

    /**
     * Each read builds a new manager object, and each of its getters queries AppPreferenceManager
     * again. A change to the stored org or user details therefore shows up on the next call
     * without re-initialising the SDK.
     */
    override val dataFormatManager: ZCRMAnalyticsDataFormatManager get() {
        return object : ZCRMAnalyticsDataFormatManager {
            override fun getDecimalSeparator(): Char {
                // The stored org separator wins, and builder.decimalSeparator is used only when no
                // org details are stored. For example, with no stored org and a Builder created
                // under Locale.US, this returns '.'.
                return AppPreferenceManager.getOrgDetails(context)?.decimalSeparator ?: builder.decimalSeparator
            }

            override fun getThousandSeparator(): Char {
                return AppPreferenceManager.getOrgDetails(context)?.thousandSeparator ?: builder.thousandSeparator
            }

            override fun getCurrencySymbol(): String {
                return AppPreferenceManager.getOrgDetails(context)?.currencySymbol ?: builder.currencySymbol
            }

            override fun getCurrencyISOCode(): String {
                return AppPreferenceManager.getOrgDetails(context)?.currencyISOCode ?: builder.currencyISOCode
            }

            override fun getCurrencyLocale(): String {
                // Whichever Languages value is picked, its toString() result is what the SDK
                // receives as the locale string.
                return (AppPreferenceManager.getOrgDetails(context)?.currencyLocale ?: builder.currencyLocale).toString()
            }

            override fun getDecimalPlaces(): Int {
                return AppPreferenceManager.getOrgDetails(context)?.decimalPlaces ?: builder.decimalPlaces
            }

            override fun getLanguage(): Languages {
                return AppPreferenceManager.getOrgDetails(context)?.currencyLocale ?: builder.language
            }

            /**
             * Maps the stored org's CurrencyFormatter type onto the SDK's enum. The Builder's
             * formatType applies only when the chain yields null, which happens when there are no
             * org details or the stored type is null.
             */
            override fun getFormatType(): ZCRMAnalyticsDataFormatManager.FormatType {
                return when (AppPreferenceManager.getOrgDetails(
                    context
                )?.formatType) {
                    CurrencyFormatter.FormatType.INTERNATIONAL -> ZCRMAnalyticsDataFormatManager.FormatType.INTERNATIONAL
                    CurrencyFormatter.FormatType.INDIAN -> ZCRMAnalyticsDataFormatManager.FormatType.INDIAN
                    null -> builder.formatType
                    else -> ZCRMAnalyticsDataFormatManager.FormatType.INTERNATIONAL
                }
            }

            override fun getDateFormat(): String {
                // The stored user's date format comes first, then builder.dateFormat. Because the
                // Builder defaults that field to an empty string, ifEmpty supplies "MMM dd, yyyy"
                // unless the host set one. timeFormat below works the same way with "hh:mm a".
                return AppPreferenceManager.getUser(context)?.dateFormat ?: builder.dateFormat.ifEmpty { "MMM dd, yyyy" }
            }

            override fun getTimeFormat(): String {
                return AppPreferenceManager.getUser(context)?.timeFormat ?: builder.timeFormat.ifEmpty { "hh:mm a" }
            }
        }
    }

    override val displayMode: DisplayMode? get() {
        return DisplayMode.SPLIT_SCREEN
    }

    override fun getComponentNameStyle(): FontManager.Style {
        return FontManager.Style.SemiBold
    }

    override fun getDashboardNameStyle(): FontManager.Style {
        return FontManager.Style.SemiBold
    }

    /**
     * A new provider descriptor is built on every read. It pairs the authority string with the
     * downloadedFiles/ subdirectory.
     */
    override val fileProvider: ZCRMAnalyticsFileProvider get() {
        return ZCRMAnalyticsFileProvider("com.zoho.crm.analyticsstudio.provider", "downloadedFiles/")
    }

    /**
     * A new logger object is created on every read, so logJSON and logJSONArray are never shared
     * between reads.
     */
    override val logger: ZCRMAnalyticsLogger get() {
        return object : ZCRMAnalyticsLogger {
            private val logJSON = JSONObject()
            private val logJSONArray = JSONArray()
            private var key = "AnalyticsLibrary"

            init {
                logJSON.put(key, logJSONArray)
            }

            /**
             * Forwards library screen events to AppticsEvents under the event's appticsEvent
             * mapping. Custom properties are attached only when the event carries them.
             */
            override fun handleEvent(event: ZCRMAnalyticsScreenEvents) {
                val customProperties = event.customProperties
                if (customProperties != null) {
                    AppticsEvents.addEvent(event.appticsEvent, customProperties)
                } else {
                    AppticsEvents.addEvent(event.appticsEvent)
                }
            }

            /**
             * Non-fatal exceptions from the library are recorded through AppticsNonFatals.
             */
            override fun handleNonFatalException(exception: Exception) {
                AppticsNonFatals.logNonFatal(exception)
            }

            override fun printLog(msg: String, type: Int) {
            }

            override fun printErrorLog(exception: Exception) {
            }
        }
    }

    /**
     * Adapts the host token flow to the SDK's DataCallback. Success passes the token string
     * through, and failure passes the ZCRMException through unchanged.
     */
    override fun getAccessToken(callback: DataCallback<String>) {
        IAMSDKManager.getInstance().getToken(object : AppCallback<String> {
            override fun onCompleted(data: String) {
                callback.onCompleted(data)
            }

            override fun onFailed(exception: ZCRMException) {
                callback.onFailed(exception)
            }
        })
    }

    /**
     * Each call returns a fresh handler. The handler reads builder callbacks at the moment an
     * error occurs.
     */
    override fun handleExceptions(): ZCRMAnalyticsExceptionHandler {
        return object : ZCRMAnalyticsExceptionHandler {
            override fun handleNoActionError(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?) {
            }

            /**
             * Only NoPermission, NoPermissionDashboards and FreeEdition reach the hideModule
             * calls. The other types in the outer check, such as FeatureDisabled or
             * NoPermissionVoC, cause no action here.
             */
            override fun handlePassiveError(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?) {
                if (exceptionType == ZCRMAnalyticsException.NoPermission || exceptionType == ZCRMAnalyticsException.NoPermissionVoC || exceptionType == ZCRMAnalyticsException.NoPermissionDashboards
                        || exceptionType == ZCRMAnalyticsException.FeatureNotSupported || exceptionType == ZCRMAnalyticsException.FeatureDisabled
                        || exceptionType == ZCRMAnalyticsException.FeatureNotEnabled || exceptionType == ZCRMAnalyticsException.FreeEdition) {
                    if (exceptionType == ZCRMAnalyticsException.NoPermissionDashboards || exceptionType == ZCRMAnalyticsException.NoPermission
                            || exceptionType == ZCRMAnalyticsException.FreeEdition) {
                        // Both tabs are hidden by name, one after the other. If the host did not
                        // set hideModule, the safe call makes both lines do nothing.
                        builder.hideModule?.invoke("Analytics")
                        builder.hideModule?.invoke("Dashboards")
                    }
                }
            }

            /**
             * Chooses how the SDK presents an error, and the branches are checked in order. VoC
             * and dashboard permission errors show no view. Dependent-module, permission, feature
             * and edition errors get a custom layout. PortalNotFound gets an alert, and anything
             * else gets the library default.
             */
            override fun getCustomErrorViewType(
                    exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, module: Module, isDataAvailable: Boolean
            ): CustomErrorViewType {
                return if (exceptionType == ZCRMAnalyticsException.NoPermissionVoC || exceptionType == ZCRMAnalyticsException.NoPermissionDashboards) {
                    CustomErrorViewType.NO_VIEW
                } else if (exceptionType is ZCRMAnalyticsException.NoPermissionDependantModule || exceptionType == ZCRMAnalyticsException.NoPermission
                        || exceptionType == ZCRMAnalyticsException.FeatureNotSupported || exceptionType == ZCRMAnalyticsException.FeatureDisabled
                        || exceptionType == ZCRMAnalyticsException.FeatureNotEnabled || exceptionType == ZCRMAnalyticsException.FreeEdition) {
                    CustomErrorViewType.LAYOUT
                } else if (exceptionType is ZCRMAnalyticsException.GeneralException) {
                    // Compares the exception's code with the string form of INTERNAL_SERVER_ERROR.
                    // For example, that code on DRILLDOWN_ACTIVITY gives DEFAULT, while the same
                    // code on any other activity, or any other code, gives LAYOUT.
                    if (exceptionType.code == APIConstants.ResponseCode.INTERNAL_SERVER_ERROR.toString() && activity == ZCRMAnalyticsActivity.DRILLDOWN_ACTIVITY) {
                        CustomErrorViewType.DEFAULT
                    } else {
                        CustomErrorViewType.LAYOUT
                    }
                } else if (exceptionType == ZCRMAnalyticsException.PortalNotFound) {
                    CustomErrorViewType.ALERT
                } else {
                    CustomErrorViewType.DEFAULT
                }
            }

            /**
             * Builds the same session-expired alert whatever the type or activity.
             */
            override fun setCustomAlertView(
                context: Context, type: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?
            ): ZCRMAnalyticsErrorDialog {
                val alertDialog: AlertDialog =
                        ZCRMAlertDialogBuilder(context).setTitle(context.getString(R.string.zcrma_session_expired_please_login_again_to_continue))
                                .setMessage(context.getString(R.string.zcrma_please_try_again_after_sometime))
                                .setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.zcrma_ok)) {
                                    // Pressing OK runs the host logout. If handleLogout is null,
                                    // the dialog only closes through the builder's default
                                    // behaviour.
                                    builder.handleLogout?.invoke()
                                }.create()
                return ZCRMAnalyticsErrorDialog(alertDialog)
            }

            override fun setCustomErrorLayout(
                context: Context, exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?,
                module: Module?
            ): ZCRMAnalyticsErrorLayout {
                // The library cache is cleared before the host logs out. If the SDK instance is
                // unavailable, the error is logged and the host logout is skipped. isUserLoggingOut
                // is reset on both paths.
                val onLogout = { errorView: View ->
                    val baseErrorView = errorView as BaseErrorView
                    try {
                        WeakReference(ZCRMAnalyticsSDK.getInstance()).get()?.clearAllCache()
                        builder.handleLogout?.invoke()
                    } catch (e: SDKInitializationException) {
                        AnalyticsLogger.logFailureOf(e)
                    }
                    baseErrorView.isUserLoggingOut = false
                }
                // Opens portal selection from the context the SDK passed in. The clicked view is
                // ignored.
                val onOrgSwitch = { _: View ->
                    val intent = Intent(context, SelectPortalActivity::class.java)
                    context.startActivity(intent)
                }
                // The first matching branch decides the view. GeneralException gets the common
                // view, NoCRMAccount and NoPermission get the permission view with logout and
                // portal-switch actions, and every other type falls through to FreeEditionView.
                return when {
                    exceptionType is ZCRMAnalyticsException.GeneralException -> {
                        val commonErrorView = CommonErrorView(context)
                        // A generated id and match-parent constraint params let the view fill a
                        // ConstraintLayout parent.
                        commonErrorView.id = View.generateViewId()
                        commonErrorView.layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                        ZCRMAnalyticsErrorLayout(commonErrorView, false)
                    }
                    exceptionType == ZCRMAnalyticsException.NoCRMAccount || exceptionType == ZCRMAnalyticsException.NoPermission -> {
                        val baseErrorView = NoPermissionView(context, onLogout, onOrgSwitch)
                        ZCRMAnalyticsErrorLayout(baseErrorView, false)
                    }
                    else -> {
                        // FreeEditionView takes its actions as properties instead of constructor
                        // arguments. It is given the same logout and portal-switch lambdas as
                        // NoPermissionView.
                        val baseErrorView = FreeEditionView(context).apply {
                            this.onLogout = onLogout
                            this.onSwitchPortal = onOrgSwitch
                        }
                        ZCRMAnalyticsErrorLayout(baseErrorView, true)
                    }
                }
            }

            /**
             * Returns an empty message for every exception type.
             */
            override fun setCustomToastMsg(exceptionType: ZCRMAnalyticsException, activity: ZCRMAnalyticsActivity, screenAction: ZCRMAScreenAction?): String {
                return ""
            }
        }
    }

    /**
     * Returns the same instance because this class also implements ZCRMAnalyticsCacheConfigs.
     * featureConfigs and uiConfigs below work the same way.
     */
    override val cacheConfigs: ZCRMAnalyticsCacheConfigs get() {
        return this
    }

    override fun shouldRestrictScreenCapture(): Boolean {
        return super.shouldRestrictScreenCapture()
    }

    override val featureConfigs: ZCRMAnalyticsFeatureConfigs get() {
        return this
    }

    override fun showDashboardsTitleInTablet(module: Module): Boolean {
        return true
    }

    /**
     * Looks up the module's stored info by module.name in the Room database, using the application
     * context. If no row is found, ANALYTICS falls back to "Dashboards" and every other module to
     * "Voice of the Customer".
     */
    override fun getDashboardsTitleLabel(context: Context, module: Module): String {
        val moduleInfoDao = ZohoCRMAnalytics.RoomDBHelper.getInstance(context.applicationContext).moduleInfoDao().getModuleInfoDao(module.name)
        return moduleInfoDao?.getDisplayLabel(context) ?: if (module == Module.ANALYTICS) "Dashboards" else "Voice of the Customer"
    }

    override val customViewHandler: ZCRMCustomViewHandler get() {
        return super.customViewHandler
    }

    override fun shouldFetchMetaComponentsFromServerWhenOnline(): Boolean {
        return super.shouldFetchMetaComponentsFromServerWhenOnline()
    }

    /**
     * Passes only the record's module API name and id to the host. The context and analytics
     * module are not used.
     */
    override fun handleSelectedRecord(context: Context, recordModuleAPIName: String, recordId: Long, analyticsModuleName: Module) {
        builder.onRecordSelected?.invoke(recordModuleAPIName, recordId)
    }

    override fun openURL(context: Context, url: String) {
        context.intentToWebPage(url)
    }

    /**
     * An empty URL is ignored, and a non-empty one is opened through intentToWebPage on the
     * setup's stored context.
     */
    override fun handleSelectedURL(activity: Activity, url: String, analyticsModuleName: Module) {
        if (url.isNotEmpty()) {
            context.intentToWebPage(url)
        }
    }

    override fun shouldDisplayShowDataIcon(): Boolean {
        return super.shouldDisplayShowDataIcon()
    }

    override fun shouldShowDefaultReportFilter(): Boolean {
        return super.shouldShowDefaultReportFilter()
    }

    override fun getUserName(): String? {
        return super.getUserName()
    }

    override val writeTimeoutInSec: Long get() {
        return super.writeTimeoutInSec
    }

    override val readTimeoutInSec: Long get() {
        return super.readTimeoutInSec
    }

    override val connectionTimeoutInSec: Long get() {
        return super.connectionTimeoutInSec
    }

    override val uiConfigs: ZCRMAnalyticsSDKUIConfigs get() {
        return this
    }

    override fun getReportsUiConfigs(): ReportsUiConfig? {
        return super.getReportsUiConfigs()
    }

    override fun getVocDashboardUiConfigs(): VocDashboardUiConfig? {
        return super.getVocDashboardUiConfigs()
    }

    override fun shouldShowDefaultMenuItems(): Boolean {
        return super.shouldShowDefaultMenuItems()
    }

    override fun shouldModifyChartTabIconColor(): Boolean {
        return super.shouldModifyChartTabIconColor()
    }

    override fun shouldShowDefaultHomeDropDownView(): Boolean {
        return super.shouldShowDefaultHomeDropDownView()
    }

    override fun shouldShowTargetMeterHighLighterLine(): Boolean {
        return super.shouldShowTargetMeterHighLighterLine()
    }

    override val customProgressBarRes: Int? get() {
        return super.customProgressBarRes
    }

    override fun getCustomChartColors(): List<String>? {
        return super.getCustomChartColors()
    }

    override fun getCohortColorPalette(): List<String>? {
        return super.getCohortColorPalette()
    }

    /**
     * Returns a toolbar only while both weak references still hold their targets. If either has
     * been collected or was never set, it returns null.
     */
    override fun getCustomDashboardToolbar(context: Context, module: Module): ZCRMAnalyticsToolBar? {
        customToolbar?.get()?.let { toolBar -> customViewGroup?.get()?.let { view -> return ZCRMAnalyticsToolBar(toolBar, view) } }
        return null
    }

    override fun onAppToastMessageReceived(context: Context, message: String): Boolean {
        return super.onAppToastMessageReceived(context, message)
    }

    override fun shouldEnableZia(): Boolean {
        return true
    }

    /**
     * Returns a listener that masks uiMode down to its night bits. For example, UI_MODE_NIGHT_YES
     * switches ThemeManager to dark and reports true. An undefined night mode leaves the theme
     * alone and reports false.
     */
    override fun onSystemThemeChange(context: Context): ((Configuration) -> Boolean)? {
        return { newConfig: Configuration ->
            when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    ThemeManager.setTheme(context.applicationContext, true)
                    true
                }
                Configuration.UI_MODE_NIGHT_NO -> {
                    ThemeManager.setTheme(context.applicationContext, false)
                    true
                }
                else -> false
            }
        }
    }

    override fun enableBenchMarkValueShown(): Boolean {
        return super.enableBenchMarkValueShown()
    }

    override fun enableCaching(): Boolean {
        return super.enableCaching()
    }

    override val cacheValidityInHours: Int get() {
        return super.cacheValidityInHours
    }

    override fun enableComponentShare(): Boolean {
        return super.enableComponentShare()
    }

    override fun enableComponentSearch(): Boolean {
        return super.enableComponentSearch()
    }

    override fun enableDrillDown(): Boolean {
        return super.enableDrillDown()
    }

    override val previewComponentHandler: ZCRMPreviewComponentHandler get() {
        return super.previewComponentHandler
    }

    override fun isPreviewComponentEnabled(componentInfo: PreviewComponentInfo): Boolean {
        return super.isPreviewComponentEnabled(componentInfo)
    }

    /**
     * Forwards the SDK's screen change to the host's onScreenChange property, if one is set.
     */
    override fun onScreenChange(module: Module?, screen: ZCRMAnalyticsScreen?) {
        onScreenChange?.invoke(module!!, screen!!)
    }

    override fun enableHomePageStaticDropDownWidth(): Boolean {
        return super.enableHomePageStaticDropDownWidth()
    }

    override fun shouldEnableDeepLinkingFeature(): Boolean {
        return true
    }

    override fun onShareComponentClicked(context: Context): Boolean {
        return super.onShareComponentClicked(context)
    }

    override fun shouldEnableShareComponent(): Boolean {
        return super.shouldEnableShareComponent()
    }

    override fun shouldShowNetworkStatusBar(): Boolean {
        return true
    }

    /**
     * Restores the last activity state only on devices that DeviceDisplayType does not class as
     * mobile.
     */
    override fun shouldAppOpenWithLastActivityState(context: Context): Boolean {
        return !DeviceDisplayType.isMobile(context)
    }

    /**
     * Returns the same WebViewSessionShareWidgetHandler object on every read.
     */
    override val customWidgetHandler: ZCRMAnalyticsWidgetHandler get() {
        return WebViewSessionShareWidgetHandler
    }

    override fun shouldShowDashboardFilterView(module: Module): Boolean {
        return true
    }

    /**
     * Holds the fallbacks that dataFormatManager uses and the host callbacks the SDK hooks call.
     * The setup block in the companion may override any field before init runs.
     */
    class Builder(private val crmSDK: ZCRMSDKClient) {
        /**
         * Defaults to EnglishUK for both the locale and the language. The currency code defaults
         * to USD whatever the device locale is.
         */
        internal var currencyLocale: Languages = Languages.EnglishUK
        internal var apiBaseURL: String? = null
        internal var currencyISOCode = "USD"
        internal var language = Languages.EnglishUK
        /**
         * The symbol, decimal places and separators are read from the device default locale once,
         * when the Builder is created. Under Locale.US, for example, this gives "$", 2, '.' and
         * ','.
         */
        internal var currencySymbol: String =
                Currency.getInstance(Locale.getDefault()).symbol
        internal var decimalPlaces: Int = Currency.getInstance(Locale.getDefault()).defaultFractionDigits
        internal var decimalSeparator: Char = (NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat).decimalFormatSymbols.decimalSeparator
        internal var thousandSeparator: Char = (NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat).decimalFormatSymbols.groupingSeparator
        internal var formatType = ZCRMAnalyticsDataFormatManager.FormatType.INTERNATIONAL
        internal var dateFormat = ""
        internal var timeFormat = ""
        /**
         * Passed straight to ZCRMAnalyticsSDK.init.
         */
        internal var portalId = ""
        internal var handleNoPermissionError: (() -> Unit)? = null
        internal var handleLogout: (() -> Unit)? = null
        internal var hideBottomNavigation: (() -> Unit)? = null
        internal var hideModule: ((tabName: String) -> Unit)? = null
        internal var onRecordSelected: ((recordModuleAPIName: String, recordId: Long) -> Unit)? = null


        /**
         * Builds the setup object and resolves the API base URL. It then starts SDK initialisation
         * and finishes the dependent setup in the completion callback. The caller learns the
         * outcome only through callback.
         */
        internal fun init(appContext: Context, callback: FrameworkInitCallback) {
            val sdkSetup = ZCRMAnalyticsSDKSetup(appContext, this)
            // An unset apiBaseURL falls back to the default_base_url string resource.
            val baseUrl = apiBaseURL ?: appContext.getString(R.string.default_base_url)
            // Every occurrence of "zohoapis" in the URL is replaced with "crm.zoho", and the
            // result goes through the OAuth SDK's getTransformedURL. The result is written back
            // into the builder, replacing any value the host set.
            sdkSetup.builder.apiBaseURL = IAMOAuth2SDK.getInstance(appContext).getTransformedURL(baseUrl.replace("zohoapis", "crm.zoho"))
            // Built now, but passed to ZCRMAnalyticsZiaSDK.init only after the main SDK reports
            // completion.
            val ziaConfigs = object : ZCRMZiaSDKConfigs {
                override fun onURLClicked(url: String) {
                    ContextCompat.startActivity(appContext, Intent(Intent.ACTION_VIEW).apply {
                        // FLAG_ACTIVITY_NEW_TASK is required because appContext may not be an
                        // Activity, and Android rejects starting an activity from such a context
                        // without it.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        data = Uri.parse(url)
                    }, null)
                }

                override fun getErrorUI(): View? {
                    return null
                }

                override fun getZiaBotNameSpace(): String {
                    return "zohocrm"
                }
            }
            // The setup object is handed to the SDK along with portalId and the CRM client. The
            // SDK then calls back into this instance for tokens, formats and error handling.
            ZCRMAnalyticsSDK.init(appContext, portalId, sdkSetup, crmSDK, object : InitCallback {
                override fun onCompleted() {
                    // The getInstance calls can throw SDKInitializationException. Any such failure
                    // is reported as SDK_INITIALIZATION_ERROR, and the initialized flag is then
                    // not set.
                    try {
                        val sdkInstance = ZCRMAnalyticsSDK.getInstance()
                        val utilInstance = ZCRMAnalyticsUIUtils.getInstance()
                        // Zia is initialised only after the main SDK has completed, using the
                        // configs built above.
                        ZCRMAnalyticsZiaSDK.init(appContext, ziaConfigs)
                        utilInstance.setFont(
                                appContext, R.font.roboto_reg, R.font.roboto_sbold, R.font.roboto_bold
                        )
                        // Gives the SDK the host's logout lambda directly, so it can log out even
                        // where no error view is shown.
                        sdkInstance.handleLogout = handleLogout
                        // Brings the library's night mode in line with the app's current theme at
                        // startup. Later changes go through onSystemThemeChange.
                        utilInstance.toggleNightMode(appContext, ThemeManager.isNightMode(appContext))
                        // The flag is set only after every step above has succeeded, and before
                        // the caller is notified.
                        ZCRMAnalyticsSDKManager.isInitialized = true
                        callback.onCompleted(sdkSetup)
                    } catch (e: SDKInitializationException) {
                        callback.onFailed(ZCRMAnalyticsInitException.SDK_INITIALIZATION_ERROR)
                    }
                }

                override fun onFailed(exception: ZCRMAnalyticsInitException) {
                    // The flag is left as it was: false after a failed first init, true while an
                    // instance from an earlier init is still in use.
                    callback.onFailed(exception)
                }
            })
        }
    }

    companion object {
        /**
         * Creates the Builder, applies the caller's block and then calls init, in that order.
         * Values set in the block, such as apiBaseURL or portalId, are therefore in place before
         * init reads them.
         */
        fun setup(context: Context, crmSDK: ZCRMSDKClient, callback: FrameworkInitCallback, block: Builder.() -> Unit) {
            val builder = Builder(crmSDK)
            builder.apply(block)
            builder.init(context, callback)
        }
    }
}
