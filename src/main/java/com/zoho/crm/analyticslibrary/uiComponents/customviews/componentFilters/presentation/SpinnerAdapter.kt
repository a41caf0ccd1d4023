/*
 * Adapts a list of strings to spinner rows and restyles each inflated row: regular font on the
 * title, a highlight colour on the selected row, and no divider under the last row.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.contextThemeWrapper

internal class SpinnerAdapter(
    context: Context,
    resource: Int,
    textViewResource: Int,
    var dataSet: List<String>
) : ArrayAdapter<String>(context, resource, textViewResource, dataSet) {
    /**
     * The caller sets this value and only getView reads it, so a change appears when rows are next
     * rebuilt; by default the first row is highlighted.
     */
    var selectedPosition: Int = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rootView = super.getView(position, convertView, parent)
        // The row layout must contain spinner_text, and its root must be a LinearLayout whose
        // second child is the divider.
        val tvTitle = rootView.findViewById<TextView>(R.id.spinner_text)!!
        tvTitle.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        tvTitle.setTextColor(
            context.contextThemeWrapper.getAttributeColor(
                if (selectedPosition == position) R.attr.radioButtonColor
                else R.attr.primaryTextColor
            )
        )
        // Hide the divider after the last item
        (rootView as LinearLayout).getChildAt(1)
            .visibility =
            if (position == count - 1) View.GONE
            else View.VISIBLE
        return rootView
    }
}
