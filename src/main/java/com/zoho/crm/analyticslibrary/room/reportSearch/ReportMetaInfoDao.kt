/*
 * Reads and writes report rows for recent search history: inserts replace by id, and removing an
 * entry only clears its is_favorite flag.
 */
package com.zoho.crm.analyticslibrary.room.reportSearch

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReportMetaInfoDao {

    @Query("SELECT * FROM report_meta_info WHERE is_favorite = 1 ORDER BY timestamp DESC LIMIT 5")
    fun getRecentlySearchedReportMeta():List<ReportMetaInfo>

    /**
     * An insert with an existing id replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReportMetaInfo(reportMetaInfo: ReportMetaInfo)

    @Query("DELETE FROM report_meta_info")
    fun clearData()

    /**
     * The row stays stored but leaves the recent list; a later insert with the same id and
     * isFavorite true brings it back.
     */
    @Query("UPDATE report_meta_info SET is_favorite = 0 WHERE id = :id")
    fun deleteReportMetaInfo(id: Long)

}
