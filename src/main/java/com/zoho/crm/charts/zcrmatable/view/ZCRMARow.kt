/*
 * Holds one table row as per-column maps keyed by ZCRMATableTitle: displayed text, clickability,
 * optional cell ids, and intensity values with color ids keyed by column and label. LinkedHashMap
 * keeps columns in the order they were first added, and re-adding a column replaces its value
 * without moving it.
 */
package com.zoho.crm.charts.zcrmatable.view


class ZCRMARow(val id:String?=null) {
    val dataMap = LinkedHashMap<ZCRMATableTitle, CharSequence>()
    private val isClickableMap = LinkedHashMap<ZCRMATableTitle, Boolean>()
    private val idMap = LinkedHashMap<ZCRMATableTitle, String>()
    /**
     * Keyed by the (column, label) pair, so one column can carry intensities for several labels;
     * it is filled together with the color id map below.
     */
    private val mColorIntensityDataMap = LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Double>()
    private val mColorIntensityColorIdMap = LinkedHashMap<Pair<ZCRMATableTitle, CharSequence>, Int>()

    fun addValue(zcrmTableTitle: ZCRMATableTitle, value: CharSequence, isClickable: Boolean = true) {
        dataMap[zcrmTableTitle] = value
        isClickableMap[zcrmTableTitle] = isClickable
    }
    fun addValue(zcrmTableTitle: ZCRMATableTitle, value: CharSequence, isClickable: Boolean = true, id: String?=null) {
        addValue(zcrmTableTitle,value,isClickable)
        // A null id leaves any id stored earlier for this column in place.
        id?.let { idMap[zcrmTableTitle] = id  }
    }

    fun applyColorBasedOnIntensity(zcrmTableTitle: ZCRMATableTitle,label: CharSequence, value: Double, colorId: Int) {
        mColorIntensityDataMap[Pair(zcrmTableTitle, label)] = value
        mColorIntensityColorIdMap[Pair(zcrmTableTitle,label)] = colorId
    }

    internal fun doesColorIntensityExistFor(zcrmTableTitle: ZCRMATableTitle, label: CharSequence): Boolean = mColorIntensityColorIdMap.containsKey(Pair(zcrmTableTitle,label))

    /**
     * Both getters test presence in the color id map only; applyColorBasedOnIntensity writes both
     * maps at once, so they stay in step.
     */
    internal fun getColorIntensityColorId(zcrmTableTitle: ZCRMATableTitle, label: CharSequence): Int? = if (doesColorIntensityExistFor(zcrmTableTitle,label)) mColorIntensityColorIdMap[Pair(zcrmTableTitle,label)] else null

    internal fun getColorIntensityData(zcrmTableTitle: ZCRMATableTitle,label: CharSequence): Double? = if (doesColorIntensityExistFor(zcrmTableTitle,label)) mColorIntensityDataMap[Pair(zcrmTableTitle,label)] else null

    val columnTitlesContainingData: Set<ZCRMATableTitle> get() = dataMap.keys

    fun getIdOfTheCell(title: ZCRMATableTitle):String?{
        return idMap.get(title)
    }

    fun getValue(zcrmTableTitle: ZCRMATableTitle): CharSequence? = dataMap[zcrmTableTitle]

    fun isCellClickable(zcrmTableTitle: ZCRMATableTitle): Boolean? = isClickableMap[zcrmTableTitle]

}
