/*
 * Room entity holding one currency's display format: symbol, decimal places and separators. It is
 * keyed by ISO code, so each code has at most one row.
 */
package com.zoho.crm.analyticsstudio.repo.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "currency_format_info")
data class CurrencyFormatInfo(
        @PrimaryKey @ColumnInfo(name = "iso_code") val isoCode: String,
        @ColumnInfo(name = "currency_symbol") val currencySymbol: String,
        @ColumnInfo(name = "decimal_places") val decimalPlaces: Int,
        @ColumnInfo(name = "decimal_separator") val decimalSeparator: String,
        @ColumnInfo(name = "thousand_separator") val thousandSeparator: String
)
