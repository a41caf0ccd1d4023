/*
 * Turns a FunnelData provider's stage labels, per-stage totals and per-segment values into a
 * FunnelChartData for the funnel chart library. Builder.build makes one ZCRMFunnelStage per stage
 * label, colours it from the chart's palette and tags it with its total. It adds segments for
 * SEGMENT and STANDARD types, then wraps everything with an anonymous ZCRMFunnelDataAdaptor. The
 * chart calls back into that adaptor for values, step rates, conversion rates and drop rates.
 * Whole-funnel figures read back the stage tags, while segment figures look values up in
 * funnelData.segmentDataMap by stage label and segment name. calcPercent and getPercentString do
 * the percentage math and text for the adaptor's rate methods, except getStandardFunnelRate, which
 * formats its own.
 */
package com.zoho.crm.analyticslibrary.charts.chartData

import android.content.Context
import android.graphics.Color
import com.zoho.crm.analyticslibrary.charts.builder.data.toLongString
import com.zoho.crm.analyticslibrary.charts.dataClass.FunnelDataProvider.FunnelData
import com.zoho.crm.analyticslibrary.charts.dataClass.FunnelDataProvider.SegmentData
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.charts.funnel.ZCRMFunnelData
import com.zoho.crm.charts.funnel.ZCRMFunnelDataAdaptor
import com.zoho.crm.charts.funnel.ZCRMFunnelSegment
import com.zoho.crm.charts.funnel.ZCRMFunnelStage
import com.zoho.crm.charts.funnel.ZCRMFunnelType
import com.zoho.crm.charts.funnel.ZCRMStandardFunnel
import com.zoho.crm.charts.funnel.basic.ZCRMFunnel
import com.zoho.crm.charts.funnel.standard.FunnelBarDataSet
import java.text.DecimalFormat

/**
 * Only the three constructor properties take part in the generated equals, hashCode and copy, so a
 * copy gets a null segment list and the yellow default colour.
 */
