/*
 * Lists ZCRMOrganization entries in a RecyclerView, grouped under one header row per
 * CommonUtil.OrganizationType. A single flat dataSet mixes type values and organizations;
 * getItemViewType maps them to view types 0 and 1, onCreateViewHolder builds a PortalHeader or
 * Portals holder for each, and onBindViewHolder fills it. Each row's corner rounding comes from
 * its neighbours' view types, so consecutive rows of one type read as one card. The row matching
 * portalDetails shows a check mark and ignores taps, while tapping any other row records it in
 * selectedPortal, recolours it and hands it to dataCallback.
 */
package com.zoho.crm.analyticsstudio.view.portal.recycler

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.common.getEnvironmentString
import com.zoho.crm.analyticsstudio.common.regularTypeface
import com.zoho.crm.analyticsstudio.common.semiBoldTypeface
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.repo.preference.PortalDetails
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.crud.ZCRMOrganization

class PortalsRecyclerAdapter(private val context: Context, portals: ArrayList<ZCRMOrganization>, private val portalDetails: PortalDetails? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds CommonUtil.OrganizationType headers, each followed by its organizations. The list is
     * built by generateDataSet, so a non-empty list always starts with a header.
     */
    internal val dataSet: ArrayList<Any> = arrayListOf()
    /**
     * Called with the tapped organization, unless the tap is ignored by isClickable or because the
     * row is the current portal.
     */
    internal var dataCallback: ((ZCRMOrganization) -> Unit)? = null

    /**
     * Drives the highlighted background and the name suffix on the SANDBOX header. It is
     * independent of the check mark, which follows portalDetails.
     */
    private var selectedPortal: ZCRMOrganization? = null
    /**
     * When false, taps on rows do nothing, though rows are still bound and drawn.
     */
    var isClickable = true

    init {
        generateDataSet(portals)
    }

    /**
     * Header row: a full-width LinearLayout holding one padded TextView. Its text size, colour and
     * typeface are set in onCreateViewHolder.
     */
    inner class PortalHeader(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = TextView(view.context)

        init {
            view.id = View.generateViewId()
            view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleView.id = View.generateViewId()
            titleView.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            titleView.setPadding(
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(16)
            )
            view.addView(titleView)
        }
    }

    /**
     * Organization row: a title on the start side and a check mark on the end side of a
     * RelativeLayout.
     */
    inner class Portals(val view: RelativeLayout) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = TextView(view.context)
        /**
         * Its id is generated here, before the init block runs, so the START_OF rule on titleView
         * can refer to it.
         */
        val selectedPortal = ImageView(view.context).apply {
            this.id = View.generateViewId()
        }

        init {
            view.id = View.generateViewId()
            view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleView.id = View.generateViewId()
            titleView.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.addRule(RelativeLayout.CENTER_VERTICAL)
                this.addRule(RelativeLayout.ALIGN_PARENT_START)
                // Keeps a long name from running under the check mark.
                this.addRule(RelativeLayout.START_OF, selectedPortal.id)
            }

            titleView.setPadding(
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(16)
            )
            selectedPortal.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.addRule(RelativeLayout.ALIGN_PARENT_END)
                this.addRule(RelativeLayout.CENTER_VERTICAL)
            }
            val drawable =
                ContextCompat.getDrawable(selectedPortal.context, R.drawable.check_white)
            // Multiplying by black and adding a fixed colour paints the white check in that single
            // colour.
            selectedPortal.setColorFilter(LightingColorFilter(0xFF000000.toInt(), Color.parseColor("#4e8ae6")))
            selectedPortal.setImageDrawable(drawable)
            selectedPortal.setPadding(
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(16),
                CommonUtils.dpToPx(20),
                CommonUtils.dpToPx(16)
            )
            // Hidden by default; onBindViewHolder shows it only for the current portal.
            selectedPortal.visibility = View.GONE
            view.addView(titleView)
            view.addView(selectedPortal)
        }
    }

    /**
     * A null portalDetails never matches, so no row gets a check mark.
     */
    private fun checkIfCurrentPortal(portal: ZCRMOrganization): Boolean {
        return portal.id.toString() == portalDetails?.id
    }

    /**
     * Walks the enum values in declaration order and adds a header only for types that have
     * organizations. Within a type, input order is kept. For [A(T2), B(T1), C(T2)] with T1
     * declared first, the result is [T1, B, T2, A, C].
     */
    private fun generateDataSet(portals: List<ZCRMOrganization>) {
        dataSet.clear()
        CommonUtil.OrganizationType.values().forEach { type ->
            val filteredPortals: List<ZCRMOrganization> = portals.filter { portal ->
                portal.type == type
            }
            if (filteredPortals.isNotEmpty()) {
                dataSet.add(type)
                dataSet.addAll(filteredPortals)
            }
        }
    }

    /**
     * Picks corner radii from the neighbours' view types (0 = header). GradientDrawable orders the
     * eight values as top-left, top-right, bottom-right and bottom-left x/y pairs. For [H1, A, B,
     * H2, C], A gets rounded top corners, B gets rounded bottom corners and C is rounded on all
     * corners. A row between two non-header rows matches no case and keeps square corners.
     */
    private fun getBackground(position: Int, isSelected: Boolean): Drawable {
        val backgroundColor = if (isSelected) {
            ContextCompat.getColor(context, R.color.settingsIconColorLight)
        } else {
            context.getAttributeColor(R.attr.settingsCardBackgroundColor)
        }
        return GradientDrawable().apply {
            // Multiplying by black and adding backgroundColor fills the shape with that flat
            // colour.
            colorFilter = LightingColorFilter(0xFF000000.toInt(), backgroundColor)
            val radius = CommonUtils.dpToPx(12f)
            when {
                // This is the last row and sits directly after a header, so it is alone in its
                // group.
                position == dataSet.size - 1 && getItemViewType(position - 1) == 0 -> {
                    cornerRadii =
                        floatArrayOf(
                            radius,
                            radius,
                            radius,
                            radius,
                            radius,
                            radius,
                            radius,
                            radius
                        )
                }
                // The row is alone in its group, with a header both before and after it.
                position != dataSet.size - 1 && (position != 0 && getItemViewType(position + 1) == 0 && getItemViewType(
                    position - 1
                ) == 0) -> {
                    cornerRadii =
                        floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                }
                // This is the last row of a group, either at the end of the list or right before
                // the next header.
                position == dataSet.size - 1 || getItemViewType(position + 1) == 0 -> {
                    cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
                }
                // This is the first row of a group.
                position > 0 && getItemViewType(position - 1) == 0 -> {
                    cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                }
            }
        }
    }

    private fun getTextColor(): Int {
        return context.getAttributeColor(R.attr.textColor)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataSet[position] is CommonUtil.OrganizationType) {
            0
        } else {
            1
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PortalHeader -> {
                // For the SANDBOX type, the selected organization's name is appended in
                // parentheses once a selection exists.
                val type = dataSet[position] as CommonUtil.OrganizationType
                holder.titleView.text = getEnvironmentString(holder.titleView.context, type) +
                        if (type == CommonUtil.OrganizationType.SANDBOX && selectedPortal != null) "(${selectedPortal?.name})" else ""
            }
            is Portals -> {
                // The check mark follows portalDetails, while the highlighted background further
                // down follows selectedPortal.
                val isSelected = checkIfCurrentPortal(dataSet[position] as ZCRMOrganization)
                holder.titleView.text = (dataSet[position] as ZCRMOrganization).name
                holder.selectedPortal.visibility = if (isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The listener captures the position at bind time. Each notifyDataSetChanged call
                // rebinds and replaces it.
                holder.itemView.setOnClickListener {
                    // A visible check mark marks the current portal, which cannot be chosen again.
                    if (isClickable && holder.selectedPortal.visibility == View.GONE) {
                        selectedPortal = dataSet[position] as ZCRMOrganization
                        // Only this row's background is recoloured here, using the shape set by
                        // getBackground, and no notify call is made.
                        val background = holder.itemView.background
                        if (background is GradientDrawable) {
                            background.colorFilter =
                                LightingColorFilter(
                                    0xFF000000.toInt(),
                                    context.getAttributeColor(R.attr.settingsIconColor)
                                )
                        }
                        dataCallback?.invoke(dataSet[position] as ZCRMOrganization)
                    }
                }
                // Set on every bind, so recycled holders never keep another row's shape or colour.
                holder.itemView.background = getBackground(position, dataSet[position] == selectedPortal)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Styling is applied once per created holder, not on each bind; the typefaces come from
        // the adapter's context.
        return if (viewType == 0) {
            PortalHeader(LinearLayout(parent.context)).apply {
                this.titleView.textSize = 17f
                this.titleView.setTextColor(getTextColor())
                this.titleView.typeface = context.regularTypeface
            }
        } else {
            Portals(RelativeLayout(parent.context)).apply {
                this.titleView.textSize = 16f
                this.titleView.setTextColor(getTextColor())
                this.titleView.typeface = context.semiBoldTypeface
            }
        }
    }

    /**
     * Deletes a row and drops its header when the row was the only one of its type. The neighbour
     * checks rely on a header always sitting somewhere before the row. The final
     * notifyDataSetChanged also lets getBackground recompute corners for the remaining rows.
     */
    fun removePortal(portal: ZCRMOrganization) {
        val index = dataSet.indexOf(portal)
        // A portal left alone under its header is removed together with the header.
        if (index == dataSet.size - 1) {
            if (dataSet[index - 1] is CommonUtil.OrganizationType) {
                // The enum header occurs once in dataSet, so this removes only that header and
                // this row.
                dataSet.removeAll(arrayOf(dataSet[index - 1], dataSet[index]))
            } else {
                dataSet.removeAt(index)
            }
        } else {
            if (dataSet[index - 1] is CommonUtil.OrganizationType && dataSet[index + 1] is CommonUtil.OrganizationType) {
                dataSet.removeAll(arrayOf(dataSet[index - 1], dataSet[index]))
            } else {
                dataSet.removeAt(index)
            }
        }
        this.notifyDataSetChanged()
    }

    /**
     * Rebinding everything updates both the highlighted row and the SANDBOX header suffix.
     */
    fun selectPortal(portal: ZCRMOrganization) {
        this.selectedPortal = portal
        this.notifyDataSetChanged()
    }

    /**
     * This only has an effect when the given organization is the current selection; otherwise
     * nothing is cleared or redrawn.
     */
    fun unSelectPortal(portal: ZCRMOrganization) {
        if (this.selectedPortal == portal) {
            this.selectedPortal = null
            this.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds dataSet in place without any notify call, so displayed rows change only on a later
     * notify.
     */
    fun updateDataSet(portals: List<ZCRMOrganization>) {
        generateDataSet(portals)
    }
}
