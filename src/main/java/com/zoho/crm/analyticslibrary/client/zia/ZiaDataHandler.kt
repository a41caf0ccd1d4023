/*
 * Supplies chat library callbacks that turn CRM chart messages into embedded chart views. The
 * library asks shouldProcessCustomHandling whether a message's nested crm_data_fetcher, details,
 * data table carries a component type and a CRM URL. getCustomView then records the chart id and
 * builds a chart from the dashboard id found in that URL, or a themed error text when no id is
 * found. Recorded ids stay in ziaChartIds so that clearZiaCreatedCharts can drop them from the
 * shared chart cache. mContext must be assigned before any view is built, and URL clicks are
 * passed on to the configs.
 */
package com.zoho.crm.analyticslibrary.client.zia

import chatsdk.ChatCallbacks

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonDataInteractor
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.toJson
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.getZiaChartView

import java.util.Hashtable

class ZiaDataHandler private constructor(private val mConfigs: ZCRMZiaSDKConfigs) : ChatCallbacks.CustomViewHandler, ChatCallbacks.ItemClickListener {

    /**
     * Must be set before getCustomView or any view builder runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mContext: Context
    /**
     * Ids of charts added through getCustomView; being a set, a repeated message records its id
     * only once.
     */
    private val ziaChartIds = mutableSetOf<Long>()

    companion object {
        private const val botNameSpace = "zohocrm"
        const val COMPONENT_TYPE = "component_type"
        const val CRM_DATA_FETCHER = "crm_data_fetcher"
        const val DETAILS = "details"
        const val DATA = "data"
        const val CRM_URL = "crmUrl"
        private var mInstance: ZiaDataHandler? = null
        // Only the first call's configs are used; later calls return the existing instance
        // unchanged.
        fun getInstance(configs: ZCRMZiaSDKConfigs): ZiaDataHandler {
            if (mInstance == null) mInstance = ZiaDataHandler(configs)
            return mInstance!!
        }

        fun getInstance(): ZiaDataHandler? {
            return mInstance
        }

        fun isInitialised(): Boolean {
            return mInstance != null
        }
    }

    private fun storeChartId(data: Hashtable<String, Any>) {
        // Follows the same nested path as getCRMDataFromDataFetcher with safe casts, so a missing
        // level or a non-table value records nothing.
        val dataHashtable = data[CRM_DATA_FETCHER] as? Hashtable<*, *>
        val detailsHashtable = dataHashtable?.get(DETAILS) as? Hashtable<*, *>
        val detailsDataHashtable = detailsHashtable?.get(DATA) as? Hashtable<*, *>
        val id = detailsDataHashtable?.get("id")?.toString()?.toLong()
        if (id != null) {
            ziaChartIds.add(id)
        }
    }

    fun clearZiaCreatedCharts() {
        // Removes only the ids recorded here and leaves other entries of the shared chart cache in
        // place.
        for (id in ziaChartIds) {
            CommonDataInteractor.zChartsVsId.remove(id)
        }
        ziaChartIds.clear()
    }

    private fun getChartView(data: Hashtable<String, Any>, isHistory: Boolean): View {
        val hashtable = getCRMDataFromDataFetcher(data)
        // Only crmUrl is checked here; a URL without a dbId parameter also falls through to the
        // error view.
        if (hashtable != null && hashtable.containsKey(CRM_URL)) {
            val crmUrl = hashtable[CRM_URL].toString()
            val dashboardId = getDashboardId(crmUrl)
            if (dashboardId != null) {
                val id = dashboardId.toLong()
                if (!hashtable.containsKey("id")) {
                    hashtable["id"] = 1234L // placeholder id
                }
                return getZiaChartView(mContext, id, hashtable.toJson(), !isHistory).apply {
                    setPadding(0, CommonUtils.dpToPx(16), 0, CommonUtils.dpToPx(16))
                }
            }
        }
        return getErrorView(mContext.resources.getString(R.string.zcrma_something_went_wrong))
    }

