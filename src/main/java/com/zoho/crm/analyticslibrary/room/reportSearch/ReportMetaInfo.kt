/*
 * Room row for a report, keyed by id and tied to its folder through folder_id; is_favorite and
 * timestamp decide which reports the recent-search query returns, newest first.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "report_meta_info")
data class ReportMetaInfo(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Long,
    @ColumnInfo(name = "report_name")
    val name: String,
    @ColumnInfo(name = "folder_id")
    val folderId: Long,
    @ColumnInfo(name = "description")
    val description: String,
    @ColumnInfo(name = "is_favorite")
    val isFavorite: Boolean,
    @ColumnInfo(name = "timestamp")
    val timestamp:Long
)
