/*
 * Shows VoC dashboards as a flat RecyclerView list of group headers, each followed by its
 * dashboard names while that group is expanded. The string list `dashboards` is the single source
 * for positions; headers are told from rows only by whether a string is a key of
 * `mDashboardHeaderVsRows`. Header clicks rebuild that list, diff it against the old one and
 * dispatch the changes. Row clicks move the highlight and report the dashboard, while
 * `selectedDashboard`, `selectedPosition` and `selectedDashboardId` track the selection across
 * every rebuild.
 */
package com.zoho.crm.analyticslibrary.voc.ui.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.common.DelayOnClickListener
import com.zoho.crm.analyticslibrary.data.findWithIndex
import com.zoho.crm.analyticslibrary.data.ZCRMAnalyticsScreenEvents
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig.VocDashBoardRowItemView
import com.zoho.crm.analyticslibrary.voc.ui.defaultUIConfig.VocDashboardHeaderItemView
import com.zoho.crm.analyticslibrary.voc.ui.voclist_screen.VocDashboardsDiffUtilCallback
import com.zoho.crm.sdk.android.crud.voc.ZCRMVOCDashboard

class VocDashboardListAdaptor(
    val context: Context,
    private val mDashboardHeaderVsRows: HashMap<String, List<ZCRMVOCDashboard>>,
    private var expandCollapseListState: HashMap<String, Boolean>,
    var selectedDashboardId: Long? = null,
    private val shouldSelectDashboard: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: ((ZCRMVOCDashboard) -> Unit)? = null
    /**
     * Header order follows the HashMap's iteration order, not insertion order. For example, with
     * A→[a1, a2] expanded and B→[b1] collapsed, the list is [A, a1, a2, B] or [B, A, a1, a2].
     */
    var dashboards: ArrayList<String> =
        mDashboardHeaderVsRows.map { k ->
            listOf(k.key) + if (expandCollapseListState[k.key] == true) {
                k.value.map { it.name }
            } else {
                emptyList()
            }
        }.flatten() as ArrayList<String>
        internal set
    /**
     * The selection is kept by name as well as by position, so it can be found again after
     * expanding or collapsing moves the rows. If no row has that name, `selectedPosition` becomes
     * -1.
     */
    private var selectedDashboard: String? = mDashboardHeaderVsRows.map { entry ->
        entry.value
    }.flatten().find { it.id == selectedDashboardId }?.name
    var selectedPosition = dashboards.indexOfFirst { it == selectedDashboard }
        private set

    /**
     * Repaints only the old and new highlighted rows. When there was an earlier highlight, the id
     * is also cleared.
     */
    private fun selectDashboard(selectedPosition: Int) {
        if (selectedPosition == this.selectedPosition) {
            return
        }
        val lastSelectedPos = this.selectedPosition
        this.selectedPosition = selectedPosition
        if (lastSelectedPos != -1) {
            notifyItemChanged(lastSelectedPos)
            selectedDashboardId = null
        }
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition)
        }
    }

    /**
     * Resolves the id to its first dashboard with that name across all groups, then highlights it.
     * The id is set again after the private overload, because that overload may clear it.
     */
    fun selectDashboard(dashboardId: Long): Int {
        val dashboardName =
            mDashboardHeaderVsRows.map { it.value }.flatten().find { it.id == dashboardId }
                ?.name
        val dashboardIndex = dashboards.findWithIndex { it == dashboardName }.index
        selectedDashboard = dashboardName
        selectDashboard(dashboardIndex)
        selectedDashboardId = dashboardId
        return dashboardIndex
    }

    override fun getItemCount(): Int {
        return dashboards.size
    }

    fun getDataSetSize(): Int {
        return dashboards.size
    }

    /**
     * A dashboard whose name equals a header key is treated as a header here.
     */
    override fun getItemViewType(i: Int): Int {
        val isHeader =
            mDashboardHeaderVsRows.keys.toList().find { it == dashboards[i] } != null
        return if (isHeader) {
            DASHBOARD_HEADER
        } else {
            DASHBOARD_ROW
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

        // Both positions come from `bindingAdapterPosition`, but the click handler reads
        // `absoluteAdapterPosition` at click time, so it works even if rows have moved since
        // binding.
        if (holder is VocDashboardHeaderViewHolder) {
            holder.onBindView(
                i,
                dashboards[holder.bindingAdapterPosition],
                expandCollapseListState[dashboards[holder.bindingAdapterPosition]] == true
            )
            val dashboardsList =
                mDashboardHeaderVsRows[dashboards[holder.bindingAdapterPosition]]?.map { it.name }
                    ?: emptyList()
            // Converting to a set drops duplicate names, so a group with two dashboards of the
            // same name expands to one row.
            val set = dashboardsList.toSet()
            holder.itemView.setOnClickListener {
                val adapterPosition = holder.absoluteAdapterPosition

                if (adapterPosition != RecyclerView.NO_POSITION) {
                    this.notifyItemChanged(adapterPosition, Unit)

                    // Only an explicit false expands. A header missing from the state map takes
                    // the collapse path.
                    if (expandCollapseListState[dashboards[adapterPosition]] == false) {
                        // Expand
                        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.ExpandDashboards)

                        val newList = dashboards.toMutableList()
                        // The group's rows go straight after the header. For example, clicking A
                        // at 0 in [A, B, b1] gives [A, a1, a2, B, b1].
                        newList.addAll(adapterPosition + 1, set)
                        val vocDashboardsDiffResult = VocDashboardsDiffUtilCallback(
                            dashboards, newList
                        )
                        // The diff must be computed before `dashboards` is changed in place,
                        // because the callback holds the old list.
                        val diffResult = DiffUtil.calculateDiff(vocDashboardsDiffResult)
                        this.dashboards.clear()
                        this.dashboards.addAll(newList)
                        // Recomputing before dispatch means rebinds triggered by the diff
                        // highlight the right row.
                        selectedPosition = this.dashboards.indexOfFirst { it == selectedDashboard }
                        diffResult.dispatchUpdatesTo(this)
                    } else {
                        // Collapse
                        AnalyticsLogger.handleEvent(ZCRMAnalyticsScreenEvents.VoC.CollapseDashboards)

                        val newList = dashboards.toMutableList()
                        var end = adapterPosition + 1
                        // Scans to the next header or the end of the list. For example, clicking A
                        // at 0 in [A, a1, a2, B, b1] stops at 3, and clearing 1 until 3 leaves [A,
                        // B, b1].
                        while (end < newList.size && !mDashboardHeaderVsRows.containsKey(newList[end])) end++
                        newList.subList(adapterPosition + 1, end).clear()
                        val vocDashboardsDiffResult = VocDashboardsDiffUtilCallback(
                            dashboards, newList
                        )
                        val diffResult = DiffUtil.calculateDiff(vocDashboardsDiffResult)
                        this.dashboards.clear()
                        this.dashboards.addAll(newList)
                        selectedPosition = this.dashboards.indexOfFirst { it == selectedDashboard }
                        diffResult.dispatchUpdatesTo(this)
                    }

                    // Rows are only added or removed after the header, so `adapterPosition` still
                    // points to the same header here.
                    expandCollapseListState[dashboards[adapterPosition]] =
                        expandCollapseListState[dashboards[adapterPosition]] != true
                }
            }
        } else if (holder is VocDashboardRowViewHolder) {
            holder.onBindView(
                i,
                dashboards[i],
                shouldSelectDashboard,
                holder.absoluteAdapterPosition == selectedPosition
            )
            holder.itemView.setOnClickListener(DelayOnClickListener.DoubleClickAvoidListener {

                val adapterPosition = holder.absoluteAdapterPosition

                if (adapterPosition != RecyclerView.NO_POSITION) {

                    // The old highlight is repainted with a `Unit` payload before the selection
                    // moves.
                    if (selectedPosition >= 0) {
                        this.notifyItemChanged(selectedPosition, Unit)
                    }
                    // Looks the dashboard up by display name, taking the first match across all
                    // groups. If nothing matches, the listener is not called, but the highlight
                    // still moves.
                    val dashboard = mDashboardHeaderVsRows.map { it.value }
                        .flatten().find { it.name == dashboards[adapterPosition] }

                    dashboard?.let {
                        selectedDashboardId = it.id
                        onItemClickListener?.invoke(dashboard)
                    }

                    selectedPosition = holder.absoluteAdapterPosition
                    selectedDashboard = dashboards[holder.absoluteAdapterPosition]

                    this.notifyItemChanged(holder.absoluteAdapterPosition, Unit)
                }
            })
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // 1 is `DASHBOARD_ROW`; any other view type builds a header holder. Both paths need the
        // SDK's VoC UI configs to be non-null.
        return if (viewType == 1) {
            VocDashboardRowViewHolder(
                ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getVocDashboardUiConfigs()!!.vocDashboardRowItemView,
                parent
            )
        } else {
            VocDashboardHeaderViewHolder(
                ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getVocDashboardUiConfigs()!!.vocDashboardHeaderItemView,
                parent
            )
        }
    }

    inner class VocDashboardHeaderViewHolder(
        val item: VocDashboardHeaderItemView,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(item.getRootView(parent)) {
        fun onBindView(
            i: Int, dashboardName: String, isExpanded: Boolean
        ) {
            return item.bindView(i, dashboardName, isExpanded)
        }
    }

    inner class VocDashboardRowViewHolder(
        val item: VocDashBoardRowItemView,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(item.getRootView(parent)) {
        fun onBindView(
            i: Int,
            dashboardName: String,
            shouldSelectDashboard: Boolean?,
            highLightSelectedDashboard: Boolean
        ) {
            return item.bindView(i, dashboardName, shouldSelectDashboard, highLightSelectedDashboard)
        }
    }

    companion object {
        private const val DASHBOARD_HEADER = 0
        private const val DASHBOARD_ROW = 1
    }

    /**
     * Replaces the shown data with `mDashboards` and expands every group.
     */
    fun updateDataSet(mDashboards: Map<String, List<ZCRMVOCDashboard>>) {
        mDashboardHeaderVsRows.clear()
        mDashboardHeaderVsRows.putAll(mDashboards)

        // The map passed to the constructor is emptied and then replaced by a fresh one, so later
        // toggles no longer reach the caller's map.
        expandCollapseListState.clear()
        val expandedList =
            mDashboardHeaderVsRows.keys.associateWith { true }
        expandCollapseListState =
            expandedList as HashMap<String, Boolean>

        val newDashboards =
            mDashboardHeaderVsRows.map { k ->
                listOf(k.key) + if (expandCollapseListState[k.key] == true) {
                    k.value.map { it.name }
                } else {
                    emptyList()
                }
            }.flatten()
        // The diff must be taken against the current `dashboards` before it is cleared and
        // refilled, because that object is also the callback's old list.
        val vocDashboardsDiffUtilCallback =
            VocDashboardsDiffUtilCallback(
                dashboards,
                newDashboards as ArrayList<String>
            )

        val vocDashboardsDiffRslt =
            DiffUtil.calculateDiff(vocDashboardsDiffUtilCallback)
        dashboards.clear()
        dashboards.addAll(newDashboards)
        // The selection is resolved again from the stored id, since names and positions may have
        // changed. If the id is null or missing from the new data, nothing is highlighted.
        selectedDashboard = mDashboardHeaderVsRows.map {
            it.value
        }.flatten().find {
            it.id == selectedDashboardId
        }?.name
        selectedPosition = dashboards.indexOfFirst { it == selectedDashboard }
        vocDashboardsDiffRslt.dispatchUpdatesTo(this)
    }
}
