/*
 * Builds a vertical error panel for a chart component: an icon picked from the message text, the
 * message itself, an optional retry link, an optional change-filter link, and a hidden progress
 * bar. For a network error chart that reports a network issue (unless retry is forcibly disabled),
 * the panel listens for a local "NETWORK_CONNECTED" broadcast and, like a retry tap, calls
 * onRetry, which swaps the content for the progress bar and runs the chart's counter measure. Two
 * flags track the receiver so detaching unregisters it and the next attach registers it again,
 * while activity destruction ends it for good. Change-filter taps log an analytics event chosen by
 * view type, then call the filter chart's callback.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.Chart
import com.zoho.crm.analyticslibrary.charts.ZCRMAFilterChart
import com.zoho.crm.analyticslibrary.charts.ZCRMANetworkErrorChart
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.CommonUtils.Companion.dpToPx
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.recyclerView.ZCRMANestedScrollingRecyclerView
import com.zoho.crm.analyticslibrary.uiComponents.utility.ChartProgressBar
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * msg drives both the icon and whether a retry link exists, code 12 enables the change-filter
 * link, and maxLines caps the message's line count.
 */
@SuppressLint("ViewConstructor")
internal class ErrorChartView(context: Context, val msg: String, val viewType: CommonUtils.Companion.ComponentViewTypeEnum, val errorChart : Chart?= null, val forceDisableRetry : Boolean = false, val code: Int = 0, maxLines: Int = Int.MAX_VALUE) : LinearLayout(context) {

    private val progressBar = ChartProgressBar.getChartProgressBar(context)

    /**
     * Built only when msg exactly matches the "unable to connect" or "crunching data" string and
     * forceDisableRetry is false; it is first evaluated by the addView call in init, so it exists
     * before any click listener is set.
     */
    private val retryView: TextView? by lazy {
        if((msg == context.resources.getString(R.string.zcrma_unable_to_connect_try_again_later) || msg == context.resources.getString(R.string.zcrma_Zia_crunching_data_might_take_few_mins)) && !forceDisableRetry) {
            getRetryTextView(context)
        } else null
    }

    /**
     * This is built whatever type errorChart has, but its click listener is only set for a filter
     * chart that offers a change, and it is only added to the layout in OVERVIEW.
     */
    private val changeFilterView: TextView? by lazy {
        // Error code for which a filter change is offered
        if(code== 12){
            getChangeFilterTextView(context)
        }else{
            null
        }
    }

    private val msgTextView = TextView(context)
    val iconView = ImageView(context)

    /**
     * isReceiverRegistered prevents double registration or unregistration; reRegisterOnAttach is
     * set only when a detach unregistered a live receiver.
     */
    private var isReceiverRegistered = false
    private var reRegisterOnAttach = false

