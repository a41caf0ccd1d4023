@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // createAnnotatedEnumSerializer is internal to kotlinx.serialization

package com.zoho.crm.sdk.android.crud.voc

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer from the entries' serial names; an entry without one is given null.
internal object VisualizationTypeSerializer : () -> KSerializer<ZCRMVOCDashboardComponent.VisualizationType> { override fun invoke(): KSerializer<ZCRMVOCDashboardComponent.VisualizationType> = createAnnotatedEnumSerializer("com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent.VisualizationType", enumValues<ZCRMVOCDashboardComponent.VisualizationType>(), arrayOf("bar", "bar_stacked", "bar_grouping", "column", "column_stacked", "column_grouping", "cumulative_column", "wordcloud", "multi_wordcloud", "heatmap", "single_axis_aggregation", "double_axis_aggregation", "multi_kpi", "spline", "basic", "standard", "advanced", "detailed", "pie", "donut", "marimekko", "waterfall", "dial_gauge", "dial_gauge_with_max_value", "dial_meter", "horizontal_strip", "multi_flow_sankey", null), arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null), null) }
