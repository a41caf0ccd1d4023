/*
 * Holder type for a column that holds ordinary data cells.
 */
package com.zoho.crm.charts.tableview.recyclerview.data

import androidx.recyclerview.widget.RecyclerView

class DataColumnViewHolder(recyclerView: RecyclerView) : ColumnViewHolder(recyclerView)
