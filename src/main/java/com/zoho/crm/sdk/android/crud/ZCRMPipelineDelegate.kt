package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/**
 * This entity class represents the single Entity object of the request Pipeline.
 */
open class ZCRMPipelineDelegate(val id : Long) : ZCRMEntity() {

    /**
     * Holds the display name of this Pipeline
     */
    var displayName : String = "SDK_NULL"
}
