/*
 * Maps an index to a hex colour string from one fixed palette shared by every instance; indices
 * past the palette's end all yield its first colour.
 */
package com.zoho.crm.ziaprediction.ui.charts.theme

class ChartColorFilter {
    fun getColorPalette(index: Int): String {
        // With 29 colours, index 28 gives "#ff8084"; 29 or more gives "#6D97B2".
        return if (index > mPalette.size - 1) {
            mPalette[0]
        } else mPalette[index]
    }

    companion object {
        private val mPalette = listOf(
            "#6D97B2", "#6C7180", "#E6A028", "#5DAB8A", "#785FD9", "#EF494E", "#4378DA", "#4B5EB1",
            "#5fd39a", "#96ca5b", "#d1de4d", "#fed729", "#f5bb1f", "#fd825a", "#a17d70", "#C062B0",
            "#02CEC9", "#81ECEC", "#75B8FF", "#ff8751", "#00b98b", "#ff5e93", "#b179de", "#00b8c5",
            "#63ace7", "#6871ff", "#dd4db5", "#87a3ac", "#ff8084"
        )

        private var cachedInstance: ChartColorFilter? = null

        val instance: ChartColorFilter
            get() {
                // First access creates the instance; later accesses reuse it.
                if (cachedInstance == null) {
                    cachedInstance = ChartColorFilter()
                }
                return cachedInstance!!
            }
    }
}
