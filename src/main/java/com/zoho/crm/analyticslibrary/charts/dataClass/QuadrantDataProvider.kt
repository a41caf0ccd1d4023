/*
 * Builds quadrant-chart data from a dashboard component: axis titles, one point per grouping whose
 * aggregates all have values, names and labels grouped by coordinates, marker limits, and the text
 * of a JavaScript tooltip formatter function. The companion create builds and loads a provider
 * only when the first chunk has groupings, and returns null otherwise or on any exception. load
 * fills a fresh QuadrantData in a fixed order and publishes it through data only if every step
 * succeeds. On failure, data reads null.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context
import android.text.TextUtils

import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import kotlin.math.max
import kotlin.math.min

class QuadrantDataProvider(component: ZCRMDashboardComponent) : DataProvider(component) {

    /**
     * The lateinit titles stay unset when setAxisData returns early, so reading them later throws,
     * which load catches.
     */
    inner class QuadrantData {
        lateinit var xAxisTitle: String
        lateinit var yAxisTitle: String
        lateinit var zAxisTitle: String
        val labels = HashMap<String,String>()
        /**
         * pointNames and pointLabels use the same (x, y) keys and grow together, so index i in
         * both lists refers to the same grouping.
         */
        val pointNames = HashMap<Pair<Double,Double>,ArrayList<String>>()
        val pointLabels = HashMap<Pair<Double,Double>,ArrayList<String>>()
        val script: StringBuilder = StringBuilder()
        val points = ArrayList<HashMap<String,Any>>()
        /**
         * Taken from the marker when one exists, otherwise set by addGroupings to half the largest
         * value.
         */
        var xLimit: Long? = null
        var yLimit: Long? = null
        lateinit var criteriaApiName: String
        lateinit var criteriaLabel: String
    }

    companion object {

        /**
         * A null i() on the first element falls through the elvis to false, as does an empty j().
         */
        private fun hasGroupings(component: ZCRMDashboardComponent) = component.j().isNotEmpty() && component.j()[0].i()?.isNotEmpty() ?: false

        fun create(context: Context, component: ZCRMDashboardComponent) =
                try {
                    if(hasGroupings(component)) {
                        val dataProvider = QuadrantDataProvider(component)
                        dataProvider.load()
                        dataProvider
                    } else null
                } catch (exception: Exception) { null }
    }

    private var quadrant: QuadrantData? = null
    val data: QuadrantData? get() = quadrant

    /**
     * Stops at the first null c(), and an empty list counts as all having values.
     */
    private fun allHaveValues(values: List<ZCRMDashboardComponent.Companion.Aggregate>): Boolean {
        values.forEach {
            if(it.c() == null) return false
        }

        return true
    }

    private fun clearData() {
        quadrant = null
    }

    /**
     * HTML-encodes the text, then escapes backslashes, quotes, line breaks and U+2028/U+2029 so
     * the result can sit inside a single-quoted JavaScript string. For example, a backslash
     * becomes two backslashes. A null value becomes the text "null".
     */
    private fun scriptText(value: Any?): String {
        val encoded = TextUtils.htmlEncode(value.toString())
        val builder = StringBuilder(encoded.length)
        for (ch in encoded) {
            when (ch) {
                '\\' -> builder.append("\\\\")
                '\'' -> builder.append("\\'")
                '"' -> builder.append("\\\"")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '\u2028' -> builder.append("\\u2028")
                '\u2029' -> builder.append("\\u2029")
                else -> builder.append(ch)
            }
        }
        return builder.toString()
    }

    /**
     * Does nothing if d() or b() is empty. A z title is read only when dimensionsCount is 1, and
     * criteriaApiName is set only when f() is non-null.
     */
    private fun setAxisData(data: QuadrantData, dimensionsCount: Int, chartType: ZCRMDashboardComponent.Companion.ComponentChunk) {
        if(chartType.d().isEmpty() || chartType.b().isEmpty()) return
        data.xAxisTitle = chartType.b()[0].c()
        data.yAxisTitle = chartType.b()[1].c()
        if (dimensionsCount == 1) {
            data.zAxisTitle = chartType.b()[2].c()
        }
        chartType.d()[0].f()?.let { data.criteriaApiName = it }
        data.criteriaLabel = chartType.d()[0].e()
    }

    private fun addGroupings(data: QuadrantData, dimensionsCount: Int, groupings: ArrayList<ZCRMDashboardComponent.Companion.VerticalGrouping>) {
        if (groupings.isNotEmpty()) {
            // The bounds start at 0.0, so the range always includes the origin. If every x is
            // negative, maxX stays 0.0 and the default xLimit is 0.
            var maxX = 0.0
            var maxY = 0.0
            var minX = 0.0
            var minY = 0.0
            groupings.forEachIndexed{ position, group ->
                group.f()?.let { data.labels[group.d()] = it }
                if(allHaveValues(group.b())) {
                    val point = HashMap<String, Any>()
                    point["name"] = CommonUtils.formatLabel(group.d())
                    point["x"] = group.b()[0].c() ?: 0.0
                    point["y"] = group.b()[1].c() ?: 0.0
                    if (dimensionsCount == 1) {
                        point["z"] = group.b()[2].c()?:0.0
                    }
                    // Maps each raw value to its escaped display text, so the tooltip can show the
                    // formatted text for a coordinate.
                    data.script.append(" xLabel.set("+ group.b()[0].c()+" , '"+ scriptText(group.b()[0].b()) +"'); ")
                    data.script.append(" yLabel.set("+ group.b()[1].c()+" , '"+ scriptText(group.b()[1].b()) +"'); ")
                    if (dimensionsCount == 1) {
                        data.script.append(" zLabel.set("+ group.b()[2].c()+" , '"+ scriptText(group.b()[2].b()) +"'); ")
                    }
                    data.points.add(point)
                    // Points sharing the same coordinates are collected under one key
                    if (data.pointLabels.containsKey(point["x"].toString().toDouble() to point["y"].toString().toDouble())) {
                        // A grouping whose f() is null still adds a fixed placeholder label, which
                        // keeps the two lists the same length.
                        data.pointNames[point["x"].toString().toDouble() to point["y"].toString().toDouble()]!!.add(group.d())
                        data.pointLabels[point["x"].toString().toDouble() to point["y"].toString().toDouble()]!!.add(group.f() ?: "\${EMPTY}")
                    } else {
                        data.pointNames[point["x"].toString().toDouble() to point["y"].toString().toDouble()] = arrayListOf(group.d())
                        data.pointLabels[point["x"].toString().toDouble() to point["y"].toString().toDouble()] = if(group.f() == null) arrayListOf("\${EMPTY}") else arrayListOf(group.f()!!)
                    }
                    // The cast needs c() to yield a Double. Otherwise it throws, and load discards
                    // the data.
                    minX = min(minX, point["x"] as Double)
                    maxX = max(maxX, point["x"] as Double)
                    minY = min(minY, point["y"] as Double)
                    maxY = max(maxY, point["y"] as Double)
                }
            }

            // Applies only when setMarkerRange set neither limit. For example, maxX 250.0 and maxY
            // 9.0 give limits 125 and 4, because toLong truncates.
            if(data.xLimit == null && data.yLimit == null) {
                data.xLimit = (maxX / 2).toLong()
                data.yLimit = (maxY / 2).toLong()
            }
            if (dimensionsCount == 1) {
                // Closes the function with a return that builds the tooltip HTML. The z line is
                // added only for dimensionsCount 1, matching the zLabel entries above.
                data.script.append(" return '<b> " + scriptText(data.criteriaLabel) + " : '+ this.point.name + '</b> <br>  " + scriptText(data.xAxisTitle) + " : ' + xLabel.get(this.x) + '<br> " + scriptText(data.yAxisTitle) + " : ' + yLabel.get(this.y)" + " + '<br> " + scriptText(data.zAxisTitle) + " : ' +  zLabel.get(this.point.z)" + " ; } ")
            } else {
                data.script.append(" return '<b> " + scriptText(data.criteriaLabel) + " : '+ this.point.name + '</b> <br>  " + scriptText(data.xAxisTitle) + " : ' + xLabel.get(this.x) + '<br> " + scriptText(data.yAxisTitle) + " : ' + yLabel.get(this.y); } ")
            }
        }
    }

    /**
     * Reads only the first element of l(). An x value that does not parse as a Long throws, which
     * load catches.
     */
    private fun setMarkerRange(data: QuadrantData, component: ZCRMDashboardComponent) {
        if(component.l()?.isNotEmpty() == true) {
            component.l()?.get(0)?.b()?.let {
                data.xLimit = it.toString().toLongOrNull()?: throw Exception("Marker X value is not an Integer type.")
            }
            data.yLimit = component.l()!![0].c().c().toLong()
        }
    }

    override fun load() {
        try {
            val data = QuadrantData()

            // Tooltip formatter script; the label maps are filled per point
            data.script.append("function () {   ")
            data.script.append(" var xLabel = new Map(); ")
            data.script.append(" var yLabel = new Map(); ")
            data.script.append(" var zLabel = new Map(); ")
            // Pre-seeds zero so a tooltip for a zero coordinate still finds a text.
            data.script.append(" xLabel.set(0.0 , '0'); ")
            data.script.append(" yLabel.set(0.0 , '0'); ")
            data.script.append(" zLabel.set(0.0 , '0'); ")
            // setAxisData must run before addGroupings, because the closing script reads the
            // titles and criteriaLabel. setMarkerRange must also run first, so the half-maximum
            // default applies only when no marker limit exists.
            setAxisData(data, CommonUtils.getChartType(component.p()), component.j()[0] as ZCRMDashboardComponent.Companion.ComponentChunk)
            setMarkerRange(data, component)
            addGroupings(data, CommonUtils.getChartType(component.p()), (component.j()[0] as ZCRMDashboardComponent.Companion.ComponentChunk).h())
            quadrant = data
        } catch (exception: Exception) {
            AnalyticsLogger.logException(exception)
            // Resets quadrant, so data is null even if an earlier load on this provider had
            // succeeded.
            clearData()
        }
    }
}
