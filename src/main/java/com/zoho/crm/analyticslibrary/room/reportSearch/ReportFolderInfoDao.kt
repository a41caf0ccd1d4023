package com.zoho.crm.analyticslibrary.room.reportSearch

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReportFolderInfoDao {

    @Query("SELECT * FROM report_folder_info WHERE is_visible = 1 ORDER BY timestamp DESC LIMIT 5")
    fun getRecentlySearchedFolders():List<ReportFolderInfo>

    /**
     * An insert with an existing id replaces the stored row, so timestamp and is_visible take the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReportFolderInfo(reportFolderInfo: ReportFolderInfo)

    @Query("DELETE FROM report_folder_info")
    fun clearData()

    /**
     * Hides every row with this folder name.
     */
    @Query("UPDATE report_folder_info SET is_visible = 0 WHERE folder_name = :name")
    fun deleteReportFolderInfo(name: String)
}
