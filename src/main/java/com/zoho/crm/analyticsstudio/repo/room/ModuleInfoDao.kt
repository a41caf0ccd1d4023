/*
 * Reads and writes ModuleInfo rows, with every multi-row read sorted by display_order ascending.
 * getAllModuleInfoDao returns a Flow that Room re-emits whenever the table changes. The other
 * methods are plain blocking calls that run on the caller's thread, and Room refuses those on the
 * main thread unless the database allows it. Inserts use REPLACE, so writing an existing module
 * key overwrites that row.
 */
package com.zoho.crm.analyticsstudio.repo.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ModuleInfoDao {
    /**
     * Collectors get the current list first and then a new list after each change to module_info.
     */
    @Query("SELECT * FROM ${ModuleInfo.MODULE_INFO_TABLE} ORDER BY ${ModuleInfo.DISPLAY_ORDER} ASC")
    fun getAllModuleInfoDao(): Flow<List<ModuleInfo>>

    @Query("SELECT * FROM ${ModuleInfo.MODULE_INFO_TABLE} ORDER BY ${ModuleInfo.DISPLAY_ORDER} ASC")
    fun getAllModuleInfoDaoAsList(): List<ModuleInfo>

    /**
     * Removes every row, so collectors of the Flow then receive an empty list.
     */
    @Query("DELETE FROM ${ModuleInfo.MODULE_INFO_TABLE}")
    fun clearData()

    /**
     * `module` is the primary key, so at most one row matches and the ORDER BY changes nothing.
     * Returns null when no row has that key.
     */
    @Query("SELECT * FROM ${ModuleInfo.MODULE_INFO_TABLE} WHERE ${ModuleInfo.MODULE} = :module ORDER BY ${ModuleInfo.DISPLAY_ORDER} ASC")
    fun getModuleInfoDao(module: String): ModuleInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertModuleInfoDao(moduleInfo: List<ModuleInfo>)

    /**
     * Returns the SQLite rowid of the written row. Under REPLACE, a row with the same key is
     * deleted first and then inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertModuleInfoDao(moduleInfo: ModuleInfo) : Long

    /**
     * Matches the row by primary key only, so the other fields of the argument are ignored.
     */
    @Delete
    fun deleteModuleInfoDao(moduleInfo: ModuleInfo)

    /**
     * Does nothing when no row has that key.
     */
    @Query("DELETE FROM ${ModuleInfo.MODULE_INFO_TABLE} where module = :module")
    fun deleteModuleInfoDao(module: String)

}
