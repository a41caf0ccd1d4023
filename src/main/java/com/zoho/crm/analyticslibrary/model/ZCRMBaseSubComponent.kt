/*
 * A sub-component with its own type, which defaults to UNKNOWN, and a chunk list that starts
 * empty.
 */
package com.zoho.crm.analyticslibrary.model

open class ZCRMBaseSubComponent {
    var id: Long = 0
    var name: String = ""
    var apiName: String = ""
    var type: ZCRMBaseComponent.Type = ZCRMBaseComponent.Type.UNKNOWN
    var chunks: ArrayList<ZCRMBaseComponent.ComponentChunk> = ArrayList()
}
