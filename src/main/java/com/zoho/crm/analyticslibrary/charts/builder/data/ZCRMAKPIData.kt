/*
 * Turns a dashboard component's chunks into KPI view data, with one row per chunk. build() lets
 * isDataSufficient pad empty chunks and orders the chunks by a fixed list of six localized names.
 * For each chunk, getData then derives the values and rate text, and getRow wraps them with a
 * color and an icon. The rows end up in zcrmKPIData.
 */
package com.zoho.crm.analyticslibrary.charts.builder.data

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.dataClass.KPIDataProvider.KPIData
import com.zoho.crm.analyticslibrary.charts.state.ZChartStateManager
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent
import com.zoho.crm.analyticslibrary.model.ZCRMBaseComponent.ComponentChunk
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.voc.data.chart.builder.getCustomerTrendsKPIColorPalette
import com.zoho.crm.charts.commons.ZCRMOutcome
import com.zoho.crm.charts.kpi.ZCRMKPIRow
import com.zoho.crm.charts.kpi.ZCRMKPIType
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponent
import java.text.DecimalFormat

class ZCRMAKPIData(val mContext: Context, override val component: ZCRMBaseComponent) :
    ZCRMADataBuilder {
    /**
     * Set only by the private build, so reading it earlier throws.
     */
    internal lateinit var zcrmKPIData: ZCRMAKPIViewData
    private fun getColorBasedOn(name: String): Int {
        return getCustomerTrendsKPIColorPalette(getContextThemeWrapper(mContext), name)
    }

    /**
     * Current is the first aggregate of grouping 0, and previous exists only when there are
     * exactly two groupings.
     */
    private fun getData(
        mContext: Context?,
        chunk: ComponentChunk
    ): KPIData {
        val data = KPIData()
        val currentGrouping = chunk.verticalGroupingList
        val currentData = currentGrouping[0].aggregates[0]
        val previousData =
            if (currentGrouping.size == 2) currentGrouping.get(1).aggregates[0] else null

        data.cLabel = currentData.label
        // The value is truncated through Float, so 12.9 shows as 12, and a null value shows as 0.
        data.cData = currentData.value?.toFloat()?.toInt() ?: 0
        data.pLabel = previousData?.label ?: "0"
        data.pData = previousData?.value?.toString() ?: "0"
        val currentValue = currentData.value ?: 0.0
        val previousValue = previousData?.value
        // Without a previous value, or when both values are zero, the rate stays 0.0 and renders
        // as empty text.
        val rate = if (previousValue != null && (currentValue != 0.0 || previousValue != 0.0)) {
            calculatePercentage(
                currentValue = currentValue,
                previousValue = previousValue
            )
        } else 0.0
        // Only a negative rate sets a color here.
        if (rate < 0) {
            data.rateColor = ZCRMOutcome.NEGATIVE
        }
        // Whole-number rates are shown without a decimal place, a zero rate as an empty text
        data.rate = if (rate == 0.0) {
            ""
        } else {
            // For 12.5, wholeRate is 12 and the remainder is 0.5, giving "12.5%". For 0.4,
            // wholeRate is 0 and the remainder is NaN, so the decimal branch runs. The sign is
            // dropped in both branches and left to rateColor.
            val wholeRate = rate.toLong()
            if (rate % wholeRate == 0.0) "${Math.abs(wholeRate)}%"
            else DecimalFormat("#0.0").format(Math.abs(rate)) + "%"
        }

        return data
    }

    /**
     * Promoter outcomes get the increase image, detractor outcomes get the decrease image, and any
     * other name gets no icon.
     */
    private fun getIconBasedOn(name: String): Drawable? {
        return when (name) {
            mContext.getString(R.string.detractor_to_promoter),
            mContext.getString(R.string.new_promoter), mContext.getString(R.string.continues_to_be_promoter) ->
                ContextCompat.getDrawable(getContextThemeWrapper(mContext), R.mipmap.increase)

            mContext.getString(R.string.promoter_to_detractor),
            mContext.getString(R.string.new_detractor), mContext.getString(R.string.continues_to_be_detractor) ->
                ContextCompat.getDrawable(getContextThemeWrapper(mContext), R.mipmap.decrease)

            else -> null
        }
    }

    /**
     * A null chunk name becomes an empty string for the title, the color lookup and the icon
     * lookup.
     */
    private fun getRow(chunk: ComponentChunk, kpiData: KPIData): ZCRMKPIRow {
        return ZCRMKPIRow(
            chunk.name ?: "",
            kpiData.cLabel,
            kpiData.rate, kpiData.rateColor
        ).also {
            it.backgroundColor = getColorBasedOn(chunk.name ?: "")
            it.comparedToLabel = kpiData.pLabel
            it.comparedToValue = kpiData.pData
            it.icon = getIconBasedOn(chunk.name ?: "")
        }
    }

    /**
     * Unlisted names get index -1 and sort first, and the stable sort keeps ties in their incoming
     * order.
     */
    override fun build(): ZCRMADataBuilder? {
        return if (isDataSufficient()) {
            val components = arrayListOf(
                mContext.getString(R.string.new_promoter),
                mContext.getString(R.string.detractor_to_promoter),
                mContext.getString(R.string.new_detractor),
                mContext.getString(R.string.promoter_to_detractor),
                mContext.getString(R.string.continues_to_be_promoter),
                mContext.getString(R.string.continues_to_be_detractor)
            )
            val sortedChunks = component.chunks.sortedBy {
                components.indexOf(it.name)
            }
            build(mContext, sortedChunks)
        } else null
    }

    /**
     * Pads each chunk that lacks groupings with one "-" grouping holding a 0.0 aggregate, so
     * getData can index it. The chunks are changed in place, and the method always returns true.
     */
    override fun isDataSufficient(): Boolean {
        component.chunks.forEach {
            if (it.verticalGroupingList.isEmpty()) {
                val newCurrent = ZCRMDashboardComponent.Companion.VerticalGrouping()
                newCurrent.label = "-"
                val aggregate = ZCRMDashboardComponent.Companion.Aggregate()
                aggregate.label = "-"
                aggregate.value = 0.0
                newCurrent.aggregates.add(aggregate)
                it.verticalGroupingList = arrayListOf(newCurrent)
            }
        }
        return true
    }

    /**
     * Returns this, so the caller reads the rows from zcrmKPIData.
     */
    private fun build(mContext: Context, chunks: List<ComponentChunk>): ZCRMADataBuilder? {
        val viewData = arrayListOf<ZCRMKPIRow>()
        chunks.forEach {
            viewData.add(getRow(it, getData(mContext, it)))
        }
        zcrmKPIData = ZCRMAKPIViewData(
            viewData,
            ZCRMKPIType.MULTIPLE
        )
        return this
    }

    /**
     * For example, 80 against 100 gives -20.0, while a zero previous value yields a flat 100.0.
     */
    private fun calculatePercentage(currentValue: Double, previousValue: Double): Double {
        if (previousValue == 0.0) return 100.0
        return ((currentValue - previousValue) / previousValue) * 100
    }
}
