/*
 * Stores one table row's per-column content and styling, keyed by ZCRMVTableTitle, and per-cell
 * color-intensity settings, keyed by ZCRMVTableCell. addValue writes three title-keyed maps
 * together, so a value and its two click flags share keys. The intensity setters write a value map
 * and a color-id map in pairs, and the getters read the color-id map to decide whether the cell
 * has a setting. Every map is a LinkedHashMap, so iteration follows the order in which keys were
 * first inserted.
 */
package com.zoho.crm.charts.zcrmvtable.view

import androidx.annotation.Keep
import com.zoho.crm.charts.commons.ZCRMOutcome

@Keep
public class ZCRMVRow(val id: String? = null) {

    /**
     * This map is public and mutable, so a direct write skips addValue; isCellClickable and
     * shouldUseClickableColor then return null for that title.
     */
    val dataMap: LinkedHashMap<ZCRMVTableTitle, CharSequence> = linkedMapOf()
    internal val isClickableMap: LinkedHashMap<ZCRMVTableTitle, Boolean> = linkedMapOf()
    private val shouldUseClickableColor: LinkedHashMap<ZCRMVTableTitle, Boolean> = linkedMapOf()

    /**
     * The background intensity value and its color id are kept in two maps whose keys stay equal
     * because applyColorBasedOnIntensity writes both.
     */
    private val mColorIntensityDataMap: LinkedHashMap<ZCRMVTableCell, Double> = linkedMapOf()
    private val mColorIntensityColorIdMap: LinkedHashMap<ZCRMVTableCell, Int> = linkedMapOf()

    /**
     * The text-intensity pair follows the same rule as the background pair but is filled by
     * applyTextColorBasedOnIntensity.
     */
    private val mTextColorIntensityDataMap: LinkedHashMap<ZCRMVTableCell, Double> = linkedMapOf()
    private val mTextColorIntensityColorIdMap: LinkedHashMap<ZCRMVTableCell, Int> = linkedMapOf()

    internal val mColorIntensityValueMap: LinkedHashMap<ZCRMVTableCell, Int> = linkedMapOf()
    internal val mTextColorIntensityValueMap: LinkedHashMap<ZCRMVTableCell, Int> = linkedMapOf()

    /**
     * Each title holds at most one outcome/position pair, and a later setRate replaces it.
     */
    internal val rateMap: LinkedHashMap<ZCRMVTableTitle, Pair<ZCRMOutcome, Position>> = linkedMapOf()


    internal val gravityMap: LinkedHashMap<ZCRMVTableTitle, Int> = linkedMapOf()

    /**
     * Calling this again for the same title overwrites all three entries but keeps the title's
     * original place in iteration order, because re-inserting a key does not move it in a
     * LinkedHashMap.
     */
    public fun addValue(
        zcrmTableTitle: ZCRMVTableTitle,
        value: CharSequence,
        isClickable: Boolean = true,
        shouldUseClickableColor: Boolean = true
    ) {
        this.dataMap[zcrmTableTitle] = value
        this.isClickableMap[zcrmTableTitle] = isClickable
        this.shouldUseClickableColor[zcrmTableTitle] = shouldUseClickableColor
    }

    public fun applyColorBasedOnIntensity(zTableCell: ZCRMVTableCell, value: Double, colorId: Int) {
        mColorIntensityDataMap.put(zTableCell, value)
        mColorIntensityColorIdMap[zTableCell] = colorId
    }

    public fun applyTextColorBasedOnIntensity(
        zTableCell: ZCRMVTableCell,
        value: Double,
        colorId: Int
    ) {
        mTextColorIntensityDataMap.put(zTableCell, value)
        mTextColorIntensityColorIdMap[zTableCell] = colorId
    }

    /**
     * Existence is judged from the color-id map only, which is enough because the setter always
     * writes the value map at the same time.
     */
    internal fun doesColorIntensityExistFor(zTableCell: ZCRMVTableCell): Boolean {
        return mColorIntensityColorIdMap.containsKey(zTableCell)
    }

    internal fun doesTextColorIntensityExistFor(zTableCell: ZCRMVTableCell): Boolean {
        return mTextColorIntensityColorIdMap.containsKey(zTableCell)
    }

    internal fun getColorIntensityColorId(zTableCell: ZCRMVTableCell): Int? {
        return if (doesColorIntensityExistFor(zTableCell)) {
            mColorIntensityColorIdMap[zTableCell]
        } else {
            null
        }
    }

    /**
     * Returns null for a cell that was never set; after applyColorBasedOnIntensity(cell, 0.4, id)
     * it returns 0.4.
     */
    internal fun getColorIntensityData(zTableCell: ZCRMVTableCell): Double? {
        return if (doesColorIntensityExistFor(zTableCell)) {
            mColorIntensityDataMap[zTableCell]
        } else {
            null
        }
    }

    /**
     * Returns the live key view of dataMap rather than a copy, so later addValue calls show up in
     * a set obtained earlier.
     */
    public fun getColumnTitlesContainingData(): Set<ZCRMVTableTitle> {
        return this.dataMap.keys
    }

    internal fun getTextColorIntensityColorId(zTableCell: ZCRMVTableCell): Int? {
        return if (doesTextColorIntensityExistFor(zTableCell)) {
            mTextColorIntensityColorIdMap[zTableCell]
        } else {
            null
        }
    }

    internal fun getTextColorIntensityData(zTableCell: ZCRMVTableCell): Double? {
        return if (doesTextColorIntensityExistFor(zTableCell)) {
            mTextColorIntensityDataMap[zTableCell]
        } else {
            null
        }
    }

    public fun getValue(zcrmTableTitle: ZCRMVTableTitle): CharSequence? {
        return this.dataMap[zcrmTableTitle]
    }

    /**
     * A null result means the title was never added through addValue, which differs from an
     * explicit false.
     */
    public fun isCellClickable(zcrmTableTitle: ZCRMVTableTitle): Boolean? {
        return this.isClickableMap[zcrmTableTitle]
    }

    public fun setGravity(zcrmTableTitle: ZCRMVTableTitle, gravity: Int) {
        this.gravityMap[zcrmTableTitle] = gravity
    }

    public fun setRate(zcrmTableTitle: ZCRMVTableTitle, rate: ZCRMOutcome, position: Position) {
        rateMap[zcrmTableTitle] = Pair(rate, position)
    }

    public fun shouldUseClickableColor(zcrmTableTitle: ZCRMVTableTitle): Boolean? {
        return this.shouldUseClickableColor[zcrmTableTitle]
    }

}
