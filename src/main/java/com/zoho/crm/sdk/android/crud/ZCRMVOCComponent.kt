/*
 * Extends the VOC component meta with vertical groupings, which start empty, and an optional total
 * aggregate, which starts null.
 */
package com.zoho.crm.sdk.android.crud

class ZCRMVOCComponent(id : Long,apiName: String) : ZCRMVOCComponentMeta(id,apiName) {


    var verticalGroupings: List<ZCRMDashboardComponent.Companion.VerticalGrouping>  = java.util.ArrayList()
    var verticalGroupingTotalAggregate : List<ZCRMDashboardComponent.Companion.Aggregate>? = null
}
