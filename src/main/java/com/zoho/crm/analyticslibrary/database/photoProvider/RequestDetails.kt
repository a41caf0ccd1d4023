/*
 * Key pairing user id and photo size; data-class equality lets identical requests match.
 */
package com.zoho.crm.analyticslibrary.database.photoProvider

import com.zoho.crm.sdk.android.common.CommonUtil

internal data class RequestDetails (val userId: Long,val size : CommonUtil.PhotoSize)
