package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.ZCRMEntity

/**
 * <p>
 *   This class initializes the primary properties of the returned ZBSubPipelines of a Blueprint.
 * </p>
 */
open class ZBSubPipelineDelegate(
    /**
     * id set for the ZBSubPipelineDelegate instance
     */
    var id: Long,
    /**
     * displayName set for the ZBSubPipelineDelegate instance
     */
    var displayName: String
) : ZCRMEntity() {
}
