/*
 * Builds a placeholder row shown while table data loads, with one centered 48dp animated indicator
 * per column title. Each indicator sits in a container whose width comes from the width map, so
 * the placeholders line up with the table's columns. Everything is added in init, so the column
 * set is fixed when the row is created.
 */
package com.zoho.crm.charts.zcrmatable.view

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.zoho.crm.charts.commons.ThreeBounceDrawable
import com.zoho.crm.charts.commons.dpToPx

class ZCRMATableLoadingRowLayout(
    context: Context,
    columnTitleList: List<ZCRMATableTitle>,
    widthMap: HashMap<ZCRMATableTitle, Int>,
    val color: Int,
    val progressBarColor: Int
) : LinearLayout(context) {

    init {
        id = View.generateViewId()
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        orientation = HORIZONTAL
        addLoadingViews(columnTitleList, widthMap)
    }

    private fun addLoadingViews(
        columnTitleList: List<ZCRMATableTitle>,
        widthMap: HashMap<ZCRMATableTitle, Int>
    ) {
        columnTitleList.forEach {
            val loadingView = LinearLayout(context).apply {
                id = View.generateViewId()
                // A title missing from widthMap gets a WRAP_CONTENT container, which is only as
                // wide as the indicator.
                layoutParams = LayoutParams(widthMap[it] ?: WRAP_CONTENT, WRAP_CONTENT)
                gravity = Gravity.CENTER
                addView(
                    ProgressBar(context).apply {
                        setPadding(8.dpToPx(), 8.dpToPx(), 8.dpToPx(), 8.dpToPx())
                        id = View.generateViewId()
                        layoutParams = LayoutParams(48.dpToPx(), 48.dpToPx())
                        indeterminateDrawable = ThreeBounceDrawable().apply {
                            // Multiplying by black zeroes the drawable's RGB, and adding
                            // progressBarColor then gives every pixel that color's RGB, so the
                            // bouncing dots take progressBarColor regardless of their original
                            // color.
                            colorFilter = LightingColorFilter(Color.BLACK, progressBarColor)
                        }
                    }
                )
            }
            addView(loadingView)
        }
    }

}
