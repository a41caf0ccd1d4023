/*
 * Shows forecast groups as cards, each holding a nested, non-scrolling ForecastPreviewListAdapter
 * that draws the group's table. setData diffs the new groups against the old ones and drops every
 * cached column width. A full bind measures column widths once per position, caches them and
 * applies them in a main-thread coroutine, cancelling that holder's earlier pending bind first.
 * Partial binds use payload 2 to switch the table's loading, success or failure state, and a
 * Triple starting with 1 to refresh one row's user image. Holder click callbacks look up the
 * current group by adapter position and forward it to the adapter's nullable listeners.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastListCardBinding
import com.zoho.crm.forecasts.presentation.itemdecorators.ForecastHeaderConnector
import com.zoho.crm.forecasts.presentation.itemdecorators.ForecastRowSeparator
import com.zoho.crm.forecasts.presentation.state.ForecastGroup
import com.zoho.crm.forecasts.presentation.state.ForecastRowData
import com.zoho.crm.forecasts.presentation.state.ForecastTableData
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.utils.getDimension
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * getParentDimension's first value is used as the available width for column sizing, and
 * onCellVisited runs after every full bind with the position and its group.
 */
internal class ForecastGroupListAdapter(
    private val getParentDimension: () -> Pair<Int, Int>,
    private val onCellVisited: (Int, ForecastGroup) -> Unit
) : RecyclerView.Adapter<ForecastGroupListAdapter.ForecastGroupCardViewHolder>() {
    private val data = ArrayList<ForecastGroup>()
    /**
     * Column widths cached by adapter position, filled on the first full bind of a position that
     * has table data and cleared in setData because a diff can move groups to other positions.
     */
    private val columnWidth = hashMapOf<Int, ForecastPreviewListAdapter.ColumnWidth>()
    /**
     * Reads requestUserImage each time it is called, so holders created before that listener is
     * assigned still reach the later value.
     */
    private val _requestUserImage: (Long) -> Unit = {
        requestUserImage?.invoke(it)
    }
    var onViewMoreClicked: ((View, ForecastGroup) -> Unit)? = null
    var onCardClickListener: ((ForecastGroup) -> Unit)? = null
    var onRowClickListener: ((ForecastGroup, ForecastRowData) -> Unit)? = null
    var onRetry: ((Any, ForecastGroup) -> Unit)? = null
    var requestUserImage: ((Long) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastGroupCardViewHolder {
        // Inflated without a parent, so the card's RecyclerView layout params and margins are set
        // by hand further down.
        ForecastListCardBinding.inflate(LayoutInflater.from(parent.context)).also { binding ->
            binding.forecastGroupType.run {
                val drawable = GradientDrawable().apply {
                    setColor(parent.context.getAttributeColor(R.attr.chipBackgroundColor))
                    cornerRadius = parent.context.getDimension(R.dimen.forecast_type_corner_radius)
                }
                background = drawable
            }
            binding.forecastGroupListView.run {
                adapter = ForecastPreviewListAdapter(
                    getParentDimension = {
                        getParentDimension.invoke().let {
                            // The nested list gets the parent width minus 24dp, matching the 12dp
                            // start and end margins given to the card root below.
                            it.copy(first = it.first - 24.dp)
                        }
                    },
                    shouldShowViewMore = { show ->
                        if (show) {
                            binding.viewMoreBtn.visible()
                            binding.viewMoreBtnDivider.visible()
                        }
                    }
                )
                // Vertical scrolling is off so the nested list takes its full content height
                // inside the card and the outer list does the scrolling.
                layoutManager = object : LinearLayoutManager(parent.context) {
                    override fun canScrollVertically() = false
                }
                addItemDecoration(ForecastHeaderConnector(context.getAttributeColor(R.attr.primaryDividerColor)))
                addItemDecoration(ForecastRowSeparator(context.getAttributeColor(R.attr.secondaryDividerColor)))
            }
            binding.root.run {
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    val start = 12.dp
                    setMargins(start, 0, start, start)
                }
                setLayoutParams(layoutParams)
            }
            return ForecastGroupCardViewHolder(binding)
        }
    }

    override fun onViewRecycled(holder: ForecastGroupCardViewHolder) {
        super.onViewRecycled(holder)
        // Reset so a reused card does not open at the previous group's horizontal offset.
        holder.binding.horizontalScrollView.scrollX = 0
        with(holder.binding) {
            viewMoreBtn.gone()
            viewMoreBtnDivider.gone()
        }
    }

    override fun onBindViewHolder(holder: ForecastGroupCardViewHolder, position: Int, payloads: MutableList<Any>) {
        // A full rebind hides the header first; it is shown again only once table data is applied
        // in the coroutine started by the two-argument bind.
        if (payloads.isNullOrEmpty()) {
            holder.hideHeader()
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.contains(2)) {
            // payload 2: the group's table data changed
            data[position].run {
                // A fetching group with neither data nor error only switches to the loading state;
                // a group that still has data or an error takes a full rebind, and one with none
                // of these and not fetching is left as it is.
                if (tableData == null && tableException == null && isFetching) {
                    holder.binding.run {
                        viewMoreBtn.gone()
                        viewMoreBtnDivider.gone()
                    }
                    holder.updateTableData(UIState.Fetching())
                } else if (tableData != null) {
                    super.onBindViewHolder(holder, position, payloads)
                } else if (tableException != null) {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        } else if (payloads.isNotEmpty()) {
            payloads.forEach {
                // Any payload that is not a Triple ends the whole bind, so payloads after it in
                // the list are skipped.
                it as? Triple<Int, Int, Int> ?: return
                // a triple starting with 1 requests a user image refresh
                if (it.first == 1) {
                    // The nested row index is second + third + 1, so a Triple of (1, 2, 3)
                    // refreshes nested row 6.
                    holder.updateUserImage(it.second + it.third + 1)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ForecastGroupCardViewHolder, position: Int) {
        // Cancels the coroutine from an earlier bind of this holder so its widths and table cannot
        // land after this bind's.
        holder.pendingBind?.cancel()
        data[position].also { item ->
            item.tableData?.also { tableData ->
                val width = columnWidth.getOrPut(position) {
                    measureWidth(tableData, holder)
                }
                // Widths are set before bindData so the nested adapter has its columns before rows
                // are drawn, and the Success state is pushed last.
                holder.pendingBind = CoroutineScope(Dispatchers.Main).launch {
                    setWidth(holder, width)
                    holder.bindData(item)
                    holder.showHeader()
                    holder.updateTableData(UIState.Success(tableData))
                }
            } ?: run {
                // With no table data the group is bound directly, showing its loading or error
                // state.
                holder.bindData(item)
            }
            // Called on every full bind, whether or not the group has table data yet.
            onCellVisited.invoke(position, item)
        }
    }

    private fun adjustWidth(columnWidth: ForecastPreviewListAdapter.ColumnWidth): ForecastPreviewListAdapter.ColumnWidth {
        // Total width of all measured columns.
        val initialWidth = ForecastPreviewListAdapter.ColumnWidth.run { columnWidth.sum() }
        // Free width is the parent width minus 48dp of padding minus the columns' total; where
        // 8.dp is 8px, a 1000px parent and 800px of columns leave 152px, so 38 is added to the
        // ColumnWidth.
        val space = getParentDimension.invoke().first - 8.dp * 6 - initialWidth
        return if (space >= 0) {
            val remainingWidth = (space / 4F).roundToInt()
            columnWidth + remainingWidth
        } else {
            // When the columns overflow, the measured widths are kept and nothing is shrunk.
            columnWidth
        }
    }

    private fun measureWidth(data: ForecastTableData, holder: ForecastGroupCardViewHolder): ForecastPreviewListAdapter.ColumnWidth {
        // Each column may grow to a third of the padded width but never below 250dp; a padded
        // width of 600dp gives 200dp, so 250dp is used.
        val maxWidth = max((getParentDimension.invoke().first - 8.dp * 6) / 3, 250.dp)
        return ForecastPreviewListAdapter.CellWidthMeasurer(holder.itemView.context).measure(
            holder.binding.root.context,
            maxWidth,
            data
        ).let { adjustWidth(it) }
    }

    private fun setWidth(
        holder: ForecastGroupCardViewHolder,
        columnWidth: ForecastPreviewListAdapter.ColumnWidth
    ) {
        // The header columns get the same widths as the rows; requestLayout is needed because the
        // layout params are changed in place.
        holder.binding.run {
            (forecastTarget.layoutParams as LinearLayout.LayoutParams).width = columnWidth.target
            (forecastAchievement.layoutParams as LinearLayout.LayoutParams).width = columnWidth.achievement
            (forecastRowLabel.layoutParams as LinearLayout.LayoutParams).width = columnWidth.title
            (forecastGap.layoutParams as LinearLayout.LayoutParams).width = columnWidth.gap
            (forecastPrediction.layoutParams as LinearLayout.LayoutParams).width = columnWidth.prediction
            header.requestLayout()
            (forecastGroupListView.adapter as? ForecastPreviewListAdapter)?.setColumnWidth(
                columnWidth
            )
        }
    }

    override fun getItemCount() = data.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<ForecastGroup>) {
        // The diff is computed while this.data still holds the old groups; the list is refilled
        // after dispatch, before RecyclerView reads items at its next layout pass.
        val diffUtil = DiffUtil.calculateDiff(ForecastListDiffUtil(this.data, data))
        this.data.clear()
        columnWidth.clear()
        diffUtil.dispatchUpdatesTo(this)
        this.data.addAll(data)
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class ForecastGroupCardViewHolder(internal val binding: ForecastListCardBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Coroutine of the last full bind that had table data, kept so the next bind can cancel
         * it.
         */
        internal var pendingBind: Job? = null

        /** The group this holder shows now; none while a refresh has left it without a position. */
        private fun group() = data.getOrNull(bindingAdapterPosition)

        /**
         * Listeners are set once per holder and look up the group at click time, so a reused
         * holder forwards the group it shows now.
         */
        init {
            binding.run {
                root.setOnClickListener {
                    group()?.let { onCardClickListener?.invoke(it) }
                }
                header.setOnClickListener {
                    group()?.let { onCardClickListener?.invoke(it) }
                }
                (forecastGroupListView.adapter as ForecastPreviewListAdapter).also { adapter ->
                    adapter.onRowClickListener = { item ->
                        group()?.let { onRowClickListener?.invoke(it, item) }
                    }
                    adapter.requestUserImage = _requestUserImage
                    adapter.onHeaderClickListener = {
                        group()?.let { onCardClickListener?.invoke(it) }
                    }
                    adapter.onViewMoreClicked = {
                        group()?.let { onViewMoreClicked?.invoke(binding.viewMoreBtn, it) }
                    }
                    adapter.onRetry = {
                        group()?.let { onRetry?.invoke(this, it) }
                    }
                }
                viewMoreBtn.setOnClickListener {
                    group()?.let { group -> onViewMoreClicked?.invoke(it, group) }
                }
            }
        }

        /**
         * shouldUpdateAsLoading forces the loading state even when the group already has data.
         */
        fun bindData(group: ForecastGroup, shouldUpdateAsLoading: Boolean = false) {
            with(binding) {
                forecastGroupName.text = group.name
                forecastGroupType.text = group.type.getLabel(binding.root.context)
                (forecastGroupListView.adapter as? ForecastPreviewListAdapter)?.also { adapter ->
                    adapter.tableData = if (group.isFetching || shouldUpdateAsLoading) {
                            hideHeader()
                            UIState.Fetching()
                        } else {
                            group.tableData?.let {
                                showHeader()
                                UIState.Success(it)
                            } ?: group.tableException?.let {
                                hideHeader()
                                UIState.Failed(it)
                            } ?: UIState.Fetching()
                        }
                    // Redraws every nested row after the state change.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        fun hideHeader() {
            binding.header.gone()
        }

        fun showHeader() {
            binding.header.visible()
        }

        fun updateTableData(tableData: UIState<ForecastTableData>) {
            (binding.forecastGroupListView.adapter as? ForecastPreviewListAdapter)?.tableData = tableData
        }

        /**
         * Payload 1 is passed to the nested adapter so it can run a partial bind for that row.
         */
        fun updateUserImage(index: Int) {
            (binding.forecastGroupListView.adapter as? ForecastPreviewListAdapter)?.notifyItemChanged(index, 1)
        }
    }
}
