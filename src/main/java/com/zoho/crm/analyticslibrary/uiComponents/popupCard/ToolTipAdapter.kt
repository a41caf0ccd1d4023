/*
 * Adapter contract for tooltip lists: it holds the data sets to show and reports the pixel height
 * that one data set needs.
 */
package com.zoho.crm.analyticslibrary.uiComponents.popupCard

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.drilldown.ToolTipDataSet

abstract class ToolTipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    abstract var data : List<ToolTipDataSet>

    abstract fun measureView(context: Context, dataSet : ToolTipDataSet) : Int

}
