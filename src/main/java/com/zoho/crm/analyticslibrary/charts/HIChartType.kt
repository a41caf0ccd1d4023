/*
 * Describes each chart kind by three things: a wire string, a localized display-name resource and
 * a base component type. It also converts between the SDK's dashboard component types and these
 * entries. getHIChartType turns an SDK type into an entry and throws for kinds it cannot chart.
 * getDisplayNameOf and getValueOf form a round trip through the Context's string resources.
 * getIcon and getSelectedIcon pick a theme attribute per entry and resolve it against a theme
 * wrapper of the given context.
 */
package com.zoho.crm.analyticslibrary.charts

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.StringRes
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

/**
 * resId is private, so callers reach the display name only through getDisplayNameOf or getValueOf
 * in the companion.
 */
enum class HIChartType(
    val value: String,
    @StringRes private val resId :Int,
    val baseComponentType: ZCRMBaseComponent.Type
): ChartType {
    SPLINE("spline", R.string.zcrma_spline, ZCRMBaseComponent.Type.SPLINE),
    COLUMN("column", R.string.zcrma_column, ZCRMBaseComponent.Type.COLUMN),
    COLUMN_STACKED("column_stacked", R.string.zcrma_column_stacked,ZCRMBaseComponent.Type.COLUMN_STACKED),
    COLUMN_STACKED_100PERCENT("column_stacked_100percent", R.string.zcrma_column_stacked_100percent,
        ZCRMBaseComponent.Type.COLUMN_STACKED_100PERCENT),
    BAR("bar", R.string.zcrma_bar, ZCRMBaseComponent.Type.BAR),
    BAR_STACKED("bar_stacked", R.string.zcrma_bar_stacked,ZCRMBaseComponent.Type.BAR_STACKED),
    BAR_STACKED_100PERCENT("bar_stacked_100percent", R.string.zcrma_bar_stacked_100percent,
        ZCRMBaseComponent.Type.BAR_STACKED_100PERCENT),
    DONUT("donut", R.string.zcrma_donut,ZCRMBaseComponent.Type.DONUT),
    DIAL_GAUGE_MAX_VALUE("dial_gauge_with_max_value", R.string.zcrma_dial_gauge_with_max_value,
        ZCRMBaseComponent.Type.DIAL_GAUGE_MAX_VALUE),
    TRAFFIC_LIST("traffic_list", R.string.zcrma_traffic_list, ZCRMBaseComponent.Type.TRAFFIC_LIST),
    AREA_SPLINE("areaspline", R.string.zcrma_areaspline, ZCRMBaseComponent.Type.AREA_SPLINE),
    PIE("pie", R.string.zcrma_pie, ZCRMBaseComponent.Type.PIE),
    FUNNEL("funnel", R.string.zcrma_funnel, ZCRMBaseComponent.Type.FUNNEL),
    HEATMAP("heatmap", R.string.zcrma_heatmap, ZCRMBaseComponent.Type.HEATMAP),
    MULTIPLE_BAR("multiple_bar", R.string.zcrma_multiple_bar, ZCRMBaseComponent.Type.MULTIPLE_BAR),
    TABLE("table", R.string.zcrma_table, ZCRMBaseComponent.Type.TABLE),
    ;
    companion object{
        /**
         * Reads the string through the given context's resources, so the result follows that
         * context's locale.
         */
        fun getDisplayNameOf(context: Context, chartType: HIChartType):String{
            return context.resources.getString(chartType.resId)
        }


        /**
         * Two SDK types each fold into one entry: COLUMN_GROUPING gives COLUMN and BAR_GROUPING
         * gives BAR, so the mapping cannot be reversed. Any SDK type not listed falls to the else
         * branch and throws InvalidHIChartType carrying that type.
         */
        @Throws(InvalidHIChartType::class)
        fun getHIChartType(type: ZCRMDashboardComponent.Type): HIChartType{
            return when (type) {
                ZCRMDashboardComponent.Type.PIE -> HIChartType.PIE
                ZCRMDashboardComponent.Type.COLUMN, ZCRMDashboardComponent.Type.COLUMN_GROUPING -> HIChartType.COLUMN
                ZCRMDashboardComponent.Type.BAR, ZCRMDashboardComponent.Type.BAR_GROUPING -> HIChartType.BAR
                ZCRMDashboardComponent.Type.DONUT -> HIChartType.DONUT
                ZCRMDashboardComponent.Type.FUNNEL -> HIChartType.FUNNEL
                ZCRMDashboardComponent.Type.BAR_STACKED -> HIChartType.BAR_STACKED
                ZCRMDashboardComponent.Type.COLUMN_STACKED -> HIChartType.COLUMN_STACKED
                ZCRMDashboardComponent.Type.COLUMN_STACKED_100PERCENT -> HIChartType.COLUMN_STACKED_100PERCENT
                ZCRMDashboardComponent.Type.BAR_STACKED_100PERCENT -> HIChartType.BAR_STACKED_100PERCENT
                ZCRMDashboardComponent.Type.AREASPLINE -> HIChartType.AREA_SPLINE
                ZCRMDashboardComponent.Type.HEATMAP -> HIChartType.HEATMAP
                ZCRMDashboardComponent.Type.TABLE -> HIChartType.TABLE
                ZCRMDashboardComponent.Type.SPLINE -> HIChartType.SPLINE
                ZCRMDashboardComponent.Type.DIAL_GAUGE_WITH_MAX_VALUE -> HIChartType.DIAL_GAUGE_MAX_VALUE
                ZCRMDashboardComponent.Type.TRAFFIC_LIST -> HIChartType.TRAFFIC_LIST
                ZCRMDashboardComponent.Type.MULTIPLE_BAR -> HIChartType.MULTIPLE_BAR
                else -> throw InvalidHIChartType(type)
            }
        }





        /**
         * DIAL_GAUGE_MAX_VALUE, TRAFFIC_LIST and MULTIPLE_BAR have no branch of their own, and
         * BAR_STACKED is mapped explicitly to bar_icon. All four therefore show the same icon as
         * BAR.
         */
        fun getIcon(context: Context,chartType: HIChartType):Drawable?{
            val iconId=when(chartType){
                PIE->R.attr.pie_icon
                COLUMN->R.attr.column_icon
                BAR->R.attr.bar_icon
                DONUT->R.attr.donut_icon
                FUNNEL->R.attr.funnel_icon
                BAR_STACKED->R.attr.bar_icon

                COLUMN_STACKED->R.attr.column_stacked_icon
                COLUMN_STACKED_100PERCENT->R.attr.column_stacked_100_percent_icon
                BAR_STACKED_100PERCENT->R.attr.bar_stacked_100_percent_icon
                AREA_SPLINE->R.attr.area_spline_icon
                HEATMAP->R.attr.heat_map_icon
                TABLE->R.attr.table_icon
                SPLINE->R.attr.spline_icon
                else->R.attr.bar_icon
            }
            // The attribute is resolved against the wrapped context rather than the raw one, so
            // the drawable depends on the theme that wrapper carries; the result may be null.
            return getAttributeDrawable(getContextThemeWrapper(context), iconId)
        }
        /**
         * Mirrors getIcon using the selected-state attributes, with the same shared bar fallback;
         * keep both branch lists in step when adding an entry.
         */
        fun getSelectedIcon(context: Context,chartType: HIChartType):Drawable?{
            val iconId=when(chartType){
                PIE->R.attr.pie_selected_icon
                COLUMN->R.attr.column_selected_icon
                BAR->R.attr.bar_selected_icon
                DONUT->R.attr.donut_selected_icon
                FUNNEL->R.attr.funnel_selected_icon
                BAR_STACKED->R.attr.bar_selected_icon

                COLUMN_STACKED->R.attr.column_stacked_selected_icon
                COLUMN_STACKED_100PERCENT->R.attr.column_stacked_100_percent_selected_icon
                BAR_STACKED_100PERCENT->R.attr.bar_stacked_100_percent_selected_icon
                AREA_SPLINE->R.attr.area_spline_selected_icon
                HEATMAP->R.attr.heat_map_selected_icon
                TABLE->R.attr.table_selected_icon
                SPLINE->R.attr.spline_selected_icon
                else->R.attr.bar_selected_icon
            }


            return getAttributeDrawable(getContextThemeWrapper(context), iconId)
        }

        /**
         * Scans entries in declaration order and compares each localized name with displayName by
         * exact string equality. The first match wins, and null is returned when none match. A
         * name made by getDisplayNameOf with a context of the same locale maps back to its entry;
         * a name from another locale does not.
         */
        fun getValueOf(context: Context, displayName:String):HIChartType?{
            HIChartType.values().forEach {
                if (context.resources.getString(it.resId)==displayName){
                    return it
                }
            }
            return null
        }
    }
}
