/*
 * Turns VOC component data into anomaly line charts. Each grouping in the first chunk yields an
 * actual point, a trend point and an anomaly point, which feed up to three line series. build
 * chooses the shape of the result: when the first chunk carries allowedGroups, it makes one chart
 * per value of the first dynamic filter for a drop-down; otherwise it makes one chart from the
 * top-level groupings. getChartData does the per-grouping work and drops any series with no
 * numeric value. getMarkerProperties and getAnomalyLineDataSetOption supply the marker styling, so
 * anomalies appear as markers with no connecting line.
 */
package com.zoho.crm.analyticslibrary.voc.data.chart.builder

import androidx.core.content.ContextCompat
import chart.render.Size2
import chart.renderer.ShapeRenderer
import chart.view.PlotChartView
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataEntry2
import com.zoho.charts.model.data.DataSet2
import com.zoho.charts.model.datasetoption.LineOption
import com.zoho.charts.model.datasetoption.ShapeProperties
import com.zoho.charts.shape.ChartShape
import com.zoho.charts.shape.MarkerShape
import com.zoho.charts.shape.PathShape2
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.common.error.chart.ChartErrorCode
import com.zoho.crm.analyticslibrary.voc.data.chart.model.ErrorChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.MultiChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.SingleChartData
import com.zoho.crm.analyticslibrary.voc.data.chart.model.VOCChartData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCComponentData
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

object AnomalyChartDataBuilder {

    /**
     * Styles the anomaly series as a zero-width line whose renderer draws only the marker
     * sub-shapes, with white-filled markers bordered in the anomaly color, so only the flagged
     * points are visible.
     */
    private fun getAnomalyLineDataSetOption(context: Context): LineOption {
        return LineOption().apply {

            // Draws only the markers of the path, not the line itself
            shapeRenderer = object : ShapeRenderer {
                // Nothing is drawn when the path is disabled; otherwise each sub-shape draws
                // itself with the shared canvas and paint, and the path between the markers is
                // never stroked.
                override fun render(shape: PathShape2?, canvas: Canvas?, paint: Paint?) {
                    if ((shape as PathShape2).isEnabled) {
                        if (shape.subShapes != null) {
                            shape.subShapes.forEach {
                                (it as ChartShape).draw(canvas, paint)
                            }
                        }
                    }
                }
            }
            lineWidth = 0
            mode = LineOption.LineMode.MONOTONE
            setShapeProperties(
                getMarkerProperties(
                    ContextCompat.getColor(
                        context,
                        R.color.anomalyAnomalyColor
                    ),
                    Color.WHITE
                )
            )
        }
    }

