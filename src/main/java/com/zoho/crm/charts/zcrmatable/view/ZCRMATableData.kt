/*
 * Holds what a table view renders: header titles, sections of rows, an optional footer section and
 * a select mode. It also keeps per-id pairs of minimum and maximum intensity colors, stored by
 * setIntensityColors and read back by id.
 */
package com.zoho.crm.charts.zcrmatable.view


/**
 * Table content: column headers, row sections and an optional footer section.
 */
data class ZCRMATableData(
    var headers: List<ZCRMATableTitle>,
    var sections: ArrayList<ZCRMASection>
) {
    var footer: ZCRMASection? = null
    var selectMode = SPECIFIC_CELL
    /**
     * Maps an id to its (minColor, maxColor) pair. Setting the same id again replaces the earlier
     * pair, and an id never set reads back as null.
     */
    private val mIdVsColors: HashMap<Int, Pair<Int, Int>> = HashMap()
    var shouldCalculateColorForNegativeValue = true

    companion object {
        // Values for selectMode
        const val SPECIFIC_CELL = 1
        const val ENTIRE_ROW = 0
    }

    constructor(
        headerData: List<ZCRMATableTitle>,
        sections: ArrayList<ZCRMASection>,
        footer: ZCRMASection
    ) : this(headerData, sections) {
        this.headers = headerData
        this.sections = sections
        this.footer = footer
    }

    fun getIntensityColorIds(): List<Int> {
        return mIdVsColors.keys.toList<Int>()
    }

    fun getIntensityColorsOf(id: Int): Pair<Int, Int>? {
        return if (mIdVsColors.containsKey(id)) {
            mIdVsColors[id]
        } else {
            null
        }
    }

    fun setIntensityColors(id: Int, minColor: Int, maxColor: Int) {
        mIdVsColors[id] = Pair(minColor, maxColor)
    }
}
