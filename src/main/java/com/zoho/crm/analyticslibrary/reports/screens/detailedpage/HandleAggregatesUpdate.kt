/*
 * Passes the aggregates list to the page's handleAggregates only while the weakly held context is
 * still alive; otherwise drops it.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage

import android.content.Context
import java.lang.ref.WeakReference

internal suspend fun ReportDetailedPage.handleAggregatesUpdate(contextRef: WeakReference<Context>, aggregatesList: List<Pair<String, String>>) {
    contextRef.get()?.let { handleAggregates(it, aggregatesList) }
}
