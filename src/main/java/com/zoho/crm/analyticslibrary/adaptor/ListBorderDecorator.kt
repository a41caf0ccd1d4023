/*
 * Draws a border drawable beneath every child currently attached to a RecyclerView. It spans from
 * the parent's left padding plus leftMargin to its width minus rightMargin, with the drawable's
 * intrinsic height. It is tinted with the colour given to setColor, or black by default. Because
 * it runs in onDraw, it is painted before the items themselves.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.R

class ListBorderDecorator(private val context: Context, private val leftMargin: Int, private val rightMargin: Int) :
    RecyclerView.ItemDecoration() {
    private var borderDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.recycler_view_border)
    private var color = Color.BLACK

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left: Int = parent.paddingLeft + leftMargin
        val right: Int
        // Measured from the full width, so the parent's right padding is not subtracted.
        right = parent.width - rightMargin
        borderDrawable?.colorFilter = LightingColorFilter(Color.BLACK, color)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // For example, a child with bottom 300 and bottom margin 8 gets a border from 308 to
            // 308 plus the drawable's intrinsic height.
            val top: Int = child.bottom + params.bottomMargin
            borderDrawable?.let {
                it.setBounds(left, top, right, top + it.intrinsicHeight)
                it.draw(canvas)
            }

        }
    }
    /**
     * Only stored here; it applies the next time the parent redraws.
     */
    fun setColor (color:Int){
        this.color = color
    }
}
