/*
 * Holds a table's column headers, sections and optional footer, together with the selection mode
 * and per-id intensity color ranges. Background and text ranges are kept in two separate private
 * maps keyed by id. A setter overwrites any earlier pair for the same id, and a getter returns
 * null for an id that was never set.
 */
package com.zoho.crm.charts.zcrmvtable.view


data class ZCRMVTableData(
    var headers: List<ZCRMVTableTitle>,
    var sections: ArrayList<ZCRMVSection>
) {
    var selectMode = SPECIFIC_CELL
    var shouldCalculateColorForNegativeValue = true

    /**
     * Each read builds a fresh list from the map's keys, whose order a HashMap does not define.
     */
    val intensityColorIds: List<Int> get() = mIdVsColors.keys.toList()
    val intensityTextColorIds: List<Int> get() = mIdVsTextColors.keys.toList()
    private val mIdVsColors = hashMapOf<Int, Pair<Int, Int>>()
    private val mIdVsTextColors = hashMapOf<Int, Pair<Int, Int>>()

    fun getIntensityColorsOf(id: Int): Pair<Int, Int>? = mIdVsColors[id]
    fun getIntensityTextColorsOf(id: Int): Pair<Int, Int>? = mIdVsTextColors[id]

    fun setIntensityColors(id: Int, minColor: Int, maxColor: Int) {
        mIdVsColors[id] = Pair(minColor, maxColor)
    }

    fun setIntensityTextColors(id: Int, minColor: Int, maxColor: Int) {
        mIdVsTextColors[id] = Pair(minColor, maxColor)
    }

    companion object {
        const val ENTIRE_ROW = 0
        const val SPECIFIC_CELL = 1
    }

    public var footer: ZCRMVSection? = null

    /**
     * Adds a footer to the headers and sections that the primary constructor sets.
     */
    constructor(headerData: List<ZCRMVTableTitle>, sections: ArrayList<ZCRMVSection>, footer: ZCRMVSection) : this(headerData, sections) {
        this.headers = headerData
        this.sections = sections
        this.footer = footer
    }
}
