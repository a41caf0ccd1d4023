package com.zoho.crm.sdk.android.crud.voc

import com.zoho.crm.sdk.android.crud.ZCRMReport
import kotlinx.serialization.Serializable

@Serializable
class ZCRMVOCDashboardComponent(private val type: ChartType) {
    private var reportId: String? = null
    private var componentId: String? = null
    private var displayLink: String? = null
    private var cardColor: String? = null
    private var overallCountTitle: String? = null
    private var mapName: MapName? = null
    private var xaxisAlias: String? = null
    private var yaxisAlias: String? = null
    private var xGroupByAlias: String? = null
    private var yGroupByAlias: String? = null
    private var color: String? = null
    private var dynamicFilterEnabled: Boolean? = null
    private var downloadEnabled: Boolean? = null
    private var drilldownEnabled: Boolean? = null
    private var enablePartitionAnalysis: Boolean? = null
    private var isPartitionAnalysis: Boolean? = null
    private var orderedByXAxis: Boolean? = null
    private var showRelatedData: Boolean? = null
    private var topRecords: Int? = null
    private var componentProperty: ComponentProperty? = null

    @Serializable
    enum class ReportType {
        TABLE, BAR_STACKED, MULTI_BAR_STACKED, UNHANDLED
    }

    @Serializable
    enum class DynamicFilterMode {
        NO_CHANGE, GROUP_BY, PARTITION_BY, COMMON_VALUE, UNHANDLED
    }

    @Serializable
    enum class RenderMode {
        TAB, GRID, DROPDOWN, HORIZONTAL_STRIP, UNHANDLED
    }

    @Serializable
    enum class ColorPalette {
        KEYWORD, SENTIMENT, INTENT, BLUE, ORANGE, DEFAULT, CUSTOMER_TREND, UNHANDLED
    }

    @Serializable
    class ComponentProperty {
        /**
         * Every setter in this class is internal, so code outside this module can read these
         * values but never assign them.
         */
        var visualizationType: VisualizationType? = null
            internal set
        var visualizationColorPalette: ColorPalette? = null
            internal set
        var segmentRanges: List<SegmentRange>? = null
            internal set
        var childComponentRenderMode: RenderMode? = null
            internal set
        var subReportType: ReportType? = null
            internal set
        /**
         * Unlike the other properties, these four start non-null, so null does not mean unset
         * here; a check for an unset value has to compare against the exact default instead.
         */
        var showOverallCount: Boolean? = false
            internal set
        var groupPosition: Int? = -555
            internal set
        var tooltipSource: Int? = -555
            internal set
        var legendTitle: String? = "SDK_NULL"
            internal set
        var dynamicFilterMode: DynamicFilterMode? = null
            internal set
    }

    enum class DownloadType(
        override val extension: String,
        override val acceptType: String
    ) : ZCRMReport.FileType {
        /**
         * Each acceptType holds two media types joined by a comma, so a JSON body is accepted as
         * well as the file itself.
         */
        PDF(
            "pdf",
            "application/pdf,application/json"
        ),
        IMAGE("jpg","image/jpeg,application/json");
    }
}
