/*
 * Sub-pipeline with its own actual name and deal stages, plus a default flag that starts false.
 */
package com.zoho.crm.sdk.android.crud

class ZBSubPipeline(id: Long, displayName: String, var actualName: String, var stages: ArrayList<ZBDealStage>) :
    ZBSubPipelineDelegate(id, displayName) {
    var isDefault: Boolean = false
}
