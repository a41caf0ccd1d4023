/*
 * Holder type for a column that holds section cells.
 */
package com.zoho.crm.charts.tableview.recyclerview.data

import androidx.recyclerview.widget.RecyclerView

class SectionColumnViewHolder(recyclerView: RecyclerView) : ColumnViewHolder(recyclerView)