data class FunnelChartData(
    val funnelStageList: ArrayList<ZCRMFunnelStage>,
    val adaptor: ZCRMFunnelDataAdaptor,
    val segmentLabel: String?
) {
    /**
     * Stays null for unsegmented charts; build sets it only when at least one segment was created.
     */
    var funnelSegmentList: ArrayList<ZCRMFunnelSegment>? = null
    /**
     * Fallback colour only; build overwrites it with the first colour of a one-colour palette for
     * the chart.
     */
    var barColor: Int = Color.YELLOW

    object Builder {
        // Percentage of valB relative to valA; 0 when valA is 0
        fun calcPercent(valA: Int, valB: Int): Double {
            return if ((valA == 0) && (valB == 0)) {
                0.0
            } else {
                if (valA != 0) (valB.toDouble() / valA.toDouble()) * 100 else 0.0
            }
        }

        /**
         * Whole numbers go through toLongString; other values get one decimal place, and a percent
         * sign is appended. For 12.5, 12.5 % 12 is 0.5, so it prints 12.5%. When the whole part is
         * 0, the remainder by 0 is NaN and fails the first test, so 0.0 becomes 0% and 0.4 becomes
         * 0.4%.
         */
        fun getPercentString(value: Double): String {
            return "${
                if (value % value.toLong() == 0.0) value.toLongString() else {
                    if (value == 0.0) "0" else DecimalFormat("#0.0").format(value)
                }
            }%"
        }

        fun build(context: Context, zChartId: Long, type: ZCRMFunnelType, funnelData: FunnelData, segmentLabel: String?, title: String): FunnelChartData {
            val stages = ArrayList<ZCRMFunnelStage>()
            val segments = ArrayList<ZCRMFunnelSegment>()
            // Asks for one colour per stage label, so colors[index] is read by the same index as
            // stageLabelList.
            val colors = ZChartStateManager.getInstance().getColorPalette(context, zChartId, funnelData.stageLabelList.size)
            // Each stage's tag holds the second element of its stageTDataMap pair, and the adaptor
            // later reads it back with toString().toInt(), so it must print as an integer. A label
            // missing from the map throws here.
            funnelData.stageLabelList.forEachIndexed { index, label -> stages.add(ZCRMFunnelStage(label, colors[index])); stages.last().tag = funnelData.stageTDataMap[label]!!.second }
            // Only SEGMENT and STANDARD funnels get segments, and a null segment label throws.
            // Other types leave the list empty and so build an unsegmented chart.
            when (type) {
                ZCRMFunnelType.SEGMENT, ZCRMFunnelType.STANDARD -> {
                    funnelData.segmentLabelList.map { label -> segments.add(ZCRMFunnelSegment(label!!)) }
                }
                else -> {
                }
            }
            // The chart library calls these methods on demand, and they close over funnelData and
            // type from this build call.
            val adaptor: ZCRMFunnelDataAdaptor = object : ZCRMFunnelDataAdaptor {
                override fun conversionRateFor(funnel: ZCRMStandardFunnel): ZCRMFunnelData {
                    // Uses the first and last stage totals: 200 and 50 give "25%" with a value of
                    // 25, and any fraction is dropped from the Int value.
                    val percent = calcPercent((funnel.stages.first().tag).toString().toInt(), (funnel.stages[funnel.stages.lastIndex].tag).toString().toInt())
                    return ZCRMFunnelData(getPercentString(percent), percent.toInt())
                }

                override fun dataFor(stage: ZCRMFunnelStage): ZCRMFunnelData {
                    // Shows the stage total both as text and as the number.
                    val value = (stage.tag).toString().toInt()
                    return ZCRMFunnelData(value.toString(), value)
                }

                override fun rateFor(fromStage: ZCRMFunnelStage, toStage: ZCRMFunnelStage): ZCRMFunnelData {
                    // For PATH funnels the percentage becomes the share lost, so 200 to 50 shows
                    // 75% instead of 25%. The number is the drop in count, here 150, for every
                    // type.
                    var percent = calcPercent((fromStage.tag).toString().toInt(), (toStage.tag).toString().toInt())
                    if (type == ZCRMFunnelType.PATH) percent = 100 - percent
                    return ZCRMFunnelData(getPercentString(percent), (fromStage.tag).toString().toInt() - (toStage.tag).toString().toInt())
                }

                // Same first-to-last computation as the standard-funnel overload, for basic
                // funnels.
                override fun conversionRateFor(funnel: ZCRMFunnel): ZCRMFunnelData {
                    val percent = calcPercent((funnel.stages.first().tag).toString().toInt(), (funnel.stages[funnel.stages.lastIndex].tag).toString().toInt())
                    return ZCRMFunnelData(getPercentString(percent), percent.toInt())
                }

                override fun dataFor(stage: ZCRMFunnelStage, segment: ZCRMFunnelSegment): ZCRMFunnelData {
                    var data = 0; var label = "0"
                    // Finds this segment's entry under the stage label. A segment with no entry
                    // there shows "0" and 0, while a stage label absent from segmentDataMap
                    // throws.
                    val pos = getSegmentDataPosition(funnelData.segmentDataMap[stage.label]!!, segment.label)
                    if (pos != null) {
                        data = funnelData.segmentDataMap[stage.label]!![pos].dataValue
                        label = funnelData.segmentDataMap[stage.label]!![pos].dataLabel
                    }
                    return ZCRMFunnelData(label, data)
                }

                // Missing segment entries on either stage count as 0, so a segment that appears
                // only in the later stage gives 0% and a negative difference. Unlike the
                // unsegmented rateFor, PATH funnels are not flipped here.
                override fun rateFor(fromStage: ZCRMFunnelStage, toStage: ZCRMFunnelStage, segment: ZCRMFunnelSegment): ZCRMFunnelData {
                    val fromPos = getSegmentDataPosition(funnelData.segmentDataMap[fromStage.label]!!, segment.label)
                    var fromSegmentData: SegmentData? = null
                    if (fromPos != null) fromSegmentData = funnelData.segmentDataMap[fromStage.label]!![fromPos]
                    val toPos = getSegmentDataPosition(funnelData.segmentDataMap[toStage.label]!!, segment.label)
                    var toSegmentData: SegmentData? = null
                    if (toPos != null) toSegmentData = funnelData.segmentDataMap[toStage.label]!![toPos]
                    val rate = getPercentString(calcPercent(fromSegmentData?.dataValue ?: 0, toSegmentData?.dataValue ?: 0))
                    val valueDiff = (fromSegmentData?.dataValue ?: 0) - (toSegmentData?.dataValue ?: 0)
                    return ZCRMFunnelData(rate, valueDiff)
                }

                // Compares this segment's value in the first and last stage, counting absent
                // entries as 0, and returns the rate text and the first-minus-last difference.
                override fun conversionRateFor(funnel: ZCRMFunnel, segment: ZCRMFunnelSegment): ZCRMFunnelData {
                    val fromPos = getSegmentDataPosition(funnelData.segmentDataMap[funnel.stages.first().label]!!, segment.label)
                    var fromSegmentData: SegmentData? = null
                    if (fromPos != null) fromSegmentData = funnelData.segmentDataMap[funnel.stages.first().label]!![fromPos]
                    val toPos = getSegmentDataPosition(funnelData.segmentDataMap[funnel.stages.last().label]!!, segment.label)
                    var toSegmentData: SegmentData? = null
                    if (toPos != null) toSegmentData = funnelData.segmentDataMap[funnel.stages.last().label]!![toPos]
                    if (fromSegmentData != null && fromSegmentData.dataValue == 0) {
                        if (toSegmentData != null && toSegmentData.dataValue == 0 && fromSegmentData != null) {
                            fromSegmentData.dataValue
                        }
                    }
                    val rate = getPercentString(calcPercent(fromSegmentData?.dataValue?:0, toSegmentData?.dataValue?:0))
                    val valueDiff = (fromSegmentData?.dataValue ?: 0) - (toSegmentData?.dataValue ?: 0)
                    return ZCRMFunnelData(rate, valueDiff)
                }

                // Same computation as the basic-funnel overload above, for standard funnels.
                override fun conversionRateFor(funnel: ZCRMStandardFunnel, segment: ZCRMFunnelSegment): ZCRMFunnelData {
                    val fromPos = getSegmentDataPosition(funnelData.segmentDataMap[funnel.stages.first().label]!!, segment.label)
                    var fromSegmentData: SegmentData? = null
                    if (fromPos != null) fromSegmentData = funnelData.segmentDataMap[funnel.stages.first().label]!![fromPos]
                    val toPos = getSegmentDataPosition(funnelData.segmentDataMap[funnel.stages.last().label]!!, segment.label)
                    var toSegmentData: SegmentData? = null
                    if (toPos != null) toSegmentData = funnelData.segmentDataMap[funnel.stages.last().label]!![toPos]
                    if (fromSegmentData != null && fromSegmentData.dataValue == 0) {
                        if (toSegmentData != null && toSegmentData.dataValue == 0 && fromSegmentData != null) {
                            fromSegmentData.dataValue
                        }
                    }
                    val rate = getPercentString(calcPercent(fromSegmentData?.dataValue?:0,toSegmentData?.dataValue?:0))
                    val valueDiff = (fromSegmentData?.dataValue ?: 0) - (toSegmentData?.dataValue ?: 0)
                    return ZCRMFunnelData(rate, valueDiff)
                }

                // Linear scan that returns the index of the entry whose name matches, or null when
                // no entry does.
                fun getSegmentDataPosition(segmentDataList: ArrayList<SegmentData>, segmentLabel: String): Int? {
                    segmentDataList.forEach {
                        if (it.name == segmentLabel) {
                            return segmentDataList.indexOf(it)
                        }
                    }
                    return null
                }

                override fun overallDropRateFor(funnel: ZCRMFunnel): ZCRMFunnelData {
                    // Complement of the conversion rate: 200 down to 50 gives 75. A first stage of
                    // 0 makes calcPercent return 0, so the drop is 100.
                    val percent = (100-calcPercent((funnel.stages.first().tag).toString().toInt(), (funnel.stages[funnel.stages.lastIndex].tag).toString().toInt()))
                    return ZCRMFunnelData(getPercentString(percent), percent.toInt())
                }

                // Keeps at most one decimal and drops a trailing zero, unlike getPercentString's
                // fixed one decimal.
                private val decimalFormatter = DecimalFormat("#0.#")
                // Rate of a bar against the bar before it. If either side is 0 it returns 0%
                // straight away, so there is no division by zero. For current 1 and previous 3,
                // 33.33 formats as 33.3%.
                override fun getStandardFunnelRate(currentData: FunnelBarDataSet, previousData: FunnelBarDataSet): CharSequence {
                    return if (currentData.value == 0 || previousData.value == 0) {
                        "0%"
                    }
                    else {
                        val percentage = (currentData.value.toDouble() / previousData.value) * 100
                        "${decimalFormatter.format(percentage)}%"
                    }
                }

            }
            val chartData: FunnelChartData
            // Both branches give the same stages, adaptor and bar colour; only the segmented case
            // attaches funnelSegmentList, which is what marks a chart as segmented.
            if (segments.isEmpty()) {
                chartData = FunnelChartData(stages, adaptor, segmentLabel)
                // The bar colour is the first colour of a one-colour palette request, kept apart
                // from the per-stage colours.
                chartData.barColor = ZChartStateManager.getInstance().getColorPalette(context, zChartId, 1).first()
            } else {
                chartData = FunnelChartData(stages, adaptor, segmentLabel)
                chartData.funnelSegmentList = segments
                chartData.barColor = ZChartStateManager.getInstance().getColorPalette(context, zChartId, 1).first()
            }
            return chartData
        }
    }
}
