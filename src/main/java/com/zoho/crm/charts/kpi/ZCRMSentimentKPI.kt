/*
 * Builds a horizontal strip of rounded sentiment cells, one per row, which share the strip's width
 * equally. Each cell holds an optional round icon, the value, and the title, on the row's
 * background colour. Cells are built only when data is assigned, and the text style fields are
 * read at that moment. Changing a style afterwards therefore shows nothing until data is set
 * again. A null typeface or colour leaves the TextView's own default.
 */
package com.zoho.crm.charts.kpi

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.crm.charts.commons.ZCRMStyle
import com.zoho.crm.charts.commons.dpToPx

/**
 * A strip of sentiment cells side by side, one per [ZCRMSentimentKPIRow]: the row's icon on its icon
 * background, its value and its title below, on the row's background colour. The full view gives
 * each cell more room than the preview.
 */
class ZCRMSentimentKPI(context: Context, private val style: ZCRMStyle) : LinearLayout(context) {

    /**
     * The sizes are passed to TextView.textSize and so are in sp; a null typeface or colour leaves
     * the default.
     */
    var labelTypeface: Typeface? = null
    var valueTypeface: Typeface? = null
    var labelTextSize: Float = 12f
    var valueTextSize: Float = 18f
    var labelTextColor: Int? = null
    var valueTextColor: Int? = null

    /** Setting the rows lays the cells out again. */
    var data: List<ZCRMSentimentKPIRow> = emptyList()
        set(value) {
            // Every assignment throws away all cells and builds new ones; an empty list leaves the
            // strip empty.
            field = value
            removeAllViews()
            value.forEach { addView(createCell(it)) }
        }

    init {
        orientation = HORIZONTAL
    }

    private fun createCell(row: ZCRMSentimentKPIRow): LinearLayout {
        // Only FULL_VIEW gets 12 dp; every other style gets 8 dp.
        val padding = (if (style == ZCRMStyle.FULL_VIEW) 12 else 8).dpToPx()
        return LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = 8.dpToPx().toFloat()
                setColor(row.backgroundColor)
            }
            // Zero width with weight 1 splits the strip evenly among the cells, however long their
            // texts are.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                setMargins(4.dpToPx(), 4.dpToPx(), 4.dpToPx(), 4.dpToPx())
            }
            // A row without an icon gets a cell with only the value and title.
            row.icon?.let { icon ->
                addView(ImageView(context).apply {
                    setImageDrawable(icon)
                    // A 6 dp padding inside the 32 dp box leaves the icon 20 dp across, on its
                    // oval background.
                    val iconPadding = 6.dpToPx()
                    setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(row.iconBackGroundColor)
                    }
                    layoutParams = LayoutParams(32.dpToPx(), 32.dpToPx())
                })
            }
            addView(TextView(context).apply {
                text = row.value
                textSize = valueTextSize
                valueTypeface?.let { typeface = it }
                valueTextColor?.let { setTextColor(it) }
                gravity = Gravity.CENTER
            })
            addView(TextView(context).apply {
                text = row.title
                textSize = labelTextSize
                labelTypeface?.let { typeface = it }
                labelTextColor?.let { setTextColor(it) }
                gravity = Gravity.CENTER
            })
        }
    }
}
