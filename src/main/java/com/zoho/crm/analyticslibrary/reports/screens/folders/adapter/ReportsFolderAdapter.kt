/*
 * Shows report folders in a RecyclerView as a diffed list, with folder rows optionally followed by
 * one loading row, or a single empty-state row in place of folders. updateDataSet turns a
 * ListDataSet into ItemModel entries and submits them. Once that list is committed, it either
 * applies a preselected folder or fires onDataUpdated. A click on a folder row clears every
 * selection flag, gives the clicked folder showSelected and resubmits the list. onDataUpdated then
 * runs after that diff is applied. Folder row views come from the SDK's reports UI config rather
 * than from a layout inflated here.
 */
package com.zoho.crm.analyticslibrary.reports.screens.folders.adapter

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.setOnSingleClickListener
import com.zoho.crm.analyticslibrary.databinding.ListAdapterProgressLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.NoMatchingResultLayoutBinding
import com.zoho.crm.analyticslibrary.reports.screens.reportsMeta.DefaultUIConfig.ReportFolderItemView
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.charts.commons.ThreeBounceDrawable

internal class ReportsFolderAdapter :
        ListAdapter<ReportsFolderAdapter.ItemModel, RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder, where any
     * code other than LOADING_TYPE or NO_MATCHING_RESULT builds a folder row.
     */
    private companion object {
        private const val LOADING_TYPE = 0
        private const val ITEM_TYPE = 1
        private const val NO_MATCHING_RESULT = 2
    }

    private var shouldShowFavoriteIcon: Boolean = true
    /**
     * Passed through to every folder row's bindView call.
     */
    var isSplitScreen = false
    /**
     * Becomes isSelected of the clicked or preselected folder; when false, a click leaves no
     * folder marked.
     */
    var showSelected: Boolean = false
    /**
     * Mirrors hasMoreRecords from the latest updateDataSet call.
     */
    var enableLoading: Boolean = false
    /**
     * Called right after the reselected list is submitted, before its diff is committed and before
     * onDataUpdated.
     */
    var onItemClickListener: ((FolderData) -> Unit)? = null
    var onDataUpdated: (() -> Unit)? = null

    sealed class ItemModel {
        data class Item(val folder: FolderData, var isSelected: Boolean) : ItemModel()
        object Loading : ItemModel()
        object NoMatchingResult : ItemModel()
    }

    internal class DiffCallback : DiffUtil.ItemCallback<ItemModel>() {
        override fun areItemsTheSame(
                oldItem: ItemModel,
                newItem: ItemModel
        ): Boolean {

            // Only two Item entries with equal folders count as the same row. Loading and
            // NoMatchingResult never match, even themselves, so going from [A, Loading] to [A, B,
            // Loading] removes and reinserts the loading row.
            return if (oldItem is ItemModel.Item && newItem is ItemModel.Item) (oldItem.folder == newItem.folder)
            else false
        }

        override fun areContentsTheSame(
                oldItem: ItemModel,
                newItem: ItemModel
        ): Boolean {
            // Data class equality includes isSelected, so flipping the flag makes DiffUtil rebind
            // that row.
            return oldItem == newItem
        }
    }

    inner class ReportFolderViewHolder(var item: ReportFolderItemView, parent: ViewGroup) :
            RecyclerView.ViewHolder(item.getRootView(parent)) {

        fun onBindView(
                title: String,
                isSelected: Boolean,
                position: Int
        ) {
            item.bindView(
                    position,
                    title,
                    isSelected,
                    isSplitScreen
            )
        }
    }

    inner class ReportMetaLoadingViewHolder(var binding: ListAdapterProgressLayoutBinding) :
            RecyclerView.ViewHolder(binding.root) {
        init {
            val threeBounceDrawable = ThreeBounceDrawable()

            val pColor = (binding.root.context).getAttributeColor(
                    R.attr.progressBarColor
            )

            // LightingColorFilter multiplies the source colour by black, which zeroes it, and then
            // adds pColor, so the dots are painted in the theme's progress colour.
            threeBounceDrawable.colorFilter = LightingColorFilter(Color.BLACK, pColor)
            threeBounceDrawable.setPaddingHorizontal(CommonUtils.dpToPx(2))

            binding.progressBarViewStub.progressBar.indeterminateDrawable = threeBounceDrawable
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed ItemModel, so a new subtype must be mapped here.
        return when (currentList[position]) {
            is ItemModel.Item -> ITEM_TYPE
            ItemModel.Loading -> LOADING_TYPE
            ItemModel.NoMatchingResult -> NO_MATCHING_RESULT
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ReportMetaNoMatchingResultViewHolder -> {
                // No implementation required
            }

            is ReportMetaLoadingViewHolder -> {
                // No implementation required
            }

            is ReportFolderViewHolder -> {
                // A safe cast, so a holder bound to a non-Item position shows nothing new.
                val item = getItem(position) as? ItemModel.Item

                item?.let {
                    val folder = it.folder
                    val isfavorite = it.isSelected
                    when (folder) {
                        is FolderData.Default -> {
                            holder.onBindView(
                                folder.name,
                                isfavorite,
                                position,
                            )
                        }

                        is FolderData.UserDefined -> {
                            holder.onBindView(
                                    folder.name,
                                    isfavorite,
                                    position,
                            )
                        }
                    }
                    // The position is read when the click happens, not when the row is bound, so
                    // rows shifted by later diffs resolve to their current entry. getOrNull
                    // returns null for NO_POSITION (-1), and the click is ignored.
                    holder.itemView.setOnSingleClickListener {
                        val model = currentList.getOrNull(holder.absoluteAdapterPosition)
                        if (model is ItemModel.Item) {
                            val folderData = model.folder
                            updateSelectedFolderData(folderData)
                            onItemClickListener?.invoke(folderData)
                        }
                    }
                }
            }
        }
    }

    private fun updateSelectedFolderData(folder: FolderData) {
        // Builds fresh copies with isSelected false, so every previously selected row differs from
        // its old entry and gets rebound.
        val updatedList =
                currentList
                    .mapTo(ArrayList()) { item ->
                        if (item is ItemModel.Item  ) {
                            item.copy(
                                    isSelected = false
                            )
                        } else {
                            item
                        }
                    }

        // The search runs on currentList, but the index also fits updatedList, because mapTo keeps
        // order and size.
        val foundItem = findFolderItemAndIndex(currentList, folder)

        // If the folder is not in the list, the result is simply that every row is deselected.
        foundItem?.let { (existingItem, position) ->
            val updatedItem =
                    existingItem.copy(
                            isSelected = showSelected
                    )
            updatedList[position] = updatedItem
        }
        // The callback runs only after DiffUtil has applied the new list.
        submitList(updatedList) {
            onDataUpdated?.invoke()
        }
    }

    // Finds the first item holding the given folder, together with its position in the list
    private fun findFolderItemAndIndex(
        items: List<ItemModel>,
        folderToFind: FolderData
    ) = items.withIndex().firstNotNullOfOrNull { (index, item) ->
        if (item is ItemModel.Item)
            // Matching uses identity fields rather than full equality. User-defined folders match
            // on id and default folders on category, so a preselected folder built separately
            // still finds its row.
            when (folderToFind) {
                is FolderData.UserDefined -> {
                    if (item.folder is FolderData.UserDefined &&
                            item.folder.id == folderToFind.id
                    )
                        Pair(item, index)
                    else null
                }

                is FolderData.Default -> {
                    if (item.folder is FolderData.Default &&
                            item.folder.category == folderToFind.category
                    )
                        Pair(item, index)
                    else null
                }

                else -> null
            }

        else null
    }

    /**
     * The non-null assertion throws if the SDK has no reports UI config when a folder row is first
     * created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            LOADING_TYPE -> {
                val binding = ListAdapterProgressLayoutBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                )
                ReportMetaLoadingViewHolder(binding)
            }

            NO_MATCHING_RESULT -> {
                val binding =
                        NoMatchingResultLayoutBinding.inflate(
                                LayoutInflater.from(parent.context),
                                parent,
                                false
                        )
                ReportMetaNoMatchingResultViewHolder(
                        binding
                )
            }

            else -> {
                ReportFolderViewHolder(
                        ZCRMAnalyticsSDK.getInstance().mConfigs
                            .uiConfigs.getReportsUiConfigs()!!.reportFolderItemView,
                        parent
                )
            }
        }

    inner class ReportMetaNoMatchingResultViewHolder(var binding: NoMatchingResultLayoutBinding) :
            RecyclerView.ViewHolder(binding.root) {
        init {
            // MATCH_PARENT in both directions lets the empty-state view fill the whole
            // RecyclerView instead of wrapping its content.
            binding.root.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun updateDataSet(
            folderMetaState: ListDataSet<FolderData>,
            hasMoreRecords: Boolean = false,
            shouldShowFavoriteIcon: Boolean,
            considerEmptyAsError: Boolean,
            preSelectedFolderData: FolderData?
    ) {
        enableLoading = hasMoreRecords
        this.shouldShowFavoriteIcon = shouldShowFavoriteIcon

        // Worked cases. With hasMoreRecords, data [A, B] gives [A, B, Loading], and empty data
        // gives just [Loading]. Without it, empty data with considerEmptyAsError gives
        // [NoMatchingResult], and otherwise an empty list. Every Item starts unselected.
        val itemModelList =
                if (hasMoreRecords) {
                    folderMetaState.data.map {
                        ItemModel.Item(
                                it,
                                false,
                        )
                    } + ItemModel.Loading
                } else {
                    if (folderMetaState.data.isEmpty() && considerEmptyAsError) {
                        listOf(ItemModel.NoMatchingResult)
                    } else {
                        folderMetaState.data.map { folder ->
                            ItemModel.Item(
                                folder,
                                false,
                            )
                        }
                    }
                }

        // With a preselection, updateSelectedFolderData submits again and fires onDataUpdated from
        // its own callback. So onDataUpdated runs once either way, after the final list is
        // committed.
        submitList(itemModelList) {
            if (preSelectedFolderData != null) {
                updateSelectedFolderData(preSelectedFolderData)
            }else {
                onDataUpdated?.invoke()
            }
        }
    }
}