    private fun getChartView(data: Hashtable<String, Any>, isHistory: Boolean, setBackground: Boolean = false): View {
        // The two-argument call resolves to the overload without a default parameter, so this
        // wraps that view instead of calling itself.
        return getChartView(data, isHistory).also {
            if (setBackground) it.background = ContextCompat.getDrawable(mContext, R.drawable.rounded_edge_background)?.apply {
                val contextThemeWrapper = mContext.getContextThemeWrapper()
                // Multiplying by black zeroes the drawable's RGB, and adding the theme color
                // paints the shape in that color while keeping its alpha.
                colorFilter = LightingColorFilter(Color.BLACK, contextThemeWrapper.getAttributeColor(R.attr.componentCardBackgroundColor))
            }
        }
    }

    override fun getCustomView(actionName: String?, data: Hashtable<String, Any>, viewType: Int): View {
        storeChartId(data)
        // view type 2 is a history item
        return getChartView(data, viewType == 2, true)
    }

    /**
     * No replacement view is given for error or missed messages.
     */
    override fun handleError(actionName: String?, data: Hashtable<String, Any>?, viewType: Int): View? {
        return null
    }

    override fun handleMissed(actionName: String?, data: Hashtable<String, Any>?, viewType: Int): View? {
        return null
    }

    /**
     * Returns false unless the nested data table has both component_type and crmUrl.
     */
    override fun shouldProcessCustomHandling(actionName: String?, data: Hashtable<String, Any>, type: Int): Boolean {
        val hashtable = getCRMDataFromDataFetcher(data)
        return hashtable != null && hashtable.containsKey(COMPONENT_TYPE) && hashtable.containsKey(CRM_URL)
    }

    override fun onURLClickInMessage(url: String) {
        mConfigs.onURLClicked(url)
    }

    /**
     * Item clicks are ignored.
     */
    override fun onItemClick(actionName: String?, data: Hashtable<*, *>?, position: Int, type: Int, text: String?) = Unit

    private fun getDashboardId(url: String): Long? {
        // For a URL containing "dbId=42&x=1", the first match is "dbId=42" and its digits give 42;
        // a number too large for Long yields null.
        val regex = Regex("dbId=[0-9]+").find(url)
        if (regex != null) {
            return Regex("[0-9]+").find(regex.value)?.value?.toLongOrNull()
        }
        return null
    }

    private fun getErrorView(msg: String): View {
        val errorTV = TextView(mContext)
        errorTV.id = View.generateViewId()
        errorTV.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        errorTV.text = msg
        errorTV.typeface = FontManager.getFont(mContext, FontManager.Style.Regular)
        errorTV.textSize = 14F
        errorTV.setTextColor(mContext.getAttributeColor(R.attr.errorViewMessageTextColor))
        return ConstraintLayout(mContext).apply {
            id = View.generateViewId()
            removeAllViews()
            // Width is 80% of the screen width, for example 864 px on a 1080 px display.
            layoutParams = ConstraintLayout.LayoutParams((mContext.resources.displayMetrics.widthPixels * 0.8F).toInt(), ConstraintLayout.LayoutParams.MATCH_PARENT)
            addView(errorTV)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun getCRMDataFromDataFetcher(data: Hashtable<String, Any>): Hashtable<String, Any>? {
        // Each level must exist and be a Hashtable, and any break in the crm_data_fetcher,
        // details, data chain returns null; the final cast is unchecked, so keys are assumed to be
        // strings.
        if (!data.containsKey(CRM_DATA_FETCHER) || data[CRM_DATA_FETCHER] !is Hashtable<*, *>) return null
        val dataValue = data[CRM_DATA_FETCHER] as Hashtable<*, *>
        if (!dataValue.containsKey(DETAILS) || dataValue[DETAILS] !is Hashtable<*, *>) return null
        val detailsValue = dataValue[DETAILS] as Hashtable<*, *>
        if (!detailsValue.containsKey(DATA) || detailsValue[DATA] !is Hashtable<*, *>) return null
        return detailsValue[DATA] as Hashtable<String, Any>
    }
}
