/*
 * Models a chart that failed to load or can't be shown, holding either a numeric reason code or a
 * free-text message, and turns reason codes into localized text. A chart built with a code keeps
 * message null, and one built with a message keeps code at SOMETHING_WENT_WRONG. The
 * isNetworkIssue flag and the onCounterMeasure callback let a caller mark connectivity as the
 * cause and attach an action.
 */
package com.zoho.crm.analyticslibrary.charts

import android.content.Context
import com.zoho.crm.analyticslibrary.R

class ZCRMAErrorChart : Chart, ZCRMANetworkErrorChart {
    /**
     * Property initializers run before this body, so code replaces its SOMETHING_WENT_WRONG
     * default while message stays null.
     */
    constructor(id: Long, name: String, code: Int) {
        this.id = id
        this.name = name
        this.code = code
    }

    /**
     * Leaves code at SOMETHING_WENT_WRONG, so code-based lookups for this chart give the generic
     * wording.
     */
    constructor(id: Long, name: String, message: String) {
        this.id = id
        this.name = name
        this.message = message
    }

    /**
     * Backing value for isNetworkIssue; it starts false, so no chart counts as a network failure
     * until it is set.
     */
    private var isNetworkIssueValue = false

    override var isNetworkIssue: Boolean
        get() = isNetworkIssueValue
        set(value) {
            isNetworkIssueValue = value
        }
    var code: Int = SOMETHING_WENT_WRONG
    var message: String? = null
    override var id : Long
    override var name: String
    override var onCounterMeasure: (() -> Unit)? = null

    companion object {
        const val INSUFFICIENT_DATA = 0
        const val NO_DATA = 1
        const val NO_PERMISSION = 2
        const val SOMETHING_WENT_WRONG = 3
        const val NO_NETWORK = 4
        const val NOT_SUPPORTED = 5
        const val COMPONENT_DATA_CRUNCHING = 6
        const val COMPONENT_NOT_SUPPORTED = 7
        const val NO_PERMISSION_DEPENDENT_FIELD = 8
        const val UNHANDLED_COMPONENT = 9
        const val INVALID_CRITERIA = 10
        const val NO_PERMISSION_DEPENDENT_FEATURE = 11
        const val INSUFFICIENT_DATA_FOR_FILTER = 12
        const val INSUFFICIENT_DATA_FOR_CHART_TYPE = 13

        /**
         * Resolves a reason code to a string resource through the given context. Some codes share
         * text: INSUFFICIENT_DATA_FOR_FILTER reads like INSUFFICIENT_DATA, and
         * COMPONENT_NOT_SUPPORTED reads like NOT_SUPPORTED. Any code without a branch, such as
         * INSUFFICIENT_DATA_FOR_CHART_TYPE (13) or a negative value, falls to the else branch and
         * yields zcrma_not_supported.
         */
        fun getLocalizedMsg(context: Context, code: Int): String {
            return when (code) {
                INSUFFICIENT_DATA -> context.resources.getString(R.string.zcrma_insufficient_data)
                NO_DATA -> context.resources.getString(R.string.zcrma_no_data_available)
                NO_PERMISSION -> context.resources.getString(R.string.zcrma_no_permission_to_view_this_component)
                SOMETHING_WENT_WRONG -> context.resources.getString(R.string.zcrma_something_went_wrong)
                NO_NETWORK -> context.resources.getString(R.string.zcrma_unable_to_connect_try_again_later)
                NOT_SUPPORTED -> context.resources.getString(R.string.zcrma_this_component_is_not_availabel_in_current_edition)
                COMPONENT_DATA_CRUNCHING -> context.resources.getString(R.string.zcrma_Zia_crunching_data_might_take_few_mins)
                COMPONENT_NOT_SUPPORTED -> context.resources.getString(R.string.zcrma_this_component_is_not_availabel_in_current_edition)
                NO_PERMISSION_DEPENDENT_FIELD -> context.resources.getString(R.string.zcrma_no_permission_dependent_field)
                UNHANDLED_COMPONENT -> context.resources.getString(R.string.zcrma_this_component_is_not_available_in_current_version)
                INVALID_CRITERIA -> context.resources.getString(R.string.zcrma_no_data_for_selected_criteria)
                NO_PERMISSION_DEPENDENT_FEATURE -> context.resources.getString(R.string.zcrma_no_permission_dependent_feature)
                INSUFFICIENT_DATA_FOR_FILTER -> context.resources.getString(R.string.zcrma_insufficient_data)
                else -> context.getString(R.string.zcrma_not_supported)
            }
        }
    }
}
