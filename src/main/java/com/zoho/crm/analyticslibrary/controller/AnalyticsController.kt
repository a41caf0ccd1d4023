/*
 * Turns CRM dashboard components into chart objects and card views, and is used through one lazily
 * created shared instance. getComponent fetches a component through AnalyticsDataFetcher.
 * getComponentChart converts the fetched component, or the failure, into a ZCRMChart through
 * getZChart. getZChart runs on the main thread and reads and fills the id-keyed chart cache in
 * CommonDataInteractor.zChartsVsId. getChartView returns a card at once and fills it
 * asynchronously, once getZChart and buildChartData finish. Clickable cards write the component
 * ids to the "themePref" preferences and open DetailedComponent. The reset methods only delegate
 * to ZChartController's caches.
 */
package com.zoho.crm.analyticslibrary.controller

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticslibrary.DataCallback
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.ZChartCallback
import com.zoho.crm.analyticslibrary.adaptor.ComponentCardView
import com.zoho.crm.analyticslibrary.charts.AnomalyDetector
import com.zoho.crm.analyticslibrary.charts.ErrorChart
import com.zoho.crm.analyticslibrary.charts.ZCRMChart
import com.zoho.crm.analyticslibrary.common.DelayOnClickListener
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.ComponentViewTypeEnum
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getExceptionCode
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponentMeta
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.ErrorChartView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import com.zoho.crm.analyticslibrary.view.detailedpage.DetailedComponent
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.users.ZCRMUser
import java.lang.ref.WeakReference

/**
 * The constructor is private, so callers obtain the controller only through getInstance.
 */
class AnalyticsController private constructor() {
    /**
     * Every fetch for components, users and profile pictures goes through this one fetcher
     * instance.
     */
    private val analyticsDataFetcher = AnalyticsDataFetcher.getInstance()

    companion object {
        // Stays null until the first getInstance call creates it, then holds that instance for the
        // rest of the process.
        private var analyticsController: AnalyticsController? = null

        // Creates the instance on first use; later calls return the same object.
        fun getInstance(): AnalyticsController {
            if (Companion.analyticsController == null) {
                Companion.analyticsController = AnalyticsController()
            }
            return this.analyticsController!!
        }
    }

    /**
     * Clears ZChartController's view cache only for the listed component ids.
     */
    fun resetViewCache(componentIdList: List<Long>) {
        ZChartController.getInstance().resetViewCache(componentIdList)
    }

    /**
     * Clears the whole ZChartController view cache, with no id filter.
     */
    fun resetViewCache() {
        ZChartController.getInstance().resetViewCache()
    }

