/*
 * Keys one photo request; data-class equality on userId and size makes repeated requests share one
 * fetch.
 */
package com.zoho.crm.analyticsstudio.repo.database.photoProvider

import com.zoho.crm.sdk.android.common.CommonUtil

data class RequestDetails(val userId: Long, val size: CommonUtil.PhotoSize)
