package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.theme.FontManager

internal class SpinnerAdapter(context: Context,
                              resource: Int,
                              textViewResource: Int,
                              var dataSet: List<String>)
    : ArrayAdapter<String>(context, resource, textViewResource, dataSet) {

    /**
     * The item layout's root must be a LinearLayout with at least two children, or the cast or
     * getChildAt(1) fails. With 3 items, only position 2 hides that child.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get the view (item layout) from the super class.
        val view = super.getView(position, convertView, parent)

        // The item views contain TextView -> (id: R.id.spinner_text)
        val spinnerText = view.findViewById<TextView>(R.id.spinner_text)
        // Set on every call, so recycled convertViews also get the font.
        spinnerText?.typeface = FontManager.getFont(context, FontManager.Style.Regular)

        // Type cast the item view container to LinearLayout.
        // It is the outermost parent container wrapping the item view.
        val spinnerContainer = (view as LinearLayout)

        // Hide the container's second child on the last item only.
        spinnerContainer.getChildAt(1).setVisibility(if (position == count - 1) View.GONE else View.VISIBLE)

        return view
    }
}
