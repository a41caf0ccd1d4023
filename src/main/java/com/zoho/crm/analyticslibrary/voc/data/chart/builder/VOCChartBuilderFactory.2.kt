package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent

fun ZCRMVOCDashboardComponent.isAnomaly(): Boolean {
    // Requires both the TRENDS type and SPLINE, so every component matching this also satisfies
    // isSpline.
    return type == ZCRMVOCDashboardComponent.ChartType.TRENDS &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.SPLINE
}

fun ZCRMVOCDashboardComponent.isSpline(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.SPLINE
}

fun ZCRMVOCDashboardComponent.isBar(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BAR
}

fun ZCRMVOCDashboardComponent.isColumn(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.COLUMN
}

fun ZCRMVOCDashboardComponent.isBarStacked(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BAR_STACKED
}

fun ZCRMVOCDashboardComponent.isColumnStacked(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.COLUMN_STACKED
}

fun ZCRMVOCDashboardComponent.isMultiSankey(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.MULTI_FLOW_SANKEY
}

fun ZCRMVOCDashboardComponent.isBarGrouping(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BAR_GROUPING
}

fun ZCRMVOCDashboardComponent.isColumnGrouping(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.COLUMN_GROUPING
}

fun ZCRMVOCDashboardComponent.isPie(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.PIE
}

fun ZCRMVOCDashboardComponent.isHeatMap(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.HEATMAP
}

fun ZCRMVOCDashboardComponent.isDialMeter(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.DIAL_METER
}

fun ZCRMVOCDashboardComponent.isDonut(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.DONUT
}

fun ZCRMVOCDashboardComponent.isMarimekkko(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.MARIMEKKO
}

fun ZCRMVOCDashboardComponent.isWaterFall(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.WATERFALL
}

fun ZCRMVOCDashboardComponent.isCumulativeColumn(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.CUMULATIVE_COLUMN
}

fun ZCRMVOCDashboardComponent.isBasicKPI(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.KPI &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BASIC
}

fun ZCRMVOCDashboardComponent.isHorizontalStripKPI(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.KPI &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.HORIZONTAL_STRIP
}

fun ZCRMVOCDashboardComponent.isMultiKPI(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.MULTI_KPI
}

fun ZCRMVOCDashboardComponent.isStandardTable(): Boolean {
    return if (type == ZCRMVOCDashboardComponent.ChartType.TABLE) {
        // Any table with more than one sub component counts as standard, whatever its
        // visualization type.
        componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.STANDARD
                || subComponents != null && subComponents!!.size > 1
    } else {
        false
    }
}

/**
 * Requires subComponents to be null, so a basic table with one sub component is neither basic nor
 * standard.
 */
fun ZCRMVOCDashboardComponent.isBasicTable(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.TABLE &&
            componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.BASIC &&
            subComponents == null
}

fun ZCRMVOCDashboardComponent.isWordCloud(): Boolean {
    return componentProperties?.visualizationType == ZCRMVOCDashboardComponent.VisualizationType.WORD_CLOUD
}

fun ZCRMVOCDashboardComponent.isContainer(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.CONTAINER
}

fun ZCRMVOCDashboardComponent.isCohort(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.COHORT
}

fun ZCRMVOCDashboardComponent.isBubblePieQuadrant(): Boolean {
    return type == ZCRMVOCDashboardComponent.ChartType.BUBBLEPIE_QUADRANT
}

fun ZCRMVOCDashboardComponent.getXAxisLabel(): String {
    // Marimekko keeps its group-by on the first sub component, not on the component itself.
    return if (isMarimekkko()) {
        val groupBy = subComponents?.firstOrNull()?.groupBy?.get(0)
        getAxisLabel(groupBy, subQueryComponents)
    } else {
        val groupBy = this.groupBy?.get(0)
        getAxisLabel(groupBy, subQueryComponents)
    }
}

fun ZCRMVOCDashboardComponent.getYAxisLabel(): String {
    // Marimekko reads the aggregate from the first sub component; a missing aggregate, field or
    // label gives "".
    if (isMarimekkko()) {
        val aggregateFunction = subComponents?.firstOrNull()?.aggregateFunctions?.get(0)
        return aggregateFunction?.field?.label ?: return ""
    } else if (isBubblePieQuadrant()) {
        // Bubble pie quadrants plot the second group-by on the Y axis, not an aggregate.
        return getAxisLabel(groupBy?.get(1), subQueryComponents)
    } else {
        val aggregateFunction = aggregateFunctions?.get(0)
        return aggregateFunction?.field?.label ?: return ""
    }
}

fun ZCRMVOCDashboardComponent.hasToolTipData(): Boolean {
    // A null subComponents list counts as false, so the component's own tooltip elements are
    // checked too.
    return subComponents?.any { it.tooltipElements != null } == true || tooltipElements != null
}

private fun getAxisLabel(
    groupBy: ZCRMVOCDashboardComponent.GroupBy?,
    subQueryComponent: List<ZCRMVOCDashboardComponent.SubComponent>?
): String {
    // A null group-by gives "".
    groupBy?.let {
        return when (it.type) {
            ZCRMVOCDashboardComponent.GroupByType.FIELD -> {
                groupBy.field?.label ?: ""
            }
            ZCRMVOCDashboardComponent.GroupByType.FORMULA -> {
                groupBy.formula?.label ?: ""
            }
            ZCRMVOCDashboardComponent.GroupByType.BUCKET -> {
                groupBy.bucket?.label ?: ""
            }
            ZCRMVOCDashboardComponent.GroupByType.SUBQUERY_FIELD -> {
                // Resolve the label from the first sub query component at the referenced index
                when (groupBy.subQueryField?.attribute) {
                    ZCRMVOCDashboardComponent.QueryAttribute.GROUP_BY -> {
                        // Recurses with null sub query components, so a sub query group-by that
                        // itself refers to a sub query field resolves to "" and recursion stops
                        // after one level.
                        getAxisLabel(
                            subQueryComponent?.get(0)
                                ?.groupBy?.get(groupBy.subQueryField?.index ?: 0), null
                        )
                    }
                    ZCRMVOCDashboardComponent.QueryAttribute.AGGREGATE_FUNCTIONS -> {
                        subQueryComponent?.get(0)
                            ?.aggregateFunctions?.get(groupBy.subQueryField?.index ?: 0)
                            ?.field?.label ?: ""
                    }
                    else -> {
                        return ""
                    }
                }
            }
            // Comparison fields take the label from the field, the same way FIELD does.
            ZCRMVOCDashboardComponent.GroupByType.COMPARISON_FIELD -> {
                groupBy.field?.label ?: ""
            }
            else -> {
                return ""
            }
        }
    }
    return ""
}
