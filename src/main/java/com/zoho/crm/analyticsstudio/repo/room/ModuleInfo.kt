/*
 * Defines the Room table of modules, one row per `module` key, which can also be passed between
 * Android components as a Parcelable. Column names are kept in the companion so the DAO's queries
 * can reuse them. Rows built without a position get displayOrder NO_ORDER.
 */
package com.zoho.crm.analyticsstudio.repo.room

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * The Parcelable implementation is generated from the primary constructor properties.
 */
@Parcelize
@Entity(tableName = ModuleInfo.MODULE_INFO_TABLE)
data class ModuleInfo(@PrimaryKey @ColumnInfo(name = ModuleInfo.MODULE) val module: String, @ColumnInfo(name = ModuleInfo.MODULE_API_NAME)  val apiName: String, @ColumnInfo(name = ModuleInfo.DISPLAY_NAME) val displayName: String, @ColumnInfo(name = ModuleInfo.DISPLAY_ORDER) val displayOrder: Int = NO_ORDER) : Parcelable {
    companion object {
        const val MODULE_INFO_TABLE = "module_info"
        const val MODULE = "module"
        const val MODULE_API_NAME = "module_api_name"
        const val DISPLAY_NAME = "display_name"
        const val DISPLAY_ORDER = "display_order"
        /**
         * Under the DAO's ascending sort on display_order, -1 sorts before every non-negative
         * position.
         */
        const val NO_ORDER = -1
    }
}
