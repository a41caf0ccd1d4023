package com.zoho.crm.sdk.android.crud

/**
 * This entity class represents a single Pipeline along with its stages.
 */
open class ZCRMPipeline(id :Long) : ZCRMPipelineDelegate(id) {
    /**
     * Set to true if this Pipeline is a default one
     */
    var isDefault : Boolean = false

    /**
     * Holds the actual name of this Pipeline
     */
    var actualName : String = "SDK_NULL"

    /**
     * This list holds the stages of this Pipeline.
     */
    var stages : ArrayList<ZCRMDealStage> = arrayListOf()
}
