/*
 * Draws a horizontal divider under each visible organization row of the portals list, inset 16dp
 * on both sides. No divider is drawn under the last visible child, or where the next data item is
 * an organization-type entry.
 */
package com.zoho.crm.analyticsstudio.view.portal.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization

class LineDecorator(private val context: Context) : RecyclerView.ItemDecoration() {
    private val leftInset = CommonUtils.dpToPx(16)
    private val rightInset = CommonUtils.dpToPx(16)
    private var divider = ContextCompat.getDrawable(context, R.drawable.recycler_view_border)
    var dividerColor = Color.BLACK
        set(value) {
            field = value
        }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftInset
        val right = parent.width - rightInset
        // Multiplying by black zeroes the drawable's own RGB and adding dividerColor replaces it,
        // so the divider takes dividerColor's RGB but keeps its alpha. The filter is set on every
        // draw, so a new dividerColor shows on the next pass.
        divider?.setColorFilter(LightingColorFilter(Color.BLACK, dividerColor))
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val position = parent.getChildAdapterPosition(child)
            // The adapter must be a PortalsRecyclerAdapter or the cast throws; the last visible
            // child is excluded, so the list's bottom edge gets no line.
            if (position != RecyclerView.NO_POSITION && ((parent.adapter as PortalsRecyclerAdapter).dataSet[position] is ZCRMOrganization) && i < parent.childCount - 1) {
                if (((parent.adapter as PortalsRecyclerAdapter).dataSet[position + 1] is CommonUtil.OrganizationType)) continue
                divider?.let {
                    val bottom = top + it.intrinsicHeight
                    it.setBounds(left, top, right, bottom)
                    it.draw(c)
                }
            }
        }
    }
}
