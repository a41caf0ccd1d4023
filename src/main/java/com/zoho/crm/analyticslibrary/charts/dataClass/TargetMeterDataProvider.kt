/*
 * Turns a ZCRMDashboardComponent into chart-ready data for target-meter charts: dial gauges,
 * traffic lists, bars with targets and multiple bars. The companion's create checks the component
 * with isValid and only then constructs the provider and runs prepare, which picks one builder by
 * chart type. Each builder fills shared mutable state (series, y and target values, plot bands, a
 * value-to-label map and a JavaScript formatter body in script), and the getters hand out those
 * same collections afterwards. prepare opens the formatter function and each builder closes it, so
 * prepare should run once, before any getter is read, since every call appends again.
 */
package com.zoho.crm.analyticslibrary.charts.dataClass

import android.content.Context

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.HIChartType
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent

import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale

/**
 * Instances come from create, which builds one and calls prepare on it before returning it.
 */
class TargetMeterDataProvider(
    mContext: Context,
    component: ZCRMDashboardComponent
) : DataProvider(component) {
    private val context = mContext

    /**
     * Read during construction, so component.j() must hold at least one entry even before prepare
     * runs; only addMultipleBarData reads it.
     */
    private val verticalGroupings = component.j()[0].h()
    private val targetValues = arrayListOf<Double>()
    private val yValues = arrayListOf<Double>()
    /**
     * Filled only by addSegments, so it stays empty for every type except TRAFFIC_LIST.
     */
    private val plotBands = arrayListOf<HashMap<PlotbandKey, Any>>()
    /**
     * Holds lists of different element types, added in a fixed order per builder; the order, not a
     * key, tells the lists apart.
     */
    private val series = arrayListOf<Any>()
    private val groupNames = arrayListOf<String>()
    private var aggregateLabel = ""
    private var groupingColumnName : String? = null
    private val groupLabels = hashMapOf<String, String>()
    private var groupingKey : String? = null
    /**
     * Writing an equal key again replaces the earlier label, so later steps can overwrite a label
     * set earlier for the same value.
     */
    private val valueVsLabel = hashMapOf<Number, String>()
    // Body of the JavaScript label formatter function
    private val script = StringBuilder()
    /**
     * Set only on the dial gauge and traffic list paths; it stays 0.0 for the bar types.
     */
    private var maxValue = 0.0
    private var isCurrency = false

    /**
     * Prepares the dial gauge and traffic list data: the max value, the target
     * and y values, and a formatter script that maps axis values to their labels.
     */
    private fun addDialGaugeData(type: HIChartType) {
        // target stays 0.0 throughout: it is the y value used when the aggregate is null, and the
        // key that receives the formatted first label below.
        var target: Double = 0.0
        var marker: Double = 0.0
        // Only the first entry of component.l() is read, so a non-null list must also be
        // non-empty.
        if (component.l() != null) {
            marker = component.l()!![0].c().c().toDouble()
            valueVsLabel[marker] = component.l()!![0].c().b()
        }

        // isValid requires a non-empty component.j()[0].i() for both types routed here, so the !!
        // and [0] hold for them.
        val aggregate = component.j()[0].i()!![0]
        val aggregateValue = aggregate.c()?.toDouble()
        aggregateValue?.let { valueVsLabel[aggregateValue] = aggregate.b() }

        // All three inner branches add the marker as target and the aggregate as y; only maxValue
        // differs and ends up as the larger of the two. Marker 100 and aggregate 80 give max 100;
        // marker 50 and aggregate 80 give max 80.
        if (type == HIChartType.DIAL_GAUGE_MAX_VALUE) {
            if (aggregate.c() == null) {
                maxValue = marker
                targetValues.add(marker)
                yValues.add(target)
            } else {
                if (marker > aggregate.c()!!) {
                    maxValue = marker
                    targetValues.add(marker)
                    yValues.add(aggregate.c()!!)
                } else if (marker < aggregate.c()!!) {
                    maxValue = aggregate.c()!!
                    targetValues.add(marker)
                    yValues.add(aggregate.c()!!)
                }else{
                    maxValue = marker
                    targetValues.add(marker)
                    yValues.add(aggregate.c()!!)
                }
            }
        } else {
            // For TRAFFIC_LIST the marker becomes the gauge maximum, and targetValues stays empty
            // on this path.
            addSegments(marker)
        }

        // keys.first() and keys.last() follow HashMap iteration order, not insertion order. When
        // the map is empty, which happens here if there is no marker and the aggregate value is
        // null, the target first gets a "0" label.
        if (valueVsLabel.isEmpty()) valueVsLabel[target] = "0"
        // Overwrites any existing 0.0 entry, because target is 0.0.
        valueVsLabel[target] = CommonUtils.formatLabel(context, valueVsLabel[valueVsLabel.keys.first()]!!, "0")
        // The formatter labels only two axis values, 0.0 and maxValue. Map.get compares numbers
        // exactly, so any other tick gets undefined.
        script.append("var map = new Map(); ")
        script.append(
            "map.set(0.0 , '" + escapeJsString(CommonUtils.formatLabel(
                context,
                valueVsLabel[valueVsLabel.keys.last()]!!,
                "0.0"
            )) + "' ); "
        )
        // maxValue is joined in through Kotlin's Double.toString, giving text such as 100.0 or,
        // for large values, 1.0E7, which JavaScript also reads as a number.
        script.append(
            "map.set( " + maxValue + " , '" + escapeJsString(CommonUtils.formatLabel(
                    context,
                    valueVsLabel[valueVsLabel.keys.first()]!!,
                    maxValue.toString()
                )) + "' ); "
        )
        // Closes the function that prepare opened.
        script.append("return map.get(this.value) ; } ")
    }

    /**
     * Prepares the multiple bar data: the y value and marker target of each group,
     * the series, and a formatter script that maps values to their labels.
     */
    private fun addMultipleBarData() {


        (script.append("var map = new Map(); "))
        // Kept index-aligned with groupNames: groupNames holds formatted names, valueList the raw
        // c() values. Markers are matched against valueList, vertical groupings against
        // groupNames.
        val valueList = arrayListOf<String>()
        // With no grouping, one group named with the entireOrg string stands for the whole chart.
        if (component.j().isNotEmpty() && component.j()[0].d().isNotEmpty()) {
            this.groupingColumnName = component.j()[0].d()[0].f()
            this.groupingKey = component.j()[0].d()[0].e()
            // Entries whose b() is null are skipped in all three collections, so groupNames and
            // valueList stay the same length and aligned.
            component.j()[0].d()[0].b()?.forEach {
                if(it.b()!=null){
                    groupNames.add(CommonUtils.formatGroupName(it.b()!!))
                    valueList.add(it.c())
                    groupLabels[it.b()!!] = it.c()
                }

            }
        } else {
            groupNames.add(context.getString(R.string.entireOrg))
            valueList.add(context.getString(R.string.entireOrg))
        }

        // Shadows the field; the field is reached as this.yValues below. Groups with no matching
        // vertical grouping keep 0.
        val yValues = Array(groupNames.size) { 0 as Number }
        verticalGroupings.forEach {
            // indexOf returns the first match, so when two formatted group names are equal, both
            // values land on the first index.
            if (groupNames.contains(it.d())) {
                val axisIndex = groupNames.indexOf(it.d())
                yValues[axisIndex] = it.b()[0].c() ?: 0.0
                valueVsLabel[it.b()[0].c() ?: 0.0] = it.b()[0].b()
                (script.append("map.set( " + it.b()[0].c() + " , '" + escapeJsString(it.b()[0].b()) + "' ); "))
            }
        }

        val multiMarkers = Array(groupNames.size) { 0 as Number }
        if (component.l() != null) {
            val markers = component.l()!!
            // A single marker is copied to every group. Otherwise each marker goes to the index
            // where valueList matches its b(), and unmatched groups keep 0.
            if (markers.size == 1) {
                for (index in groupNames.indices) {
                    multiMarkers[index] = markers[0].c().c().toDouble()
                    valueVsLabel[markers[0].c().c().toDouble()] = markers[0].c().b()
                }
            } else {
                markers.forEach {
                    if (valueList.contains(it.b())) {
                        val axisIndex = valueList.indexOf(it.b())
                        multiMarkers[axisIndex] = it.c().c().toDouble()
                        valueVsLabel[it.c().c().toDouble()] = it.c().b()
                    }
                }
            }
        }
        // For this type, series gets three entries: the markers, then one y/target map per group,
        // then one outer bound per group.
        series.add(Arrays.asList(multiMarkers))

        val firstSeries = ArrayList<HashMap<String, Number?>>()
        // When groupNames is empty, 0..-1 is an empty range and no points are added.
        for (index in 0..groupNames.size - 1) {
            val map = hashMapOf<String, Number?>()
            map["y"] = yValues[index]
            map["target"] = multiMarkers[index]
            firstSeries.add(map)
            this.yValues.add(yValues[index].toDouble())
            targetValues.add(multiMarkers[index].toDouble())
        }
        series.add(firstSeries)

        // Adds 10 percent headroom: markers 100 and 50 with y values 80 and 120 give 120, then
        // 132.
        var unitValue = findMax(multiMarkers.plus(yValues))
        unitValue += (unitValue * 10) / 100

        // The same bound is repeated once per group.
        val outerSeries = ArrayList<Double?>()
        groupNames.forEach { _ ->
            outerSeries.add(unitValue)
        }
        series.add(outerSeries)

        // keys.last() needs at least one label in the map and throws on an empty map. Its label is
        // stored under 0.0, replacing any earlier zero entry.
        val zeroLabel = CommonUtils.formatLabel(context, valueVsLabel[valueVsLabel.keys.last()]!!, "0.0")
        valueVsLabel[0.0] = zeroLabel
        (script.append("map.set("+ 0.0 + " , '" + escapeJsString(zeroLabel) + "' ); "))
        (script.append("return map.get(this.y) ; } "))
    }

    /**
     * Prepares the single bar data: the group name, the marker target and
     * the aggregate value, and a formatter script returning the formatted aggregate.
     */
    private fun addTrafficData() {
        val valueList = arrayListOf<String>()
        if (component.j().isNotEmpty() && component.j()[0].d().isNotEmpty()) {
           // A grouping column name containing "owner", compared after English-locale lowercasing,
           // shows the users string instead of the grouping name.
           if(component.j()[0].d()[0].f() != null && component.j()[0].d()[0].f()!!.lowercase(Locale.ENGLISH).contains("owner")){
                valueList.add(context.getString(R.string.users))
                groupNames.add(context.getString(R.string.users))
            }else{
                val groupName = CommonUtils.formatGroupName(component.j()[0].d()[0].e())
                valueList.add(groupName)
                groupNames.add(groupName)
            }
        } else {
            groupNames.add(context.getString(R.string.entireOrg))
            valueList.add(context.getString(R.string.entireOrg))
        }

        // aggregateLabel is set only on this path; for other types the getter returns an empty
        // string.
        if (component.j()[0].b().isNotEmpty()) aggregateLabel = component.j()[0].b()[0].c()

        var aggregateValue = 0.0
        val map = hashMapOf<String, Number>()
        if (component.l() != null) {
            // isValid lets BAR through only with exactly one entry in component.l(), so that entry
            // is the target here.
            aggregateValue = component.l()!![0].c().c().toDouble()
        }
        series.add(Arrays.asList(aggregateValue))
        valueVsLabel[aggregateValue] = if (component.l()!= null) component.l()!![0].c().b() else "0.0"
        map["target"] = aggregateValue
        targetValues.add(aggregateValue)

        var label = 0.0
        // With no usable value, the point stays at 0.0 and labelled "0". If the target is also
        // 0.0, that label replaces the target's label.
        if (component.j().isNotEmpty() && component.j()[0].i() != null) {
            if (component.j()[0].i()!![0].c() != null) {
                label = component.j()[0].i()!![0].c()!!
                valueVsLabel[label] = component.j()[0].i()!![0].b()
            }else{
                valueVsLabel[0.0] = "0"
            }
        }else{
            valueVsLabel[0.0] = "0"
        }

        map["y"] = label
        this.yValues.add(label)
        series.add(arrayListOf(map))

        // The outer bound is the larger of point and target plus 10 percent: point 80 and target
        // 100 give 110.
        val max = Math.max(label, aggregateValue)
        val secondUnitValue = max + (max * 10) / 100
        series.add(arrayListOf(secondUnitValue))
        // The "" default covers a missing key, so the !! holds in that case.
        val sharedPreferences = context.getSharedPreferences("themePref", Context.MODE_PRIVATE)
        val defaultCurrency = sharedPreferences.getString("localeCurrency", "")!!
        // The same number is formatted in both branches; the script returns one fixed string
        // whatever value it is called for.
        val formattedValue = CommonUtils.formatNumber(context, label)

        if(isCurrency){
            script.append("return '" + escapeJsString(defaultCurrency) + " '+ '" + escapeJsString(CommonUtils.formatNumber(context, label)) +"' ; } ")
        }else{
            script.append("return '" + escapeJsString(formattedValue) + "' ; } ")
        }
    }

    private fun escapeJsString(value: String): String {
        val out = StringBuilder(value.length)
        for (ch in value) {
            when (ch) {
                '\\' -> out.append("\\\\")
                '\'' -> out.append("\\'")
                '"' -> out.append("\\\"")
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                '<' -> out.append("\\u003C")
                '>' -> out.append("\\u003E")
                '\u2028' -> out.append("\\u2028")
                '\u2029' -> out.append("\\u2029")
                else -> if (ch < ' ') out.append(String.format(Locale.ENGLISH, "\\u%04X", ch.code)) else out.append(ch)
            }
        }
        return out.toString()
    }

    /**
     * Sets the max value and adds the aggregate value to the series.
     *
     * Plot bands are fetched from the segment range, and their values
     * are calculated based on the provided percentages.
     */
    private fun addSegments(value: Double) {
        maxValue = value
        component.o()?.forEach { range ->
            val plotBand = HashMap<PlotbandKey, Any>()
            // Only a leading # is stripped from the colour.
            plotBand[PlotbandKey.COLOR] = range.b().removePrefix("#")
            plotBand[PlotbandKey.FROM] = (range.d().removeSuffix("%").toDouble()) * value / 100
            plotBand[PlotbandKey.TO] = (range.c().removeSuffix("%").toDouble()) * value / 100
            plotBands.add(plotBand)
        }

        val aggregate = component.j()[0].i()!![0]
        // The drawn value is clamped to the range 0 to max, while yValues keeps the raw aggregate.
        // An aggregate of exactly 0.0 is drawn as 0.
        if (aggregate.c() == null) {
            series.add(arrayListOf(0))
            yValues.add(0.0)
        } else if (aggregate.c()!! < 0) {
            series.add(arrayListOf(0))
            yValues.add(aggregate.c()!!)
        } else if (aggregate.c()!! >= 0.0 && aggregate.c()!! <= value) {
            // toLong truncates the drawn value, so 45.7 is drawn as 45, while yValues keeps 45.7.
            series.add(arrayListOf(aggregate.c()!!.toLong()))
            yValues.add(aggregate.c()!!)
        } else {
            series.add(arrayListOf(value))
            yValues.add(aggregate.c()!!)
        }
    }

    /**
     * Starts from 0.0, so an array of only negative numbers, or an empty one, yields 0.0.
     */
    private fun findMax(numbers: Array<Number>): Double {
        var max = 0.0
        numbers.forEach {
            if (max < it.toDouble()) {
                max = it.toDouble()
            }
        }
        return max
    }

    override fun prepare() {
        // Maps component.p() to the chart type that selects the builder below.
        val type = HIChartType.fromComponentType(component.p())
        if(component.j()[0].b().isNotEmpty()){
            // Must be set before the builders run, since addTrafficData reads isCurrency.
            isCurrency = component.j()[0].b()[0].e() == "Currency"
        }

        (script.append("function () { "))
        // Any type other than the three named here goes to addTrafficData; of the types isValid
        // accepts, that is BAR.
        when(type){
            HIChartType.DIAL_GAUGE_MAX_VALUE, HIChartType.TRAFFIC_LIST ->{
                addDialGaugeData(type)
            }
            HIChartType.MULTIPLE_BAR ->{
                addMultipleBarData()
            }
            else ->{
                addTrafficData()
            }
        }
    }

    fun getAggregateColumnLabel(): String {
        return aggregateLabel
    }
    fun getGroupingColumnName(): String? {
        return groupingColumnName
    }
    fun getGroupingKeyName(): String? {
        return groupingKey
    }

    /**
     * This getter and the ones below return the same mutable instances the builders filled, so a
     * caller's changes show up in later reads.
     */
    fun getScriptBuilder(): StringBuilder {
        return script
    }

    fun getGroupLabelMap(): HashMap<String, String> {
        return groupLabels
    }

    fun getMaxValueProperty() : Double{
        return maxValue
    }

    fun getPlotBandList() : ArrayList<HashMap<PlotbandKey, Any>>{
        return plotBands
    }

    fun getSeriesList() : ArrayList<Any>{
        return series
    }

    fun getYValueList():ArrayList<Double> {
        return yValues
    }

    fun getTargetValueList(): ArrayList<Double> {
        return targetValues
    }

    fun getValueLabelMap():HashMap<Number,String>{
        return valueVsLabel
    }

    fun getGroupNameList():ArrayList<String>{
        return groupNames
    }

    fun isCurrency(): Boolean {
        return isCurrency
    }

    companion object {
        enum class PlotbandKey {
            COLOR, FROM, TO
        }

        /**
         * True when the first d() entry has a non-null b() list and component.l() is non-null with
         * a size equal to that list's size or above zero. A null component.l() returns false, and
         * an empty component.j() throws.
         */
        private fun hasGrouping(component: ZCRMDashboardComponent): Boolean {
            if (component.j()[0].d().isNotEmpty()) {
                val vGroupings = component.j()[0].d()[0].b()
                if (vGroupings != null) {
                    val groupingsSize = vGroupings.size
                    val markersSize = component.l()?.size ?: return false
                    return markersSize == groupingsSize || markersSize > 0
                }
            }
            return false
        }

        private fun isValid(component: ZCRMDashboardComponent): Boolean {
            when (component.p()) {
                ZCRMDashboardComponent.Type.DIAL_GAUGE_WITH_MAX_VALUE -> {
                    // A dial gauge needs a non-empty component.j()[0].i() and a non-empty
                    // component.l().
                    if (component.j().isEmpty() || component.j()[0].i() == null || component.j()[0].i()!!.isEmpty() || component.l() == null || component.l()!!.isEmpty())
                        return false
                    return true
                }
                ZCRMDashboardComponent.Type.MULTIPLE_BAR -> {
                    return hasGrouping(component)
                }
                // BAR is valid only with exactly one marker and at least one component. Otherwise it
                // falls through to false.
                ZCRMDashboardComponent.Type.BAR -> if (component.l() != null && component.l()!!.size == 1 && component.j().isNotEmpty()) return true
                ZCRMDashboardComponent.Type.TRAFFIC_LIST -> {
                    // A traffic list needs only a non-empty component.j()[0].i(); component.l()
                    // may be null.
                    if (component.j().isEmpty() || component.j()[0].i() == null || component.j()[0].i()!!.isEmpty())
                        return false
                    return true
                }
                else -> return false
            }
            // Reached only when the BAR check fails.
            return false
        }

        /**
         * Returns null for a component that fails isValid; otherwise returns a provider that has
         * already run prepare.
         */
        fun create(context: Context, component: ZCRMDashboardComponent): DataProvider? {
            return if (isValid(component)) {
                TargetMeterDataProvider(context, component).apply { prepare() }
            } else {
                null
            }
        }
    }
}
