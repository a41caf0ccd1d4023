/*
 * Base type holding a component's fixed id and apiName, extending ZCRMEntity.
 */
package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

open class ZCRMVOCComponentMetaDelegate(val id: Long, val apiName: String) : ZCRMEntity()
