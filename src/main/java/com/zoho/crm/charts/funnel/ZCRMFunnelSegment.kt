package com.zoho.crm.charts.funnel

/**
 * A segment of a segmented or standard funnel: each stage's data is split by these segments.
 *
 * @property label User readable name of the segment. The funnel shows it on the segment's tag.
 */
data class ZCRMFunnelSegment(
        val label: String
)
