/*
 * Room entity for card_table, keyed by module name, storing one current id and name per module.
 */
package com.zoho.crm.analyticslibrary.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "card_table")
data class DashboardInfo(
    @PrimaryKey @ColumnInfo(name = "module") val module: String,
    @ColumnInfo(name = "currentId") val currentId: String,
    @ColumnInfo(name = "currentName") val currentName: String
)
