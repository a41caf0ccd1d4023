/*
 * Models a dashboard component as chunks and sub-components on top of the shared meta interface,
 * and defines the chart Type and Category enums the library works with. Each enum has two
 * companion mappers that turn SDK values into these constants: one reads ZCRMDashboardComponent
 * values and the other reads CommonUtil.Voc types. For column, bar and quadrant charts, the Voc
 * type mapper also reads the component's apiName to pick a variant. Any enum value without its own
 * case maps to UNKNOWN. The getComponent overrides only forward to the meta interface's defaults,
 * whose bodies are empty.
 */
package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

interface ZCRMBaseComponent : ZCRMBaseComponentMeta {
    /**
     * Each chunk carries the columns and groupings for one part of the component, and
     * sub-components keep chunk lists of their own.
     */
    var chunks: ArrayList<ComponentChunk>
    var subComponents : ArrayList<ZCRMBaseSubComponent>

    /**
     * A mutable holder that is filled after construction. The column and grouping lists start
     * empty. Vertical grouping totals, objective, sentiment filter, subtitle and description stay
     * null until set, so readers must handle null for those fields.
     */
    class ComponentChunk {
        var id: Long = 0
        var name = ""
        var type: Type = Type.UNKNOWN
        var category: Category = Category.UNKNOWN
        var aggregateColumnInfoList: List<ZCRMDashboardComponent.Companion.AggregateColumnInfo> = ArrayList()
        var groupingColumnInfoList: List<ZCRMDashboardComponent.Companion.GroupingColumnInfo> = ArrayList()
        var verticalGroupingList: List<ZCRMDashboardComponent.Companion.VerticalGrouping> = ArrayList()
        var verticalGroupingTotalAggregate: List<ZCRMDashboardComponent.Companion.Aggregate>? = null
        var objective: ZCRMDashboardComponent.Objective? = null
        var sentimentType: CommonUtils.Companion.SentimentFilter? = null
        var apiName = ""
        var subTitle :String? =null
        var description :String? =null
    }

    /**
     * Forwards to the ZCRMBaseComponentMeta default, which has an empty body, so no request is
     * made and dataCallback is never invoked unless an implementing class overrides this again.
     */
    override fun getComponent(
        period: CommonUtil.Period?,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        super.getComponent(period, dataCallback)
    }

    /**
     * Same as getComponent: this reaches the empty default, so nothing is fetched from the server
     * and the callback is not called.
     */
    override fun getComponentFromServer(
        period: CommonUtil.Period?,
        dataCallback: DataCallback<APIResponse, ZCRMDashboardComponent>
    ) {
        super.getComponentFromServer(period, dataCallback)
    }

    /**
     * toString returns the label. Most labels are the constant name in lower case, but
     * AREA_SPLINE's label drops the underscore and MARIMEKKO and SANKEY keep upper case, so any
     * code that matches labels must respect case.
     */
    enum class Type(private val label: String) {
        PIE("pie"),
        COLUMN("column"),
        BAR("bar"),
        DONUT("donut"),
        FUNNEL("funnel"),
        BAR_STACKED("bar_stacked"),
        COLUMN_STACKED("column_stacked"),
        COLUMN_STACKED_100PERCENT("column_stacked_100percent"),
        BAR_STACKED_100PERCENT("bar_stacked_100percent"),
        AREA_SPLINE("areaspline"),
        HEATMAP("heatmap"),
        TABLE("table"),
        SPLINE("spline"),
        DIAL_GAUGE_MAX_VALUE("dial_gauge_max_value"),
        TRAFFIC_LIST("traffic_list"),
        MULTIPLE_BAR("multiple_bar"),
        ELEGANT("elegant"),
        CLASSIC("classic"),
        SPORT("sport"),
        SCORECARD("scorecard"),
        STANDARD("standard"),
        BASIC("basic"),
        GROWTH_INDEX("growth_index"),
        SCORECARD_BAR("scorecard_bar"),
        COMPACT("compact"),
        SEGMENT("segment"),
        PATH("path"),
        ADVANCED("advanced"),
        BAR_GROUPING("bar_grouping"),
        COLUMN_GROUPING("column_grouping"),
        COHORT("cohort"),
        CUSTOMER_TRENDS("customer_trends"),
        BUBBLE("bubble"),
        BUBBLE_PIE("bubble_pie"),
        SCATTER("scatter"),
        QUADRANT_AND_TABLE("quadrant_and_table"),
        QUADRANT_AND_BAR("quadrant_and_bar"),
        WORD_CLOUD("word_cloud"),
        WATERFALL("waterfall"),
        DIAL_CHART("dial_chart"),
        CUMULATIVE_COLUMN("cumulative_column"),
        MARIMEKKO("MARIMEKKO"),
        SANKEY("SANKEY"),
        GROUPED_COMPONENT("grouped_component"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return this.label
        }

