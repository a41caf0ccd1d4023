/*
 * Room row for a report folder, keyed by id; is_visible and timestamp decide which folders the
 * recent-search query returns.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report_folder_info")
data class ReportFolderInfo(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id:Long,
    @ColumnInfo(name = "folder_name")
    val name:String,
    @ColumnInfo(name = "is_visible")
    val isVisible:Boolean,
    @ColumnInfo(name = "timestamp")
    val timestamp:Long
)