    private val broadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The receiver unregisters itself first, so one connection event triggers at most
                // one automatic retry; if that retry finds no network, only a tap on the retry
                // link can try again.
                if (intent.action == "NETWORK_CONNECTED") {
                    LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(this)
                    isReceiverRegistered = false

                    // The as? cast yields null for other chart types, and then onRetry still swaps
                    // in the progress bar but invokes no counter measure.
                    onRetry(errorChart as? ZCRMANetworkErrorChart)
                }
            }
        }
    }

    init {
        progressBar.apply {
            // Starts GONE and is added last; onRetry makes it visible once the other children are
            // removed.
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT)
            elevation = 10f
            visibility = View.GONE
        }
        msgTextView.apply {
            text = msg
            this.maxLines = maxLines
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
                it.setMargins(0, dpToPx(8), 0,dpToPx(20))
            }
            setPadding(dpToPx(20), 0, dpToPx(20), 0)
            // The text colour comes from a ChartTheme built from the card theme attribute in
            // OVERVIEW and from the detail theme attribute for every other view type.
            setTextColor(ChartTheme (
                context.getContextThemeWrapper().getAttributeValue(
                    if (viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW) R.attr.chartCardTheme else R.attr.chartDetailTheme
                ), context).errorViewMessageTextColor
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.errorMsg)
            )
            typeface = FontManager.getFont(context, FontManager.Style.Regular)
            gravity = Gravity.CENTER
        }
        iconView.apply {
            id = View.generateViewId()
            // Detail view gets a fixed 80dp-high icon with 32dp side and 16dp vertical margins;
            // other view types let the icon wrap its content.
            if(viewType == CommonUtils.Companion.ComponentViewTypeEnum.DETAIL_VIEW) {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dpToPx(80)
                ).also {
                    it.setMargins(
                        dpToPx(32), dpToPx(16),
                        dpToPx(32), dpToPx(16)
                    )
                }
            } else {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            }
            setImageDrawable(getErrorIcon())

        }
        id = View.generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(0, dpToPx(16), 0, 0)

        // Child order is icon, message, retry link, change-filter link (OVERVIEW only), then the
        // progress bar.
        addView(iconView)
        addView(msgTextView)
        retryView?.let { addView(it) }
        changeFilterView?.let {
            if(viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
                addView(it)
        }
        addView(progressBar)
        errorChart?.let {

            // Auto-retry on reconnect is only wired up for a network error chart whose
            // isNetworkIssue is true and when retry is not forcibly disabled.
            if ((errorChart is ZCRMANetworkErrorChart) && errorChart.isNetworkIssue && !forceDisableRetry) {
                val netFilter = IntentFilter()
                netFilter.addAction("NETWORK_CONNECTED")
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(broadcastReceiver, netFilter)
                isReceiverRegistered = true

                (context as? AppCompatActivity)?.lifecycle?.addObserver(object :
                    DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        LocalBroadcastManager.getInstance(context)
                            .unregisterReceiver(broadcastReceiver)
                        isReceiverRegistered = false
                        reRegisterOnAttach = false
                    }
                })
                // The listener is set only in this branch, so a retry link shown for any other
                // chart type, or with a null errorChart, does nothing when tapped.
                retryView?.setOnClickListener {
                    onRetry(errorChart as ZCRMANetworkErrorChart)
                }
            }

            // Tapping the change-filter link logs ComponentCardChangeFilter in OVERVIEW and
            // ComponentFilterChange otherwise.
            if ((errorChart is ZCRMAFilterChart) && errorChart.isChangeFilterAvailable()) {
                changeFilterView?.setOnClickListener {
                    if(viewType == CommonUtils.Companion.ComponentViewTypeEnum.OVERVIEW)
                        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentCardChangeFilter)
                    else
                        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ComponentFilterChange)

                    // If the chart returns no callback, the tap only logs the event.
                    errorChart.getOnChangeFilter()?.invoke(context)
                }

            }

        }
    }

    private fun getChangeFilterTextView(context: Context): TextView {
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(0, 0,0,dpToPx(20))
            }
            text = context.resources.getString(R.string.change_filter)
            typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.noComponentRefreshText)
            )
            setTextColor(context.getAttributeColor(R.attr.linkBlue))
        }
    }
    private fun getErrorIcon(): Drawable? {
        // The when branches compare msg against the localized strings in order, and the first
        // exact match wins; two messages share the not-supported icon and two share the common
        // error icon.
        val resId = when(msg) {
            context.getString(R.string.zcrma_Zia_crunching_data_might_take_few_mins) -> {
                R.attr.componentCrunchingIcon
            }
            context.getString(R.string.zcrma_unable_to_connect_try_again_later) -> {
                R.attr.componentNoNetworkIcon
            }
            // Unsupported component
            context.getString(R.string.zcrma_this_component_is_not_availabel_in_current_edition) -> {
                R.attr.componentNotSupportedIcon
            }
            context.getString(R.string.zcrma_this_component_is_not_available_in_current_version) -> {
                R.attr.componentNotSupportedIcon
            }
            // component with insufficient data
            context.getString(R.string.zcrma_insufficient_data) -> {
                R.attr.insufficientDataIcon
            }
            context.getString(R.string.zcrma_something_went_wrong) -> {
                R.attr.commonErrorIcon
            }
            context.getString(R.string.zcrma_dashboard_filter_not_applicable) -> {
                R.attr.commonErrorIcon
            }
            else -> {
                // No permission or any other error comes here
                R.attr.componentNoPermissionIcon
            }
        }
        // Resolves the chosen theme attribute to a drawable through the themed context wrapper.
        return context.getContextThemeWrapper().getAttributeDrawable(resId)
    }
    private fun getRetryTextView(context: Context): TextView {
        return TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also {
                it.setMargins(0, 0,0,dpToPx(20))
            }
            text = context.resources.getString(R.string.zcrma_retry)
            typeface = FontManager.getFont(context, FontManager.Style.SemiBold)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.noComponentRefreshText)
            )
            setTextColor(context.getAttributeColor(R.attr.linkBlue))

            // LightingColorFilter with a black multiplier zeroes the icon's RGB and then adds
            // linkBlue, so every pixel becomes linkBlue while keeping its alpha.
            val refresh= androidx.core.content.ContextCompat.getDrawable(context, R.drawable.refresh)
            refresh?.colorFilter = LightingColorFilter(
                Color.BLACK,
                context.getAttributeColor(R.attr.linkBlue)
            )
            setCompoundDrawablesWithIntrinsicBounds(refresh, null, null, null)
        }
    }

    /**
     * With a network, the panel keeps its size and shows only the progress bar (plus any
     * change-filter link, which is not removed) while the chart's counter measure runs.
     */
    private fun onRetry(zChart : ZCRMANetworkErrorChart?) {
        if(CommonUtils.isNetworkAvailable(context)) {
            // Pins the height to the current measured height so that removing three children does
            // not collapse the panel; the progress bar's MATCH_PARENT height then fills that
            // space.
            layoutParams.height = height

            progressBar.visibility =View.VISIBLE

            removeView(retryView)
            removeView(msgTextView)
            removeView(iconView)
            zChart?.onCounterMeasure?.invoke()
        } else {
            // When offline, the content is left untouched and the user gets a short toast.
            ToastHelper.showShortToast(context,context.getString(R.string.zcrma_unable_to_connect_try_again_later))
            progressBar.visibility =View.GONE
        }
    }
    /**
     * This is true whenever code was 12, even in views other than OVERVIEW, where the link was
     * never added to the layout.
     */
    fun isChangeFilterAvailable(): Boolean{
        return changeFilterView!=null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A receiver is registered again only after a detach took it down, and the flags are reset
        // so one attach re-registers it just once.
        if (reRegisterOnAttach && !isReceiverRegistered) {
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(broadcastReceiver, IntentFilter("NETWORK_CONNECTED"))
            isReceiverRegistered = true
            reRegisterOnAttach = false
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters before super and remembers to re-register, so a recycled or re-parented view
        // does not keep a receiver while it is off screen.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(broadcastReceiver)
            isReceiverRegistered = false
            reRegisterOnAttach = true
        }
        super.onDetachedFromWindow()
    }

    fun isRetryAvailable(): Boolean{
        // forceDisableRetry is already part of the retryView condition, so this reduces to whether
        // the retry link was built.
        return retryView!=null && !forceDisableRetry
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ((parent as? ViewGroup)?.parent as? ViewGroup)?.parent?.parent?.parent?.parent?.let {
            if(it is ZCRMANestedScrollingRecyclerView) {
                it.onStopNestedScroll()
            }
        }

        return super.onInterceptTouchEvent(ev)
    }


    /**
     * This has no effect when no change-filter link was built.
     */
    internal fun setChangeFilterViewVisibility(isVisible: Boolean){
        if(isVisible)
            changeFilterView?.visibility = View.VISIBLE
        else
            changeFilterView?.visibility = View.GONE
    }





}
