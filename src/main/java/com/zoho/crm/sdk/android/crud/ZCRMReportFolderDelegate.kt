package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/** A report folder referred to by id and name. */
open class ZCRMReportFolderDelegate(val id: Long, val name: String?) : ZCRMEntity()
