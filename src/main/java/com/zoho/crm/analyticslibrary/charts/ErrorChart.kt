/*
 * Represents a chart that could not be drawn. It carries an error code from the companion
 * constants and turns it into a localized message through getLocalizedMsg, with getText doing so
 * for its own code. It also flags whether the failure came from the network and holds an optional
 * callback.
 */
package com.zoho.crm.analyticslibrary.charts

import android.content.Context
import com.zoho.crm.analyticslibrary.DataUnSelectCallback
import com.zoho.crm.analyticslibrary.R.string

class ErrorChart(name: String, val code: Int) : ZCRMChart(name),ZCRMANetworkErrorChart {
    override var onCounterMeasure: DataUnSelectCallback? = null
    companion object {
        const val INSUFFICIENT_DATA         = 0
        const val NO_DATA                   = 1
        const val NO_PERMISSION             = 2
        const val SOMETHING_WENT_WRONG      = 3
        const val NO_NETWORK                = 4
        const val UNHANDLED_COMPONENT       = 5
        const val COMPONENT_DATA_CRUNCHING  = 6
        const val COMPONENT_NOT_SUPPORTED   = 7
        const val NO_RECORDS_FOUND          = 8
        const val NOT_SUPPORTED             = 9
        const val DASHBOARD_FILTER_NOT_APPLICABLE = 10

        /**
         * Several codes share text: UNHANDLED_COMPONENT and COMPONENT_NOT_SUPPORTED give the same
         * message, and NOT_SUPPORTED and any unknown code, such as 42, fall back to the
         * not-supported message. moduleName is used only by NO_RECORDS_FOUND, as its format
         * argument.
         */
        fun getLocalizedMsg(context: Context, code: Int, moduleName: String? = null) = when(code) {
            INSUFFICIENT_DATA           -> context.resources.getString(string.zcrma_anomaly_insufficient_data)
            NO_PERMISSION               -> context.resources.getString(string.zcrma_no_permission_to_view_this_component)
            NO_DATA                     -> context.resources.getString(string.zcrma_no_data_available)
            SOMETHING_WENT_WRONG        -> context.resources.getString(string.zcrma_something_went_wrong)
            NO_NETWORK                  -> context.resources.getString(string.zcrma_unable_to_connect_try_again_later)
            UNHANDLED_COMPONENT         -> context.resources.getString(string.zcrma_this_component_is_not_availabel_in_current_edition)
            COMPONENT_NOT_SUPPORTED     -> context.resources.getString(string.zcrma_this_component_is_not_availabel_in_current_edition)
            COMPONENT_DATA_CRUNCHING    -> context.resources.getString(string.zcrma_Zia_crunching_data_might_take_few_mins)
            DASHBOARD_FILTER_NOT_APPLICABLE-> context.getString(string.zcrma_dashboard_filter_not_applicable)
            NO_RECORDS_FOUND            -> context.getString(string.zcrma_no_records_found,moduleName)
            NOT_SUPPORTED               -> context.getString(string.zcrma_not_supported)
            else                        -> context.getString(string.zcrma_not_supported)
        }
    }
    /**
     * Defaults to false, so network failures must set it after construction.
     */
    override var isNetworkIssue: Boolean = false
    fun getText(context : Context):String{
        return getLocalizedMsg(context,code)
    }

    /**
     * Holds no prepared data, so there is nothing to clear.
     */
    override fun clearData() {

    }
}