        companion object {
            /**
             * Maps SDK chart types to these constants by name, except that AREASPLINE becomes
             * AREA_SPLINE and DIAL_GAUGE_WITH_MAX_VALUE becomes DIAL_GAUGE_MAX_VALUE.
             */
            fun getChartType(type: ZCRMDashboardComponent.Type): Type {
                return when (type) {
                    ZCRMDashboardComponent.Type.PIE -> PIE
                    ZCRMDashboardComponent.Type.COLUMN -> COLUMN
                    ZCRMDashboardComponent.Type.BAR -> BAR
                    ZCRMDashboardComponent.Type.DONUT -> DONUT
                    ZCRMDashboardComponent.Type.FUNNEL -> FUNNEL
                    ZCRMDashboardComponent.Type.BAR_STACKED -> BAR_STACKED
                    ZCRMDashboardComponent.Type.COLUMN_STACKED -> COLUMN_STACKED
                    ZCRMDashboardComponent.Type.COLUMN_STACKED_100PERCENT -> COLUMN_STACKED_100PERCENT
                    ZCRMDashboardComponent.Type.BAR_STACKED_100PERCENT -> BAR_STACKED_100PERCENT
                    ZCRMDashboardComponent.Type.AREASPLINE -> AREA_SPLINE
                    ZCRMDashboardComponent.Type.HEATMAP -> HEATMAP
                    ZCRMDashboardComponent.Type.TABLE -> TABLE
                    ZCRMDashboardComponent.Type.SPLINE -> SPLINE
                    ZCRMDashboardComponent.Type.DIAL_GAUGE_WITH_MAX_VALUE -> DIAL_GAUGE_MAX_VALUE
                    ZCRMDashboardComponent.Type.TRAFFIC_LIST -> TRAFFIC_LIST
                    ZCRMDashboardComponent.Type.MULTIPLE_BAR -> MULTIPLE_BAR
                    // The SDK grouping types collapse to plain COLUMN and BAR, so this mapper
                    // never returns this enum's COLUMN_GROUPING or BAR_GROUPING constants.
                    ZCRMDashboardComponent.Type.COLUMN_GROUPING -> COLUMN
                    ZCRMDashboardComponent.Type.BAR_GROUPING -> BAR
                    else -> UNKNOWN
                }
            }

            /**
             * Most Voc types map by kind alone. For COLUMN_CHART, BAR_CHART and QUADRANT, the
             * exact apiName, compared case-sensitively, picks the variant. For example, BAR_CHART
             * with Survey_By_Sentiment_Analysis gives BAR_STACKED, and BAR_CHART with any other
             * name gives BAR.
             */
            fun getChartType(type: CommonUtil.Voc.Type,apiName:String):Type{
                return when(type){
                    CommonUtil.Voc.Type.TABLE->{TABLE}
                    CommonUtil.Voc.Type.WORD_CLOUD->{WORD_CLOUD}
                    CommonUtil.Voc.Type.PIE->{ PIE }
                    CommonUtil.Voc.Type.DONUT->{DONUT}
                    CommonUtil.Voc.Type.COHORT->{COHORT}
                    // LINE_CHART is drawn as SPLINE, and a Voc KPI becomes the CUSTOMER_TRENDS
                    // type rather than a KPI-like type.
                    CommonUtil.Voc.Type.LINE_CHART->{SPLINE}
                    CommonUtil.Voc.Type.KPI -> {CUSTOMER_TRENDS}
                    CommonUtil.Voc.Type.COLUMN_CHART -> {
                        // Both named branches yield COLUMN_STACKED, so all four listed apiNames
                        // give the stacked column and every other name gives COLUMN.
                        when(apiName){
                            "Keywords_Sentiment_Buzz","Surveywise_Intent","Surveywise_Competitor_Analysis"-> COLUMN_STACKED
                            "Survey_By_Intent_Analysis"-> COLUMN_STACKED
                            else -> COLUMN
                        }
                   }
                    CommonUtil.Voc.Type.BAR_CHART -> {
                       when(apiName){
                           "Surveywise_Sentiment","Survey_By_Sentiment_Analysis"-> BAR_STACKED
                           else->BAR
                       }
                    }

                    CommonUtil.Voc.Type.QUADRANT->{
                        // A quadrant whose apiName is not listed falls back to BAR rather than
                        // UNKNOWN. For example, Churned_Out_Quadrant gives BUBBLE_PIE, while an
                        // unlisted name such as Other_Quadrant gives BAR.
                        when(apiName){
                            "Surveywise_Sentiment_Quadrant","Sentiment_Quadrant_Analytics"->QUADRANT_AND_BAR
                            "Competitor_Quadrant_Analysis","IndustryWise_Competitor_Quadrant_Analysis",
                            "Churned_Out_Quadrant_By_Intent","Churned_Out_Quadrant",
                            "Deal_Lost_After_Negative_Sentiment"-> BUBBLE_PIE
                            "Keyword_Quadrant_Analytics","Surveywise_Keyword_Quadrant"->QUADRANT_AND_TABLE
                            else-> BAR
                        }
                    }
                    CommonUtil.Voc.Type.WATERFALL -> {
                        WATERFALL
                    }
                    CommonUtil.Voc.Type.HEATMAP -> {
                        HEATMAP
                    }
                    CommonUtil.Voc.Type.DIAL_CHART -> {
                        DIAL_CHART
                    }
                    CommonUtil.Voc.Type.CUMULATIVE_COLUMN -> {
                        CUMULATIVE_COLUMN
                    }
                    CommonUtil.Voc.Type.MARIMEKKO -> {
                        MARIMEKKO
                    }
                    CommonUtil.Voc.Type.SANKEY -> {
                        SANKEY
                    }
                    CommonUtil.Voc.Type.GROUPED_COMPONENT ->{
                        GROUPED_COMPONENT
                    }
                    else->{
                        UNKNOWN
                    }
                }
            }


        }
    }

