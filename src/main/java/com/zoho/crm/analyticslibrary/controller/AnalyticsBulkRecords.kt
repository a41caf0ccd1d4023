/*
 * Pairs a batch of records of any type with a flag saying whether more remain.
 */
package com.zoho.crm.analyticslibrary.controller

data class AnalyticsBulkRecords<T>(
    val records: T,
    val hasMoreRecords: Boolean
)
