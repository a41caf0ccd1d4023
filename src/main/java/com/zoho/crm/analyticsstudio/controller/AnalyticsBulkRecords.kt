package com.zoho.crm.analyticsstudio.controller

/**
 * This class is a wrapper over the records along with hasMoreRecords
 */
data class AnalyticsBulkRecords<T>(val records: T, val hasMoreRecords: Boolean)
