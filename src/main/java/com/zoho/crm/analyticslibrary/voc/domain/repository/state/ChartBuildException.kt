/*
 * Wraps chart-construction failures as a ZCRMException whose code is always CHART_DATA_ERROR;
 * every constructor ends in the message-only one.
 */
package com.zoho.crm.analyticslibrary.voc.domain.repository.state

import com.zoho.crm.sdk.android.exception.ZCRMException

class ChartBuildException: ZCRMException{

    constructor(msg: String): super(
        "CHART_DATA_ERROR",
        msg
    )

    /**
     * A null exception message becomes the text "null" through toString().
     */
    constructor(exception: Exception): this(exception.message.toString())

    constructor(chartType: String, msg: String): this("Error constructing type: $chartType. Reason: $msg")
}
