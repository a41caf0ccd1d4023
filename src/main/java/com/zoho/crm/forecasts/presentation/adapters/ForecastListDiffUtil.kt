/*
 * Tells DiffUtil how two forecast-group lists differ. Items match when their id and
 * currentForecast are equal and both or neither have tableData. Contents are judged by that same
 * test, so other field changes such as a new name cause no rebind.
 */
package com.zoho.crm.forecasts.presentation.adapters

import androidx.recyclerview.widget.DiffUtil
import com.zoho.crm.forecasts.presentation.state.ForecastGroup

internal class ForecastListDiffUtil(
    private val oldList: List<ForecastGroup>,
    private val newList: List<ForecastGroup>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Table data is compared only by whether it is present
        return oldItem.id == newItem.id && oldItem.currentForecast == newItem.currentForecast &&
                ((oldItem.tableData != null && newItem.tableData != null) ||
                        (oldItem.tableData == null && newItem.tableData == null))
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Any pair that matches as the same item is therefore always reported as unchanged.
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
