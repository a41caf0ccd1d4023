/*
 * Builds a horizontal placeholder row that holds one centered indeterminate progress indicator per
 * column title. Each column's container takes its width from the shared width map, so the
 * placeholders can line up with the real columns, and falls back to WRAP_CONTENT when the map has
 * no width for that title. All child views are created in init, so the row is complete once it is
 * constructed.
 */
package com.zoho.crm.charts.zcrmvtable.view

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

class ZCRMVTableLoadingRowLayout(
    context: Context,
    columnTitleList: List<ZCRMVTableTitle>,
    widthMap: HashMap<ZCRMVTableTitle, Int>,
    val color: Int,
    val progressBarColor: Int
) : LinearLayout(context) {

    init {
        id = View.generateViewId()
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        orientation = HORIZONTAL
        addLoadingViews(columnTitleList, widthMap)
    }

    private fun addLoadingViews(columnTitleList: List<ZCRMVTableTitle>, widthMap: HashMap<ZCRMVTableTitle, Int>) {
        columnTitleList.forEach { title ->
            addView(
                LinearLayout(context).apply {
                    id = View.generateViewId()
                    layoutParams = LinearLayout.LayoutParams(widthMap[title]?: WRAP_CONTENT, WRAP_CONTENT)
                    gravity = Gravity.CENTER
                    addView(
                        ProgressBar(context).apply {
                            setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
                            id = View.generateViewId()
                            // A fixed 48dp square with 8dp of padding on each side leaves 32dp for
                            // the drawable.
                            layoutParams = LayoutParams(dpToPx(48), dpToPx(48))
                            indeterminateDrawable = ThreeBounceDrawable().apply {
                                // Multiplying by black zeroes the drawable's own RGB, and
                                // progressBarColor is then added, so the dots take that color
                                // whatever their original color was.
                                colorFilter = LightingColorFilter(Color.BLACK, progressBarColor)
                            }
                        }
                    )
                }
            )
        }
    }
}
