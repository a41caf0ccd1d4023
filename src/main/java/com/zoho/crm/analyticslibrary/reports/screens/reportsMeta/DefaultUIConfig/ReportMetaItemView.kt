/*
 * Contract for a report row: create its root view, then bind title, description and favourite
 * flag.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig

import android.view.View
import android.view.ViewGroup

interface ReportMetaItemView {
    fun getRootView(parent:ViewGroup):View
    fun bindView(position: Int,title:String,description:String,isFavorite:Boolean)
}
