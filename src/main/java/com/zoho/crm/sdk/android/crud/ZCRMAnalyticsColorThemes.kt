package com.zoho.crm.sdk.android.crud

import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import java.util.Objects

class ZCRMAnalyticsColorThemes() : ZCRMEntity() {

    /**
     * This method gets Name of ZCRMAnalyticsColorThemes.
     * @return a String object representing Name.
     */
    /**
     * This method sets Name to ZCRMAnalyticsColorThemes.
     *
     * @param name a String representing Name of ZCRMAnalyticsColorThemes.
     */
    var name: String? = null
        internal set

    /**
     * This method gets colorPalette map of the analytics component.
     * @return a HashMap with CommonUtil.ColorPaletteType being the key and ArrayList of Strings.
     */
    /**
     * This method sets colorPalette map to ZCRMAnalyticsColorThemes
     *
     * @param colorPalette a HashMap contains color palettes
     */
    var colorPalette: HashMap<CommonUtil.ColorPaletteType, ArrayList<String>> = HashMap()
        internal set

    /**
     * This method returns the color from ColorThemes corresponding to the ColorPaletteType and index.
     *
     * @param colorPaletteType A CommonUtil.ColorPaletteType enum to find the palette
     * @param index index of the color from the selected palette
     * @return [@link] String value of the color
     */
    fun getColor(colorPaletteType: CommonUtil.ColorPaletteType, index: Int): String {
        // Throws NullPointerException when no palette is stored for the type, and
        // IndexOutOfBoundsException when index falls outside that palette's list.
        return colorPalette.get(colorPaletteType)!!.get(index)
    }

    /**
     * This method returns the ArrayList of colors from ColorThemes corresponding to the ColorPaletteType.
     *
     * @param colorPaletteType A CommonUtil.ColorPaletteType enum to fetch the palette colors
     * @return [@link] ArrayList of String elements
     */
    fun getColors(colorPaletteType: CommonUtil.ColorPaletteType): ArrayList<String> {
        // Returns the stored list itself, so changes to it change this theme. A palette type with
        // no entry throws NullPointerException.
        return colorPalette.get(colorPaletteType)!!
    }

    override fun hashCode(): Int {
        // Only name feeds the hash, so two themes with the same name but different palettes hash
        // alike.
        return Objects.hash(name)
    }

}
