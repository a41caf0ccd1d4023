/*
 * Room DAO for the currency format table: it reads all rows or one row by ISO code, deletes one
 * row or all rows, and inserts. Table and column names come from the Currency constants.
 */
package com.zoho.crm.analyticsstudio.repo.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.zoho.crm.analyticsstudio.repo.room.Currency.CURRENCY_FORMAT_INFO
import com.zoho.crm.analyticsstudio.repo.room.Currency.ISO_CODE

@Dao
interface CurrencyFormatDao {

    @Query("SELECT * FROM $CURRENCY_FORMAT_INFO")
    fun getAllCurrencyFormatInfo(): List<CurrencyFormatInfo>

    @Query("SELECT * FROM $CURRENCY_FORMAT_INFO WHERE $ISO_CODE = :isoCode")
    fun getCurrencyFormatInfo(isoCode: String): CurrencyFormatInfo

    @Query("DELETE FROM $CURRENCY_FORMAT_INFO WHERE $ISO_CODE = :dashboardId")
    fun deleteDashboardInfo(dashboardId: String)

    @Query("DELETE FROM $CURRENCY_FORMAT_INFO")
    fun currencyClearData()

    /**
     * Uses Room's default conflict strategy, so inserting an ISO code that already exists aborts.
     */
    @Insert
    fun insertCurrencyFormatInfo(currencyFormatInfo: CurrencyFormatInfo)
}
