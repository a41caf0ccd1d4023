/*
 * Contract for a folder row: create its root view, then bind a folder's title and selection state.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig

import android.view.View
import android.view.ViewGroup

interface ReportFolderItemView {
    fun getRootView(parent:ViewGroup):View
    fun bindView(position: Int, title:String, isSelected:Boolean, isSplitScreen:Boolean)
}
