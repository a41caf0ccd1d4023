/*
 * Room data access for card_table in this package: read, insert or delete one module's row, clear
 * every row, or list them all.
 */
package com.zoho.crm.analyticslibrary.room.lastOpenDashboard

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.crm.analyticslibrary.Module

@Dao
interface DashboardInfoDao {

	@Query("SELECT * FROM card_table WHERE module = :module")
	fun getDashboardInfo(module: String): DashboardInfo?

	fun getDashboardInfo(module: Module): DashboardInfo? {
		// Delegates with module.name, so a lookup matches only rows whose key equals that name.
		return getDashboardInfo(module.name)
	}

	/**
	 * REPLACE overwrites an existing row for the same module, and the returned Long is the SQLite
	 * rowid of the written row.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertDashboardInfo(dashboardInfo: DashboardInfo): Long

	@Delete
	fun deleteDashboardInfo(dashboardInfo: DashboardInfo)

	@Query("DELETE FROM card_table WHERE module = :module")
	fun deleteDashboardInfo(module: String)

	fun deleteDashboardInfo(module: Module) {
		deleteDashboardInfo(module.name)
	}

	@Query("DELETE FROM card_table")
	fun clearData()

	@Query("SELECT * FROM card_table")
	fun getAllDashboardInfo(): List<DashboardInfo>
}