    /**
     * Returns the card straight away with its progress bar showing; chart content or an error
     * message replaces it later, from callbacks. A non-null customTitle overrides both the chart
     * name and the card title. isClickable decides whether a click opens the detail page.
     */
    fun getChartView(
        context: Context,
        fromCache: Boolean,
        isClickable: Boolean,
        customTitle: String?,
        component: ZCRMDashboardComponent,
        additionalParams: Bundle? = null,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ): View {
        val cardView = ComponentCardView(
            getContextThemeWrapper(context),
            Module.ANALYTICS
        )
        cardView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The application context is passed, so a chart cached by getZChart does not depend on
        // this caller's context.
        getZChart(
            context.applicationContext,
            fromCache,
            component
        ) { zChart ->
            zChart.name = customTitle ?: zChart.name
            // The chart name was already replaced by customTitle above, so the data is built with
            // the final title.
            buildChartData(
                context,
                zChart,
                object : DataCallback<Unit> {
                    override fun onCompleted(data: Unit) {
                        // The card is changed inside runOnMain, because the data callback is not
                        // tied to a particular thread.
                        runOnMain {
                            cardView.binding.titleView.text = customTitle ?: component.name
                            // Clearing the container first means a repeated completion replaces
                            // the chart view instead of adding a second one.
                            cardView.binding.chartContainerLayout.removeAllViews()
                            cardView.binding.chartContainerLayout.addView(
                                ViewDesignController.getInstance().getChartView(
                                    context,
                                    zChart, ComponentViewTypeEnum.OVERVIEW
                                )
                            )
                            // The progress bar is hidden and the title shown only after the chart
                            // view is in place.
                            cardView.binding.progressBarViewStub.progressBar.visibility = View.GONE
                            cardView.binding.titleView.visibility = View.VISIBLE
                        }
                    }

                    // On failure the whole card content is replaced, including the title and
                    // progress bar, by a centred "something went wrong" message.
                    override fun onFailed(exception: ZCRMException) {
                        val context = WeakReference(context).get()
                        if (context != null) {
                            runOnMain {
                                val constraintLayout = TextView(context)
                                // A generated id gives the message view a unique id inside the
                                // card.
                                constraintLayout.id = View.generateViewId()
                                val baseLayoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = Gravity.CENTER

                                    // 16 dp of margin on the left and right keeps the message away
                                    // from the card edges; there is none above or below.
                                    val margin = CommonUtils.dpToPx(16)
                                    setMargins(
                                        margin, 0, margin,
                                        0
                                    )
                                }
                                constraintLayout.layoutParams = baseLayoutParams
                                constraintLayout.gravity = Gravity.CENTER

                                constraintLayout.text =
                                    context.resources.getString(R.string.zcrma_something_went_wrong)
                                constraintLayout.typeface = FontManager.getFont(
                                    context,
                                    FontManager.Style.Regular
                                )
                                // Message text is 16sp on tablets and 14sp on other devices.
                                if (DeviceDisplayType.isTablet(context))
                                    constraintLayout.textSize = 16F
                                else
                                    constraintLayout.textSize = 14F

                                constraintLayout.textAlignment = View.TEXT_ALIGNMENT_CENTER
                                constraintLayout.setTextColor(
                                    getAttributeColor(
                                        getContextThemeWrapper(context),
                                        R.attr.primaryTextColor
                                    )
                                )
                                // removeAllViews on the card itself drops the binding's title and
                                // container, so a later onCompleted would update views that are no
                                // longer attached.
                                cardView.removeAllViews()
                                cardView.addView(constraintLayout)
                                // The failure is logged only after the message is shown.
                                AnalyticsLogger.logFailureOf(exception)
                            }
                        }
                    }
                }

            )
        }
        // This styling runs synchronously, before either callback, so the title is styled
        // whichever way the load ends.
        cardView.binding.root.setBackgroundColor(Color.TRANSPARENT)
        cardView.binding.titleView.typeface =
            FontManager.getFont(context, FontManager.Style.SemiBold)
        (cardView.binding.titleView.layoutParams as LinearLayout.LayoutParams).setMargins(
            CommonUtils.dpToPx(8), 0, 0, 0
        )
        // DoubleClickAvoidListener wraps the click handler, so rapid repeat taps on the card do
        // not each run it.
        if (isClickable) {
            cardView.setOnClickListener(
                DelayOnClickListener.DoubleClickAvoidListener {
                    val context = WeakReference(context).get()
                    if (context != null) {
                        // The "themePref" preferences receive the ids the detail page works with,
                        // under the same key names as the intent extras.
                        val sharedPreferences =
                            context.applicationContext.getSharedPreferences(
                                "themePref",
                                Context.MODE_PRIVATE
                            )
                        // Each key is written through its own editor and apply call, so the three
                        // writes are separate asynchronous commits.
                        sharedPreferences.edit().putLong("currentComponentID", component.id).apply()
                        sharedPreferences.edit().putLong("currentDashboardID", component.dashboardId).apply()
                        sharedPreferences.edit().putString("CURRENT_MODULE", "ANALYTICS").apply()

                        // The intent carries the module and both ids as extras, besides the
                        // preferences written above.
                        val detailScreen = Intent(context, DetailedComponent::class.java)
                        detailScreen.putExtra("module", Module.ANALYTICS)
                        detailScreen.putExtra("currentComponentID", component.id)
                        detailScreen.putExtra("currentDashboardID", component.dashboardId)
                        // additionalParams are merged last, so any of their keys with the same
                        // names override the extras set above.
                        if (additionalParams != null) {
                            detailScreen.putExtras(additionalParams)
                        }
                        // With a launcher the detail page is opened for a result; without one it
                        // is started directly.
                        if (activityResultLauncher != null) {
                            // Ignore further clicks while a detail page is already being opened
                            if (!CommonDataInteractor.DetailPage.isNavigationInProcess) {
                                CommonDataInteractor.DetailPage.isNavigationInProcess = true
                                activityResultLauncher.launch(detailScreen)
                            }
                        } else {
                            // This path starts the activity from the caller's own context and adds
                            // no FLAG_ACTIVITY_NEW_TASK.
                            ContextCompat.startActivity(context, detailScreen, null)
                        }
                    }
                }
            )
        }
        return cardView
    }

    /**
     * Forwards to the fetcher and passes its completed and failed results on to responseHandler
     * unchanged.
     */
    fun getComponent(
        componentMeta: ZCRMBaseComponentMeta,
        period: CommonUtil.Period? = null,
        fromCache: Boolean,
        responseHandler: ResponseCallback<ZCRMDashboardComponent>
    ) {
        // Both branches make the same call, except that the period argument is either the given
        // period or null.
        if (period != null) {
            analyticsDataFetcher.getComponent(
                componentMeta,
                period,
                fromCache,
                object : ResponseCallback<ZCRMDashboardComponent> {
                    override fun completed(component: ZCRMDashboardComponent) {
                        responseHandler.completed(component)
                    }

                    override fun failed(exception: ZCRMException) {
                        responseHandler.failed(exception)
                    }
                })
        } else {
            analyticsDataFetcher.getComponent(
                componentMeta,
                null,
                fromCache,
                object : ResponseCallback<ZCRMDashboardComponent> {
                    override fun completed(component: ZCRMDashboardComponent) {
                        responseHandler.completed(component)
                    }

                    override fun failed(exception: ZCRMException) {
                        responseHandler.failed(exception)
                    }
                })
        }
    }

    /**
     * Every outcome calls onAPICallCompleted first. Only an INVALID_ID failure then calls
     * onFailed; every other outcome ends in onCompleted, with the chart, an appended anomaly
     * chart, or an error chart.
     */
    fun getComponentChart(
        context: Context,
        componentMeta: ZCRMBaseComponentMeta,
        period: CommonUtil.Period? = null,
        fromCache: Boolean,
        responseHandler: ZChartCallback
    ) {
        getComponent(
            componentMeta,
            period,
            fromCache,
            object : ResponseCallback<ZCRMDashboardComponent> {
                override fun completed(component: ZCRMDashboardComponent) {
                    // On success the id reported is the fetched component's id; on failure it is
                    // componentMeta.id.
                    responseHandler.onAPICallCompleted(component.id)
                    // getZChart already calls back on the main thread; runOnMain also keeps
                    // onCompleted on the main thread.
                    getZChart(
                        context.applicationContext,
                        fromCache,
                        component
                    ) { zChart ->
                        runOnMain {
                            responseHandler.onCompleted(zChart)
                        }
                    }
                }

                override fun failed(exception: ZCRMException) {
                    responseHandler.onAPICallCompleted(componentMeta.id)
                    // Only the exact code "INVALID_ID" reaches onFailed; no error chart is built
                    // or cached for it.
                    if (exception.code == "INVALID_ID") {
                        responseHandler.onFailed(componentMeta.id, exception)
                    } else {
                        // If an AnomalyDetector is already cached and a period is given, the
                        // failure is not shown. The chart is appended with no component for this
                        // period and returned. period must be non-null on this path, or the !! throws.
                        if (period != null && CommonDataInteractor.zChartsVsId[componentMeta.id] is AnomalyDetector) {
                            runOnMain {
                                val anomalyDetectorChart =
                                    CommonDataInteractor.zChartsVsId[componentMeta.id] as AnomalyDetector
                                // null is passed as the component, so the cached anomaly chart is
                                // extended for this period without fetched data.
                                ZChartController.getInstance().appendAnomalyChart(
                                    context.applicationContext,
                                    anomalyDetectorChart,
                                    null,
                                    period!!
                                )
                                // periodType records the requested period even though its data
                                // failed to load.
                                anomalyDetectorChart.periodType = period
                                AnalyticsLogger.logInfo(
                                    "getZChart :: ZCRMChart appended on ${AnomalyDetector::class.java.simpleName}" +
                                            " as $period"
                                )
                                responseHandler.onCompleted(anomalyDetectorChart)
                            }
                        } else {
                            // The error chart is built from the meta name and the exception code.
                            val errorChart =
                                ZChartController.getInstance().getErrorZChart(
                                    componentMeta.name,
                                    exception.getExceptionCode()
                                )
                            // The error chart takes the meta id and is cached under it. A later
                            // getZChart with fromCache true for that id gets this error chart back
                            // instead of building a new one.
                            errorChart.id = componentMeta.id
                            CommonDataInteractor.zChartsVsId[componentMeta.id] = errorChart
                            // Only these three codes attach a retry action; any other code leaves
                            // the error chart with no onCounterMeasure set here.
                            when (exception.code) {
                                "API Request Failed", "NO_NETWORK_AVAILABLE", "COMPONENT_DATA_CRUNCHING" -> {
                                    val errorChartController = errorChart as ErrorChart
                                    // isNetworkIssue is true for "API Request Failed" and
                                    // "NO_NETWORK_AVAILABLE", and false for
                                    // "COMPONENT_DATA_CRUNCHING".
                                    errorChartController.isNetworkIssue = exception.code != "COMPONENT_DATA_CRUNCHING"
                                    // A retry refetches with no period and fromCache false, and
                                    // reports to the same responseHandler, which gets
                                    // onAPICallCompleted and a result again.
                                    errorChartController.onCounterMeasure = {
                                        getComponentChart(
                                            context,
                                            componentMeta,
                                            null,
                                            false,
                                            responseHandler
                                        )
                                    }
                                }

                                else -> {}
                            }
                            AnalyticsLogger.logInfo(
                                "getZChart :: ZCRMChart created for type ${errorChart::class.java.simpleName}"
                            )
                            // The error chart is delivered through onCompleted, not onFailed, so
                            // callers show it like any other chart.
                            responseHandler.onCompleted(errorChart)
                        }
                    }
                }
            })
    }

    /**
     * Builds a card for an error the caller already holds, without any fetch. The error chart is
     * cached under componentId, and retry runs only through onRetry.
     */
    fun getErrorChartView(
        context: Context,
        isClickable: Boolean,
        title: String,
        dashboardId: Long,
        componentId: Long,
        exception: ZCRMException,
        additionalParams: Bundle? = null,
        onRetry: (() -> Unit)? = null
    ): View {
        // The result is cast to ErrorChart because the retry fields set below belong to that type.
        var errorChart: ErrorChart =
            ZChartController.getInstance().getErrorZChart(title, exception.getExceptionCode()) as ErrorChart
        // Overwrites any chart cached for componentId, so later cache reads for that id return
        // this error chart.
        CommonDataInteractor.zChartsVsId[componentId] = errorChart
        when (exception.code) {
            "API Request Failed", "NO_NETWORK_AVAILABLE", "COMPONENT_DATA_CRUNCHING" -> {
                // Same flag rule as in getComponentChart; the retry only invokes onRetry, and does
                // nothing when onRetry is null.
                errorChart.isNetworkIssue = exception.code != "COMPONENT_DATA_CRUNCHING"
                errorChart.onCounterMeasure = {
                    onRetry?.invoke()
                }
            }
        }
        // The overview view for an ErrorChart is cast to ErrorChartView so it can take
        // ConstraintLayout parameters.
        val chartView =
            ViewDesignController.getInstance().getChartView(
                context,
                errorChart,
                ComponentViewTypeEnum.OVERVIEW
            ) as ErrorChartView

        chartView.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

        val cardView = ComponentCardView(
            getContextThemeWrapper(context),
            Module.ANALYTICS
        )
        cardView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Filling and styling the card are posted together to the main thread, so the card is
        // returned before they run.
        runOnMain {
            cardView.binding.titleView.text = title
            cardView.binding.chartContainerLayout.removeAllViews()
            cardView.binding.chartContainerLayout.addView(
                chartView
            )
            cardView.binding.progressBarViewStub.progressBar.visibility = View.GONE
            cardView.binding.titleView.visibility = View.VISIBLE
            cardView.binding.root.setBackgroundColor(Color.TRANSPARENT)
            cardView.binding.titleView.typeface =
                FontManager.getFont(context, FontManager.Style.SemiBold)
            (cardView.binding.titleView.layoutParams as LinearLayout.LayoutParams).setMargins(
                CommonUtils.dpToPx(8), 0, 0, 0
            )
        }
        if (isClickable) {
            // A plain click listener, without the double-click guard used in getChartView.
            cardView.setOnClickListener {
                val context = WeakReference(context).get()
                if (context != null) {
                    // Only the component id and module are stored here; the dashboard id passed in
                    // is not written to the preferences or the intent.
                    val sharedpreferences =
                        context.applicationContext.getSharedPreferences(
                            "themePref",
                            Context.MODE_PRIVATE
                        )
                    sharedpreferences.edit().putLong("currentComponentID", componentId).apply()
                    sharedpreferences.edit().putString("CURRENT_MODULE", "ANALYTICS")
                        .apply()

                    val dashboardScreen =
                        Intent(
                            context.applicationContext,
                            DetailedComponent::class.java
                        )
                    // The activity is started from the application context, and a non-activity
                    // context needs FLAG_ACTIVITY_NEW_TASK to start one.
                    dashboardScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The intent carries only additionalParams as extras, with no module or id
                    // extras added here.
                    additionalParams?.let { dashboardScreen.putExtras(it) }
                    ContextCompat.startActivity(
                        context.applicationContext,
                        dashboardScreen,
                        null
                    )
                }
            }
        }
        return cardView
    }

    /**
     * Works in two steps: it loads the user first, then asks the fetcher for that user's picture
     * at the given size, and the fetcher reports to responseHandler.
     */
    fun getProfilePic(
        context: Context,
        userId: Long,
        size: CommonUtil.PhotoSize,
        responseHandler: ResponseCallback<String?>
    ) {
        getUser(userId, object : ResponseCallback<ZCRMUser> {
            override fun completed(user: ZCRMUser) {
                analyticsDataFetcher.getUserProfilePicFromServer(
                    context,
                    user,
                    size,
                    responseHandler
                )
            }

            // If the user lookup fails, the picture is never requested and the same exception goes
            // to responseHandler.
            override fun failed(exc: ZCRMException) {
                exc.printStackTrace()
                responseHandler.failed(exc)
            }
        })
    }

    /**
     * Delegates to the fetcher, with no caching here.
     */
    private fun getUser(
        id: Long,
        responseHandler: ResponseCallback<ZCRMUser>
    ) {
        analyticsDataFetcher.getUser(id, responseHandler)
    }

    /**
     * Resolves a component to a ZCRMChart on the main thread. It reuses the cached chart when
     * fromCache is true and one exists, and otherwise builds one through ZChartController and
     * caches it. onComplete runs synchronously on a cache hit and from ZChartController's callback
     * on a miss.
     */
    internal fun getZChart(
        context: Context,
        fromCache: Boolean,
        component: ZCRMDashboardComponent,
        onComplete: (ZCRMChart) -> Unit
    ) {
        runOnMain {
            // The cache key is the report id only for the id -555 with a report id. Example: id
            // -555 with reportId 42 gives key 42; id -555 with no reportId, or id 7, keeps the
            // component id.
            val componentId = if (component.id == -555L && component.reportId != null) {
                component.reportId!!
            } else {
                component.id
            }
            // With fromCache false the cache is bypassed and a new chart replaces any entry under
            // this key.
            if (fromCache && CommonDataInteractor.zChartsVsId[componentId] != null) {
                val chart = CommonDataInteractor.zChartsVsId[componentId]!!
                // A cached AnomalyDetector is not reused as it stands when the component has a
                // period. The component's data for its period is appended to it and its period
                // type is updated. component.period must be non-null here, or the !! throws.
                if (chart is AnomalyDetector && component.period != null) {
                    ZChartController.getInstance().appendAnomalyChart(
                        context.applicationContext,
                        chart,
                        component,
                        component.period!!
                    )
                    chart.periodType = component.period!!
                    AnalyticsLogger.logInfo(
                        "getZChart :: ZCRMChart appended on " +
                                "${chart::class.java.simpleName}::${component.type} as ${component.period}"
                    )
                } else {
                    AnalyticsLogger.logInfo(
                        "getZChart :: ZCRMChart reused from cache on " +
                                "${chart::class.java.simpleName}::${component.type} as ${component.period}"
                    )
                }
                // Cached charts are passed on without rebuilding, including error charts stored by
                // getComponentChart or getErrorChartView.
                onComplete.invoke(chart)
            } else {
                ZChartController.getInstance()
                    .getZChart(
                        context.applicationContext, component, component.period
                    ) {
                        // The chart id is set to the cache key, so for a -555 component it becomes
                        // the report id.
                        it.id = componentId
                        if (it is AnomalyDetector) {
                            // A new AnomalyDetector defaults to Period.DAY when the component has
                            // no period.
                            it.periodType = component.period ?: CommonUtil.Period.DAY
                        }
                        // Storing the chart here lets later calls with fromCache true reuse it.
                        CommonDataInteractor.zChartsVsId[componentId] = it
                        if (component.period != null) {
                            component.period!!.toString()
                        }
                        AnalyticsLogger.logInfo(
                            "getZChart :: ZCRMChart created for type ${it::class.java.simpleName}" +
                                    "::${component.type} ${if (component.period != null) "as ${component.period}" else ""}"
                        )
                        // Callers receive the chart only after it is cached and logged.
                        onComplete.invoke(it)
                    }
            }
        }
    }

    /**
     * Clears every cache ZChartController keeps, not only one id list.
     */
    fun resetAllZChartCache() {
        ZChartController.getInstance().resetAllCache()
    }

    /**
     * Clears only the data cache for the listed component ids.
     */
    fun resetDataCache(componentIdList: ArrayList<Long>) {
        ZChartController.getInstance().resetDataCache(componentIdList)
    }

    /**
     * Wraps the context in the theme from ThemeManager, so the chart data is built against that
     * theme's attributes, then passes the work and callback to ViewDesignController.
     */
    fun buildChartData(
        context: Context,
        zcrmChart: ZCRMChart, callback: DataCallback<Unit>
    ) {
        val themeWrapper = ContextThemeWrapper(
            context,
            ThemeManager.getThemeRes(context)
        )
        ViewDesignController.getInstance()
            .buildChartData(themeWrapper, zcrmChart, callback
            )
    }
}
