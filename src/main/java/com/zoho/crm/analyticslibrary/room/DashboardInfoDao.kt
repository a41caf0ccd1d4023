/*
 * Room data access for card_table: read, insert or delete one module's row, clear every row, or
 * list them all.
 */
package com.zoho.crm.analyticslibrary.room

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
		// The Module overloads pass module.name, so rows stored through the String overloads match
		// only when their key equals that name.
		return getDashboardInfo(module.name)
	}

	/**
	 * REPLACE turns an insert for a module that already has a row into an overwrite, keeping one
	 * row per module.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertDashboardInfo(dashboardInfo: DashboardInfo)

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
