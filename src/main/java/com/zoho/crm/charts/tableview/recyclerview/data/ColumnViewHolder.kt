/*
 * Sealed base for column holders whose item view is a RecyclerView.
 */
package com.zoho.crm.charts.tableview.recyclerview.data

import androidx.recyclerview.widget.RecyclerView

sealed class ColumnViewHolder(
    val recyclerView: RecyclerView,
) : RecyclerView.ViewHolder(recyclerView)
