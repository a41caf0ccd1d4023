/*
 * Models entries of the report folder list: either a built-in category whose name comes from
 * string resources, or a user folder with an id and visibility. The companion builds the five
 * built-in entries and resolves category names, and copy makes a fresh instance of the same
 * subtype.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.adapter

import android.content.Context
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.room.reportSearch.ReportFolderInfo
import com.zoho.crm.sdk.android.crud.ZCRMReport
import com.zoho.crm.sdk.android.crud.ZCRMReportFolder

sealed class FolderData(open var name: String) {

    /**
     * Name is resolved once at construction; equality compares only context and category, not
     * name.
     */
    data class Default(val context: Context, val category: ZCRMReport.Category) : FolderData(categoryName(context, category))

    data class UserDefined(override var name: String, val id: Long, val isVisible: Boolean) : FolderData(name) {

        constructor(folderInfo: ReportFolderInfo) : this(folderInfo.name, folderInfo.id, folderInfo.isVisible)

        /**
         * A null SDK folder name becomes an empty string.
         */
        constructor(folder: ZCRMReportFolder) : this(folder.name ?: "", folder.id, folder.isVisible)
    }

    fun copy(): FolderData {
        return when (this) {
            is Default -> {
                // Recomputes the name from resources, so any name assigned to the original Default
                // is not carried over.
                Default(category = category, context = context)

            }
            is UserDefined -> {
                UserDefined(name = name, id = id, isVisible = isVisible)
            }
        }
    }

    companion object {
        /**
         * Returns a new list on each call, in this fixed order.
         */
        fun getAllDefaultFolders(context: Context): List<FolderData> {
            return listOf(
                Default(context, ZCRMReport.Category.EVERYTHING),
                Default(context, ZCRMReport.Category.MINE),
                Default(context, ZCRMReport.Category.FAVORITES),
                Default(context, ZCRMReport.Category.RECENT),
                Default(context, ZCRMReport.Category.SHARED)
            )
        }

        /**
         * Maps each category to its localized filter label from the given context.
         */
        private fun categoryName(context: Context, category: ZCRMReport.Category): String {
            when (category) {
                ZCRMReport.Category.MINE -> {
                   return context.getString(R.string.zcrma_filter_mine)
                }
                ZCRMReport.Category.SHARED -> {
                    return context.getString(R.string.zcrma_filter_shared)
                }
                ZCRMReport.Category.RECENT -> {
                    return context.getString(R.string.zcrma_filter_recent)
                }
                ZCRMReport.Category.FAVORITES -> {
                    return context.getString(R.string.zcrma_filter_favorites)
                }
                ZCRMReport.Category.EVERYTHING -> {
                    return context.getString(R.string.zcrma_filter_everything)
                }
            }
        }
    }
}
