/*
 * Adds helpers to the CommonUtil companion that build paging query parameters and check an
 * external file against a size limit of 20.
 */
package com.zoho.crm.sdk.android.common

import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.exception.ZCRMException

/**
 * Only non-null arguments overwrite the values the new GetParams starts with.
 */
fun CommonUtil.Companion.setParams(page: Int?, perPage: Int?) = ZCRMQuery.Companion.GetParams().apply {
    page?.let {
        this.page = it
    }
    perPage?.let {
        this.perPage = it
    }
}

@Throws(ZCRMException::class)
fun CommonUtil.Companion.validateExternalFile(filePath: String) {
    validateFileSize(getFile(filePath), 20)
}