    /**
     * Builds up to three series in the order actual, trend, anomaly, reading each grouping's
     * values from the first chunk's dataMap by its key. Index 0 of aggregateData is the actual
     * value and index 1 is the trend; the anomaly point repeats the actual value only when
     * aggregateData has more than two entries. For [100, 90, 1] a grouping gives actual 100, trend
     * 90 and anomaly 100; for [100, 90] the anomaly is NaN, which leaves a gap.
     */
    private fun getChartData(context: Context, componentData: ZCRMVOCComponentData, componentMeta: ZCRMVOCDashboardComponent, grouping: List<ZCRMVOCComponentData.Grouping>): ArrayList<DataSet2> {
        val dataSetList = ArrayList<DataSet2>()
        val actualData = ArrayList<DataEntry2>()
        val trendData = ArrayList<DataEntry2>()
        val anomalyData = ArrayList<DataEntry2>()

        // When allowedGroups is present, the groupings passed in are child groupings, so their
        // labels are taken from the parent grouping that contains them.
        val isMonthsUnavailable = componentData.chunks[0].allowedGroups != null
        // Two colors keyed by the component id: index 0 colors the actual series and index 1
        // colors the trend series.
        val colorPalette =
            ZChartStateManager.getInstance().getColorPalette(context, componentMeta.id, 2)
        grouping.forEach {
            val data =
                (componentData.chunks[0].dataMap[it.key] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.get(
                    0
                )?.value?.toDoubleOrNull()
            // Only an actual value of exactly 0.0 drops the grouping from all three series; a
            // missing or non-numeric value is null, not 0.0, so the grouping stays and becomes a
            // NaN gap.
            if (data == 0.0) {
                return@forEach
            }
            // With allowed groups, the label comes from the parent grouping containing this key
            val label = if (isMonthsUnavailable){
                componentData.chunks[0].groupings.firstOrNull { parent ->
                    parent.groupings?.any { child -> child.key == it.key } == true
                }?.label
            } else {
                it.label
            }
            // Every entry carries the grouping key as a tag, and all three series share the same
            // labels and tags, which keeps their points aligned per grouping.
            actualData.add(DataEntry2(label, (componentData.chunks[0].dataMap[it.key] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.get(0)?.value?.toDoubleOrNull()
                ?: Double.NaN
            ).apply {
                tags.add(it.key)
            })

            val label1 = if (isMonthsUnavailable){
                componentData.chunks[0].groupings.firstOrNull { parent ->
                    parent.groupings?.any { child -> child.key == it.key } == true
                }?.label
            } else {
                it.label
            }
            // The elvis operator binds before the comparison, so a missing aggregateData counts as
            // size 0 and yields NaN.
            anomalyData.add(DataEntry2(label1, if ((componentData.chunks[0].dataMap[it.key] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.size ?: 0 > 2) (componentData.chunks[0].dataMap[it.key] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.get(0)?.value?.toDoubleOrNull()
                ?: Double.NaN else
                Double.NaN).apply {
                    tags.add(it.key)
            })

            val label2 = if (isMonthsUnavailable){
                componentData.chunks[0].groupings.firstOrNull { parent ->
                    parent.groupings?.any { child -> child.key == it.key } == true
                }?.label
            } else {
               it.label
            }
            // Calling get(1) on a one-element aggregateData throws; the catch turns that into NaN,
            // the same result as a missing or unparsable trend value.
            trendData.add(DataEntry2(label2, try {
                (componentData.chunks[0].dataMap[it.key] as ZCRMVOCComponentData.GroupingData?)?.aggregateData?.get(1)?.value?.toDoubleOrNull()
                    ?: Double.NaN } catch (e:Exception){
                Double.NaN
            }
            ).apply {
                tags.add(it.key)
            })
        }
        // A series is only added when it has at least one value
        if (actualData.any {
                !it.y.isNaN()
            }) {
            // The actual and trend lines use width 6, with markers both filled and bordered in
            // their palette color.
            dataSetList.add(DataSet2(actualData, context.getString(R.string.zcrma_actual), PlotChartView.PlotType.LINE).apply {
                options = LineOption().apply {
                    lineWidth = 6
                    mode = LineOption.LineMode.MONOTONE
                    setShapeProperties(getMarkerProperties(colorPalette[0], colorPalette[0]))
                }
                addColor(colorPalette[0])
            })
        }
        if (trendData.any {
                !it.y.isNaN()
            }) {

            dataSetList.add(DataSet2(trendData, context.getString(R.string.zcrma_trend), PlotChartView.PlotType.LINE).apply {
                options = LineOption().apply {
                    lineWidth = 6
                    mode = LineOption.LineMode.MONOTONE
                    setShapeProperties(getMarkerProperties(colorPalette[1], colorPalette[1]))
                }
                addColor(colorPalette[1])
            })
        }
        if (anomalyData.any {
                !it.y.isNaN()
            }) {
            dataSetList.add(DataSet2(anomalyData, context.getString(R.string.zcrma_anomaly), PlotChartView.PlotType.LINE).apply {
                // The anomaly series takes a fixed resource color instead of a palette color, for
                // both its marker border and its dataset color.
                options = getAnomalyLineDataSetOption(context)
                addColor(ContextCompat.getColor(context, R.color.anomalyAnomalyColor))
            })
        }
        return dataSetList

    }

    /**
     * The default radius is 8 dp converted to pixels through the system display density: at
     * densityDpi 480 the factor is 3.0, giving 24 px. That radius becomes both dimensions of the
     * marker offset. A null strokeColor leaves the border color as ShapeProperties sets it.
     */
    private fun getMarkerProperties(strokeColor: Int?, fillColor: Int, radius: Float = (8.0f * (Resources.getSystem().displayMetrics.densityDpi / 160.0f))): ShapeProperties {
        return ShapeProperties().apply {
            style = Paint.Style.FILL_AND_STROKE
            this.fillColor = fillColor
            borderAlpha = 255
            fillAlpha = 255
            strokeColor?.let {
                this.borderColor = it
            }
            this.shapeType = MarkerShape.MarkerType.CIRCLE
            offset = Size2(radius, radius)
        }
    }

    /**
     * Returns a drop-down multi chart when the first chunk has allowedGroups, and a single anomaly
     * chart otherwise. Both paths read only chunks[0], which must exist. Tooltips come from the
     * first chunk's tooltipDataMap, or from an empty map when it is null.
     */
    fun build(context: Context, componentMeta: ZCRMVOCDashboardComponent, componentData: ZCRMVOCComponentData): VOCChartData {
        when {
            componentData.chunks[0].allowedGroups != null -> {
                return MultiChartData.DropDownChartData(
                    componentMeta,
                    (componentData.chunks[0].allowedGroups?.get(0)?.dynamicFilterValues?.get(
                        0
                    )?.groups?.map {
                        // Each group of the first dynamic filter value contributes the value and
                        // label of its first entry, and that pair becomes the drop-down key. If
                        // any link in this chain is null, the chart map is empty.
                        it[0].value to it[0].label
                    }?.associate {
                        // For each pair, the children of all top-level groupings are flattened,
                        // and only those whose value equals the pair's value go to getChartData,
                        // so each option charts its own subset.
                        it to getChartData(
                            context,
                            componentData,
                            componentMeta,
                            componentData.chunks[0].groupings.flatMap { s ->
                                s.groupings.orEmpty()
                            }.filter { gd ->
                                it.first == gd.value
                            }
                        ).let {
                            ChartData(it)
                        }
                    } ?: emptyMap()).mapValues {
                        when {
                            // A chart holding no series is shown as a NoContent error,
                            // while one or more series build an anomaly chart.
                            it.value?.dataSets.isNullOrEmpty() -> {
                                ErrorChartData(componentMeta.id, componentMeta.name, ChartErrorCode.NoContent, componentMeta)
                            }
                            else -> {
                                SingleChartData.AnomalyChartData(
                                    componentMeta.id,
                                    componentMeta,
                                    componentData,
                                    it.value ?: ChartData(),
                                    componentData.chunks[0].tooltipDataMap
                                        ?: HashMap()
                                )

                            }
                        }
                    },
                    null
                )
            }
            else ->{
                // Without allowedGroups, the top-level groupings are charted directly, and an
                // empty series list is still wrapped as an anomaly chart rather than an error.
                val lineChart = getChartData(context, componentData, componentMeta, componentData.chunks[0].groupings)

                val singleLineChartData = SingleChartData.AnomalyChartData(
                    componentMeta.id,
                    componentMeta,
                    componentData,
                    ChartData(lineChart),
                    componentData.chunks[0].tooltipDataMap ?: HashMap()

                )
                return singleLineChartData
            }
        }
    }
}
