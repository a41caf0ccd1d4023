/*
 * Adapts a list of strings to spinner rows and restyles each row the base ArrayAdapter builds. The
 * label gets the regular font, and the divider shows on every row except the last.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.sendMail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.theme.FontManager

class SpinnerAdapter(context: Context, resource: Int, textViewResource: Int, var dataSet: List<String>) : ArrayAdapter<String> (context, resource, textViewResource, dataSet) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView: View = super.getView(position, convertView, parent)
        rowView.findViewById<TextView>(R.id.spinner_text)
            ?.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        // The divider (second child) is hidden for the last row
        (rowView as LinearLayout).getChildAt(1).visibility = if (position == count-1) View.GONE else View.VISIBLE
        return rowView
    }
}
