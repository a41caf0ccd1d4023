package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

import java.util.ArrayList

/**
 * Extended dashboard component to cover the new components data attribute found in the analytics api.
 */
class DashboardComponent : BaseComponent() {
    /**
     * Color palette name used for rendering the component.
     */
    var colorPaletteName: CommonUtil.ColorPaletteType? = null

    /**
     * Color palette starting index value as Integer.
     */
    var colorPaletteStartingIndex: Int? = null

    /**
     * Array of markers data of the component.
     */
    var markers: ArrayList<ZCRMDashboardComponent.Companion.Marker>? = null

    /**
     * Maximum rows value of the component.
     */
    var maxRows: Int? = null

    /**
     * Objective data of the component.
     */
    var objective: ZCRMDashboardComponent.Objective? = null

    /**
     * Period data used to represent time range data.
     */
    var period: CommonUtil.Period? = null

    /**
     * List of segment ranges of the component.
     */
    var segmentRanges: ArrayList<ZCRMDashboardComponent.Companion.SegmentRange>? = null
}
