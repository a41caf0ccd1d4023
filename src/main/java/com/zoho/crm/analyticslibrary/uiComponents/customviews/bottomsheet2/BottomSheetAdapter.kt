/*
 * RecyclerView adapter that forwards holder creation, binding and item count to an
 * IBottomSheetAdapter, so callers implement that interface instead of subclassing
 * RecyclerView.Adapter.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.bottomsheet2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BottomSheetAdapter(private val adapter: IBottomSheetAdapter): RecyclerView.Adapter<BottomSheetAdapter.BottomSheetViewHolder>() {

    /**
     * The holder's root must be a ViewGroup, so implementations have to supply a container view.
     */
    class BottomSheetViewHolder(val view: ViewGroup) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetViewHolder {
        return adapter.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return adapter.dataSet.size
    }

    override fun onBindViewHolder(holder: BottomSheetViewHolder, position: Int) {
        adapter.onBindViewHolder(holder, position)
    }
}