    /**
     * All labels are lower case and toString returns them. Neither companion mapper ever returns
     * WAVE.
     */
    enum class Category(private val label: String) {
        CHART("chart"),
        KPI("kpi"),
        COMPARATOR("comparator"),
        TRENDS("trends"),
        TARGET_METER("target_meter"),
        FUNNEL("funnel"),
        COHORT("cohort"),
        TABLE("table"),
        QUADRANT("quadrant"),
        WAVE("wave"),
        ZONE("zone"),
        GROUPED_COMPONENT("grouped_component"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return this.label
        }

        companion object {
            /**
             * Categories without a case map to UNKNOWN, so this mapper never returns TABLE, WAVE
             * or GROUPED_COMPONENT.
             */
            fun getChartCategory(category: ZCRMDashboardComponent.Category): Category {
                return when (category) {
                    ZCRMDashboardComponent.Category.CHART -> CHART
                    ZCRMDashboardComponent.Category.KPI -> KPI
                    ZCRMDashboardComponent.Category.COMPARATOR -> COMPARATOR
                    ZCRMDashboardComponent.Category.TRENDS -> TRENDS
                    ZCRMDashboardComponent.Category.TARGET_METER -> TARGET_METER
                    ZCRMDashboardComponent.Category.FUNNEL -> FUNNEL
                    ZCRMDashboardComponent.Category.COHORT -> COHORT
                    ZCRMDashboardComponent.Category.QUADRANT -> QUADRANT
                    ZCRMDashboardComponent.Category.ZONE -> ZONE
                    else -> UNKNOWN
                }
            }

            /**
             * The category depends on the Voc type alone, with no apiName check. For example, a
             * BAR_CHART is CHART whether getChartType makes it BAR or BAR_STACKED, and a QUADRANT
             * stays QUADRANT even when drawn as BUBBLE_PIE.
             */
            fun getChartCategory(type : CommonUtil.Voc.Type):Category{
                return when(type){
                    CommonUtil.Voc.Type.WORD_CLOUD,
                    CommonUtil.Voc.Type.PIE,
                    CommonUtil.Voc.Type.DONUT,
                    CommonUtil.Voc.Type.LINE_CHART,
                    CommonUtil.Voc.Type.COLUMN_CHART,
                    CommonUtil.Voc.Type.BAR_CHART,
                    CommonUtil.Voc.Type.WATERFALL,
                    CommonUtil.Voc.Type.HEATMAP,
                    CommonUtil.Voc.Type.DIAL_CHART,
                    CommonUtil.Voc.Type.CUMULATIVE_COLUMN,
                    CommonUtil.Voc.Type.MARIMEKKO,
                    CommonUtil.Voc.Type.SANKEY ->{
                        CHART
                    }
                    // The same Voc KPI input gets category KPI here but type CUSTOMER_TRENDS from
                    // getChartType.
                    CommonUtil.Voc.Type.KPI-> { KPI }
                    CommonUtil.Voc.Type.COHORT->{ COHORT }
                    CommonUtil.Voc.Type.QUADRANT->{ QUADRANT }
                    CommonUtil.Voc.Type.TABLE->{TABLE}
                    CommonUtil.Voc.Type.GROUPED_COMPONENT-> {
                        GROUPED_COMPONENT
                    }
                    else->{
                        UNKNOWN
                    }
                }
            }
        }
    }
}
