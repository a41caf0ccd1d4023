/*
 * Gives each chart a stable, non-overlapping run of palette colours that persists across launches.
 * For a chart id, the palette methods read the chart's stored start index, or assign it the shared
 * counter value, using ComponentChartStateDBHelper. They then push the counter past the colours
 * just used and walk the palette from the start, wrapping with modulo. The three palette variants
 * differ only in their source and output: ints from ZColor.paletteList, ints from the cohort list,
 * or hex strings from mPalette. Each one runs its check, insert and update steps inside
 * synchronized(this) on the singleton, and data-label state is delegated to the helper.
 */
package com.zoho.crm.analyticslibrary.charts.state

import android.content.Context
import android.graphics.Color
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.theme.ZColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboardComponent
import com.zoho.crm.sdk.android.exception.ZCRMException

class ZChartStateManager private constructor() {

    companion object {
        private var instance: ZChartStateManager? = null
        private var palettePosition: Int = 0

        /**
         * Hex strings read by getHIChartColorPalette; changeColors replaces them under the same
         * lock.
         */
        internal var mPalette: List<String> = mutableListOf("#e06055", "#f06292", "#eb80c4", "#8e6cca", "#5491f5", "#44bff8", "#42cde0", "#42b1a7", "#5fd39a", "#96ca5b", "#d1de4d", "#fed729", "#f5bb1f", "#fd825a", "#a17d70",
                "#C062B0", "#02CEC9", "#81ECEC", "#75B8FF", "#ff8751", "#00b98b", "#ff5e93", "#b179de", "#00b8c5", "#63ace7", "#6871ff", "#dd4db5", "#87a3ac", "#ff8084")

        internal val mDialPalette = intArrayOf(Color.parseColor("#f14949"), Color.parseColor("#f16b6c"),
                Color.parseColor("#e89d25"), Color.parseColor("#6dc9a1"), Color.parseColor("#3fb984"), Color.parseColor("#12AA67"))

        /**
         * The single instance returned here is also the lock held by the palette methods and by
         * changeColors.
         */
        fun getInstance(): ZChartStateManager {
            if (instance == null) {
                instance = ZChartStateManager()
            }
            return instance!!
        }
    }

    /**
     * Gives fixed theme colours for four trend labels and returns null otherwise, so
     * getVocChartColor falls back to the palette.
     */
    private fun getCustomerTrendColor(context: Context, value: String): Int? {
        when (value) {
            "New Detractor" -> return context.contextThemeWrapper.getColor(R.color.newDetractor)
            "Promoter to Detractor" -> return context.contextThemeWrapper.getColor(R.color.promoterToDetractor)
            "Detractor to Promoter" -> return context.contextThemeWrapper.getColor(R.color.detractorToPromoter)
            "New Promoter" -> return context.contextThemeWrapper.getColor(R.color.newPromoter)
            else -> {
            }
        }

        return null
    }

    /**
     * Gives fixed theme colours for three sentiment labels and returns null otherwise, letting the
     * caller use the palette instead.
     */
    private fun getSentimentColor(context: Context, value: String): Int? {
        when (value) {
            "Negative" -> return context.contextThemeWrapper.getColor(R.color.voc_negative_red_color)
            "Positive" -> return context.contextThemeWrapper.getColor(R.color.voc_positive_green_color)
            "Neutral" -> return context.contextThemeWrapper.getColor(R.color.voc_neutral_yellow_color)
            else -> {
            }
        }

        return null
    }

    /**
     * Copies the list into a new ArrayList, so later edits to the caller's list do not change
     * mPalette.
     */
    fun changeColors(palette: List<String>) {
        synchronized(this) {
            mPalette = palette.toCollection(ArrayList())
        }
    }

    /**
     * Removes every stored start index and data-label state, so the counter starts again from 0.
     */
    fun clearCache(context: Context) {
        ComponentChartStateDBHelper.getInstance(context).clearData()
    }

    /**
     * Returns null when ZColor.cohortPaletteList is null. Otherwise it matches getColorPalette,
     * except that an entry parseColor rejects becomes -1.
     */
    fun getCohortColorPalette(context: Context, zChartId: Long, count: Int): List<Int>? {
        val paletteList = ZColor.cohortPaletteList

        if (paletteList != null) {
            val dbHelper = ComponentChartStateDBHelper.getInstance(context)
            synchronized(this) {
                val colorIndexList = ArrayList<Int>()
                // Seed the counter at 0 the first time, because updateNextStartIndex only changes
                // an existing row.
                if (!dbHelper.isNextIndexAvailable()) {
                    dbHelper.insertNextStartIndex(0)
                }
                // A known chart reuses its stored start so its colours stay the same, while a new
                // chart takes the current counter value.
                val startIndex = if (dbHelper.isStartIndexAvailable(zChartId)) {
                    dbHelper.getStartIndex(zChartId)!!
                } else {
                    val colorIndex = dbHelper.getNextStartIndex()
                    dbHelper.insertZChart(zChartId, colorIndex)
                    colorIndex
                }

                // This also runs for known charts, but never moves the counter back. Example:
                // start 3 with count 4 sets the counter to at least 7.
                dbHelper.updateNextStartIndex(maxOf(dbHelper.getNextStartIndex(), startIndex + count))

                var color: Int
                var nextColorIndex = startIndex

                // Example: with a palette of 5, start 3 and count 4 walk indices 3, 4, 0, 1.
                for (i in 0 until count) {
                    color = try {
                        Color.parseColor(paletteList[nextColorIndex % paletteList.size])
                    } catch (e: IllegalArgumentException) {
                        -1
                    }

                    nextColorIndex = ++nextColorIndex % paletteList.size
                    colorIndexList.add(color)
                }

                return colorIndexList
            }
        }

        return null
    }

