/*
 * Single callback that passes an expanded state along with a DataUnSelectCallback.
 */
package com.zoho.crm.analyticslibrary.reports.eventHandler

import com.zoho.crm.analyticslibrary.DataUnSelectCallback

interface DetailedReportEventListener {
    fun onExpandClickListener(isExpanded:Boolean,performOnComplete: DataUnSelectCallback)
}
