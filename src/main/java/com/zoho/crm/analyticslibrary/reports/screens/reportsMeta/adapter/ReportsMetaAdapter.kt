/*
 * Feeds a RecyclerView with report entries, optionally followed by a loading row or replaced by a
 * single no-match row. updateDataSet builds the ItemModel list from a ListDataSet and flags, then
 * hands it to the ListAdapter diff. getItemViewType maps each model to a type constant, and
 * onCreateViewHolder picks the matching holder for it. onBindViewHolder fills only report rows and
 * wires a click handler that passes the tapped ReportMeta to onItemClickListener. All rows share
 * onClickTimeFrame, so a quick second tap on any row is dropped.
 */
package com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.adapter

import android.graphics.LightingColorFilter
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.ListAdapterProgressLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.NoMatchingResultLayoutBinding
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig.ReportMetaItemView
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.charts.commons.ThreeBounceDrawable

class ReportsMetaAdapter :
    ListAdapter<ReportsMetaAdapter.ItemModel, RecyclerView.ViewHolder>(DiffCallback()) {
    companion object {
        private const val ITEM_TYPE = 1
        private const val LOADING_TYPE = 0
        private const val NO_MATCHING_RESULT = 2
    }

    /**
     * Mirrors the hasMoreRecords flag of the most recent updateDataSet call.
     */
    var enableLoading: Boolean = false
    private var shouldShowFavoriteIcon: Boolean = true

    /**
     * Holds the elapsedRealtime of the last click on any report row. It starts at 0, so the first
     * click is measured against boot time.
     */
    var onClickTimeFrame: Long = 0
    var onItemClickListener: ((ReportMeta) -> Unit)? = null

    sealed class ItemModel {
        data class Item(val reportMeta: ReportMeta) : ItemModel()
        object NoMatchingResult : ItemModel()
        object Loading : ItemModel()
    }

    class DiffCallback : DiffUtil.ItemCallback<ItemModel>() {
        /**
         * Only two Items with equal report ids count as the same entry. Loading and
         * NoMatchingResult never match, not even themselves, so each submit removes and reinserts
         * those rows.
         */
        override fun areItemsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean {
            return (oldItem is ItemModel.Item &&
                    newItem is ItemModel.Item) && (oldItem.reportMeta.id == newItem.reportMeta.id)
        }

        override fun areContentsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean {
            // Items compare by data-class equality of the whole ReportMeta, and the two objects
            // compare by identity.
            return oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when covers every subclass of the sealed class, so it needs no else branch.
        return when (currentList[position]) {
            is ItemModel.Item -> ITEM_TYPE
            ItemModel.Loading -> LOADING_TYPE
            ItemModel.NoMatchingResult -> NO_MATCHING_RESULT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ReportMetaNoMatchingResultViewHolder -> {

            }

            is ReportMetaLoadingViewHolder -> {

            }

            is ReportMetaViewHolder -> {
                getItem(position).let { item ->
                    when (item) {
                        is ItemModel.Item -> item.reportMeta?.let { reportMeta ->
                            holder.onBindView(
                                reportMeta.name,
                                reportMeta.description,
                                reportMeta.isFavorite,
                                position,
                            )
                            // The listener is set again on every bind because holders are
                            // recycled, and this replaces any listener from an earlier item.
                            holder.itemView.setOnClickListener {
                                // Ignores clicks that follow the previous one within a second
                                val elapsedTime = SystemClock.elapsedRealtime() - onClickTimeFrame
                                if (elapsedTime > 1000) {
                                    // The position is read at click time rather than taken from
                                    // bind time, because rows may move after binding. NO_POSITION
                                    // gives null, a non-Item row fails the cast, and in either
                                    // case nothing is invoked.
                                    val item = holder.absoluteAdapterPosition
                                        .takeIf { it != RecyclerView.NO_POSITION }
                                        ?.let { getItem(it) } as? ItemModel.Item
                                    item?.let {
                                        it.reportMeta?.apply {
                                            onItemClickListener?.invoke(this)
                                        }
                                    }
                                }
                                onClickTimeFrame = SystemClock.elapsedRealtime()
                            }
                        }

                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            LOADING_TYPE -> ReportMetaLoadingViewHolder(
                ListAdapterProgressLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )

            NO_MATCHING_RESULT -> ReportMetaNoMatchingResultViewHolder(
                NoMatchingResultLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            )

            else -> {
                // The SDK must have reports UI configs set before any report row is created.
                val reportsUIConfig = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getReportsUiConfigs()!!
                val component = reportsUIConfig.reportMetaItemView
                ReportMetaViewHolder(item = component, parent)
            }
        }

    }

    /**
     * Delegates both creating the view and filling it to the configured ReportMetaItemView.
     */
    inner class ReportMetaViewHolder(item: ReportMetaItemView, parent: ViewGroup) :
        RecyclerView.ViewHolder(item.getRootView(parent)) {

        var item: ReportMetaItemView = item

        fun onBindView(
            title: String,
            description: String,
            isFavorite: Boolean,
            position: Int
        ) {
            item.bindView(
                position,
                title,
                description,
                isFavorite
            )
        }
    }

    inner class ReportMetaLoadingViewHolder(var binding: ListAdapterProgressLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            val threeBounceDrawable = ThreeBounceDrawable()
            val colorValue = binding.root.context.getAttributeColor(R.attr.progressBarColor)
            // LightingColorFilter multiplies the source RGB by the mul colour's RGB, which is zero
            // here, and then adds colorValue. The dots are therefore drawn entirely in
            // progressBarColor.
            threeBounceDrawable.colorFilter = LightingColorFilter(0xff000000.toInt(), colorValue)
            threeBounceDrawable.setPaddingHorizontal(CommonUtils.dpToPx(2))
            binding.progressBarViewStub.progressBar.indeterminateDrawable = threeBounceDrawable
        }
    }

    inner class ReportMetaNoMatchingResultViewHolder(var binding: NoMatchingResultLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // MATCH_PARENT in both directions lets the no-match layout fill the whole list area.
            binding.root.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
        }
    }

    fun updateDataSet(
        reportMetaState: ListDataSet<ReportMeta>,
        hasMoreRecords: Boolean = false,
        shouldShowFavoriteIcon: Boolean,
        considerEmptyAsError: Boolean,
        onListUpdated: () -> Unit,
    ) {
        enableLoading = hasMoreRecords
        this.shouldShowFavoriteIcon = shouldShowFavoriteIcon
        // Example: with hasMoreRecords set and 3 reports, the list is 3 Items plus Loading. With
        // no more records, an empty list and considerEmptyAsError, it is one NoMatchingResult.
        // With an empty list and no error flag, it is an empty list.
        val list = if (hasMoreRecords) {
            reportMetaState.data.map { ItemModel.Item(it) } + ItemModel.Loading
        } else {
            if (reportMetaState.data.isEmpty() && considerEmptyAsError) {
                listOf(ItemModel.NoMatchingResult)
            } else
                reportMetaState.data.map { ItemModel.Item(it) }
        }
        // submitList diffs against the current list. The callback runs once the new list is
        // committed, so onListUpdated sees the updated currentList.
        submitList(list) {
            onListUpdated.invoke()
        }
    }
}