    internal fun getColorBasedOn(id: Int): Int {
        return when (id) {
            1 -> Color.parseColor("#3EA953") //Green
            2 -> Color.parseColor("#EA4435") //Red
            3 -> Color.parseColor("#F6BC08") //Yellow
            4 -> Color.parseColor("#5491f5") //Blue color
            5 -> Color.parseColor("#1E8032") //Dark Green
            6 -> Color.parseColor("#45B95C") //Medium Green
            7 -> Color.parseColor("#5FD69A") //Light Green
            8 -> Color.parseColor("#EA4336") //Red
            9 -> Color.parseColor("#FF6969") //Light Red
            10 -> Color.parseColor("#FF9090") //Red Pink
            11 -> Color.parseColor("#F8FFF8") //Green White
            12 -> Color.parseColor("#FFF8F8") //Red White
            else -> Color.parseColor("#3EA953") //Green
        }
    }

    fun getColorPalette(context: Context, zChartId: Long, count: Int): List<Int> {
        val dbHelper = ComponentChartStateDBHelper.getInstance(context)
        synchronized(this) {
            val colorIndexList = ArrayList<Int>()
            if (!dbHelper.isNextIndexAvailable()) {
                dbHelper.insertNextStartIndex(0)
            }

            // Same lookup as the cohort variant: reuse the chart's stored start, or give a new
            // chart the counter value.
            val startIndex = if (dbHelper.isStartIndexAvailable(zChartId)) {
                dbHelper.getStartIndex(zChartId)!!
            } else {
                val colorIndex = dbHelper.getNextStartIndex()
                dbHelper.insertZChart(zChartId, colorIndex)
                colorIndex
            }

            // Raising the counter to at least start + count stops the next new chart from reusing
            // these entries.
            dbHelper.updateNextStartIndex(maxOf(dbHelper.getNextStartIndex(), startIndex + count))

            var color: Int
            var nextColorIndex = startIndex

            for (i in 0 until count) {
                // The modulo on both the index and the increment keeps nextColorIndex inside the
                // palette when count exceeds its size.
                color = Color.parseColor(ZColor.paletteList[nextColorIndex % ZColor.paletteList.size])
                nextColorIndex = ++nextColorIndex % ZColor.paletteList.size
                colorIndexList.add(color)
            }

            return colorIndexList
        }
    }

    /**
     * Unlike the helper's own default, a component with no stored row reads as ENABLED here.
     */
    @Throws(ZCRMException::class)
    fun getDataLabelState(context: Context, componentId: Long): DataLabelsState {
        return ComponentChartStateDBHelper.getInstance(context)
                .getDataLabelState(componentId, DataLabelsState.ENABLED)
    }

    fun getHIChartColorPalette(context: Context, zChartId: Long, count: Int): ArrayList<String> {
        val dbHelper = ComponentChartStateDBHelper.getInstance(context)
        synchronized(this) {
            val colorIndexList = ArrayList<String>()
            if (!dbHelper.isNextIndexAvailable()) {
                dbHelper.insertNextStartIndex(0)
            }

            val startIndex = if (dbHelper.isStartIndexAvailable(zChartId)) {
                dbHelper.getStartIndex(zChartId)!!
            } else {
                val colorIndex = dbHelper.getNextStartIndex()
                dbHelper.insertZChart(zChartId, colorIndex)
                colorIndex
            }

            dbHelper.updateNextStartIndex(maxOf(dbHelper.getNextStartIndex(), startIndex + count))


            var nextColorIndex = startIndex

            for (i in 0 until count) {
                // Example: the default 29-entry mPalette with start 27 and count 3 gives entries
                // 27, 28 and 0.
                val color = mPalette[nextColorIndex % mPalette.size]

                nextColorIndex = ++nextColorIndex % mPalette.size
                colorIndexList.add(color)
            }

            // Avoid the last color repeating the first one
            if (colorIndexList.size > 0 && colorIndexList.first() == colorIndexList.get(colorIndexList.size - 1)) {
                // Example: start 0 and count 30 give indices 0 to 28 and then 0 again. That last 0
                // is swapped for index 1, where nextColorIndex already points. With count 1 the
                // single entry always matches itself, so it becomes the following palette entry.
                // The counter was raised by count alone.
                colorIndexList.removeAt(colorIndexList.size - 1)
                val color = mPalette[nextColorIndex % mPalette.size]
                nextColorIndex = ++nextColorIndex % mPalette.size
                colorIndexList.add(color)
            }
            return colorIndexList
        }
    }

    fun getVocChartColor(
        context: Context,
        id: Long,
        colorPalette: ZCRMVOCDashboardComponent.ColorPalette,
        value: String,
        offset: Int = 0
    ): Int {

        // A palette fallback asks for offset + 1 colours and keeps the last, which is the entry at
        // start + offset. Example: start 5 with offset 2 gives entry 7 modulo the palette size. It
        // also raises the counter to at least start + offset + 1.
        val color = when (colorPalette) {
            ZCRMVOCDashboardComponent.ColorPalette.SENTIMENT -> getSentimentColor(context, value)
                ?: getColorPalette(context, id, offset + 1).last()
            ZCRMVOCDashboardComponent.ColorPalette.CUSTOMER_TREND -> getCustomerTrendColor(context, value)
                ?: getColorPalette(context, id, offset + 1).last()
            else -> getColorPalette(context, id, offset + 1).last()
        }

        return color
    }

    /**
     * The helper's INSERT OR REPLACE keeps the chart's existing start index, or stores 0 when the
     * chart has no row.
     */
    fun setDataLabelState(context: Context, componentId: Long, state: DataLabelsState) {
        ComponentChartStateDBHelper.getInstance(context).setDataLabelState(componentId, state)
    }
}
