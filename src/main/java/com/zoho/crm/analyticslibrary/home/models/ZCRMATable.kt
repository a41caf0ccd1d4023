/*
 * Holds a table's id with mutable display and paging state: headers, sections, record delegates
 * and page token/number.
 */
package com.zoho.crm.analyticslibrary.home.models

import com.zoho.crm.charts.zcrmatable.view.ZCRMASection
import com.zoho.crm.charts.zcrmatable.view.ZCRMATableTitle
import com.zoho.crm.sdk.android.crud.ZCRMRecordDelegate

import java.util.ArrayList
import java.util.HashMap

/**
 * Only id is in the constructor, so equals, hashCode and copy ignore every body field, and copy
 * resets them to defaults.
 */
data class ZCRMATable(
    val id: Long
) {
    var hasMoreRecords = false
    var pageToken: String? = null
    var totalCount: Long? = null
    var tableHeaders: List<ZCRMATableTitle> = emptyList()
    var sections: ArrayList<ZCRMASection> = ArrayList()
    var recordDelegates: HashMap<String, ZCRMRecordDelegate> = HashMap()
    var headerVsAPINames: Map<String, String> = emptyMap()
    var pageNumber = 1
    var isDataSufficient = true
    var isPermissionGranted = true
}
