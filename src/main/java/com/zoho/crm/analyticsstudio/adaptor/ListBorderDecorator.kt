/*
 * Item decoration that draws a border drawable under each visible RecyclerView child after the
 * children are drawn. The border is inset by the constructor's left and right padding, and on each
 * pass the drawable is tinted with borderColor through a lighting filter.
 */
package com.zoho.crm.analyticsstudio.adaptor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticsstudio.R

class ListBorderDecorator(val context : Context, private val paddingLeft : Int, private val paddingRight : Int) : RecyclerView.ItemDecoration() {

    private var  mDivider: Drawable? = ContextCompat.getDrawable(context, R.drawable.recycler_view_border)
    
    var borderColor = Color.BLACK

    @SuppressLint("ResourceAsColor")
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // The left edge adds the parent's own left padding, but the right edge uses only the
        // constructor's padding.
        val left = parent.paddingLeft + paddingLeft

        val right = parent.width - paddingRight

        val color = Color.BLACK

        // Multiplying by black zeroes each source RGB channel, and adding borderColor then sets
        // it. With a borderColor of 0xFFCCCCCC, every drawn pixel becomes 0xCCCCCC while its alpha
        // is kept.
        mDivider?.colorFilter = LightingColorFilter(color, borderColor)

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin

            if (mDivider != null) {
                // For the last visible child the bottom bound is 0 instead of top plus the
                // drawable height, so that row does not get a border of full height.
                mDivider?.setBounds(left, top, right, if (i == parent.childCount - 1) 0 else {
                    top + mDivider?.intrinsicHeight!!
                })
                mDivider?.draw(canvas)
            }
        }
    }
}
