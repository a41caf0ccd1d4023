/*
 * Adapts a list of dashboards to a RecyclerView, with an optional loading row after the last
 * dashboard while enableLoading is true. The selection is kept two ways: selectedPosition, an
 * index into the list or -1, and selectedDashboardId. Data updates recompute the position from the
 * stored id. Only dashboard rows react to taps: a tap moves the highlight, stores that row's id
 * and passes the dashboard to onItemClickListener. Rows are highlighted only when
 * shouldSelectDashboard is set, and the star only shows when shouldShowFavoriteIcon is set.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.common.DelayOnClickListener
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.DashboardsRowLayoutBinding
import com.zoho.crm.analyticslibrary.model.ZCRMBaseDashboard
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.charts.commons.ThreeBounceDrawable

import java.lang.ref.WeakReference

internal class DashboardListAdaptor(
    val context: Context,
    private val mDashboards: ArrayList<ZCRMBaseDashboard>,
    var selectedDashboardId: Long? = null,
    var shouldShowFavoriteIcon: Boolean,
    var shouldSelectDashboard: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val LOADING_TYPE = 0
        private const val DASHBOARD_TYPE = 1
    }

    /**
     * The setter redraws the whole list, because the extra row at the end comes or goes with this
     * flag.
     */
    var enableLoading = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickListener: ((ZCRMBaseDashboard) -> Unit)? = null

    /**
     * Index of the highlighted row, or -1 when no dashboard has selectedDashboardId.
     */
    var selectedPosition: Int
        private set

    init {
        selectedPosition = mDashboards.indexOfFirst { it.id == selectedDashboardId }
    }

    val dataSetSize: Int
        get() {
            return mDashboards.size
        }

    /**
     * Redraws only the old and the new row. The id is cleared when leaving a valid row and set
     * again only when the new position is valid, so moving to -1 leaves it null.
     */
    private fun selectDashboard(position: Int) {
        if (position == selectedPosition) {
            return
        }

        val oldPosition = selectedPosition
        this.selectedPosition = position

        if (oldPosition != -1) {
            this.notifyItemChanged(oldPosition)
            selectedDashboardId = null
        }

        if (this.selectedPosition != -1) {
            this.notifyItemChanged(selectedPosition)
            selectedDashboardId = mDashboards[position].id
        }
    }

    fun updateDataSet(dashboards: List<ZCRMBaseDashboard>, shouldShowFavoriteIcon: Boolean) {
        mDashboards.clear()
        mDashboards.addAll(dashboards)
        this.shouldShowFavoriteIcon = shouldShowFavoriteIcon

        // The stored id is matched against the new list, so the highlight follows its dashboard
        // after a reorder. If that dashboard is gone, the index becomes -1 while the id is kept.
        selectedPosition = mDashboards.indexOfFirst { it.id == selectedDashboardId }

        notifyDataUpdated()
    }

    fun updateDataSet(dashboards: ArrayList<ZCRMBaseDashboard>, selectedDashboardId: Long, shouldShowFavoriteIcon: Boolean) {
        // Set first so the recompute in the other overload finds this id.
        this.selectedDashboardId = selectedDashboardId
        this.updateDataSet(dashboards, shouldShowFavoriteIcon)
    }

    /**
     * Returns the new index, or -1. Example: row 3 is selected and the id is missing, so the index
     * is -1; the private overload redraws row 3, nulls the id and returns -1.
     */
    public fun selectDashboard(dashboardId: Long): Int {
        val selectedPosition = mDashboards.indexOfFirst { it.id == dashboardId }
        selectedDashboardId = dashboardId
        selectDashboard(selectedPosition)
        return selectedPosition
    }

    private fun getLoadingLayout(context: Context): LinearLayout {
        ThemeManager.isNightMode(context)
        val loadingLayout = LinearLayout(context)
        loadingLayout.id = View.generateViewId()
        loadingLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        loadingLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        val progressBar = ProgressBar(context)
        progressBar.id = View.generateViewId()
        progressBar.layoutParams = LinearLayout.LayoutParams(
            CommonUtils.dpToPx(32),
            CommonUtils.dpToPx(32)
        )
        // LightingColorFilter multiplies by black and adds the attribute colour, so the dots are
        // drawn in progressBarColor whatever their own colour.
        val threeBounceDrawable = ThreeBounceDrawable().also {
            it.setColorFilter(
                LightingColorFilter(
                    Color.BLACK,
                    context.getAttributeColor(R.attr.progressBarColor)
                )
            )
            it.setPaddingHorizontal(CommonUtils.dpToPx(2))
        }
        progressBar.indeterminateDrawable = threeBounceDrawable
        loadingLayout.addView(progressBar)

        return loadingLayout
    }

    override fun getItemCount(): Int {
        // Example: 5 dashboards with loading on gives 6 items, and index 5 is the loading row.
        return if (enableLoading) mDashboards.size + 1 else mDashboards.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (enableLoading && position == mDashboards.size) LOADING_TYPE else DASHBOARD_TYPE
    }

    fun notifyDataUpdated() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DashboardViewHolder) {
            if (shouldSelectDashboard) {
                // When shouldSelectDashboard is false, the row background is left as it is.
                if (selectedPosition == position) {
                    val contentView = holder.binding.contentView
                    contentView.background = GradientDrawable().also {
                        it.setColor(
                            getContextThemeWrapper(context).getAttributeColor(R.attr.selectedDashboardBgColor)
                        )
                        it.cornerRadius = CommonUtils.dpToPx(4f)
                    }
                } else {
                    holder.binding.contentView.background = null
                }
            }

            holder.binding.dashboardName.text = mDashboards[position].name.trim()
            // The star shows for favourites and also for any dashboard whose id is -111.
            if (mDashboards[position].isFavorite || mDashboards[position].id == -111L) {
                holder.binding.favoriteImageView.setImageResource(R.mipmap.fav_star)
            } else {
                holder.binding.favoriteImageView.setImageDrawable(null)
            }

            holder.binding.favoriteImageView.visibility =
                if (shouldShowFavoriteIcon) View.VISIBLE else View.GONE
            // If the SDK isn't initialised, the name falls back to SemiBold.
            val dashboardNameStyle = try {
                ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs.getDashboardNameStyle()
            } catch (ex: SDKInitializationException) {
                FontManager.Style.SemiBold
            }
            holder.binding.dashboardName.typeface = FontManager.getFont(context, dashboardNameStyle)
        } else if (holder is DashboardLoadingViewHolder) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == LOADING_TYPE) {
            // The loading row is built in code; it has no layout file.
            val loadingLayout = getLoadingLayout(parent.context)
            return DashboardLoadingViewHolder(loadingLayout)
        } else {
            val view = DashboardsRowLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return DashboardViewHolder(view)
        }
    }

    internal inner class DashboardLoadingViewHolder(var layout: LinearLayout) :
        RecyclerView.ViewHolder(layout)

    internal inner class DashboardViewHolder(var binding: DashboardsRowLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener(
                DelayOnClickListener.DoubleClickAvoidListener {
                    // Skips taps on a row whose position is not known at the moment, such as one
                    // being removed.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        // Unlike selectDashboard, a tap on the row already selected still rebinds
                        // it and still calls the listener.
                        if (selectedPosition >= 0) {
                            // Clears the highlight on the old row; the Unit payload asks for a
                            // partial rebind of that row.
                            notifyItemChanged(selectedPosition, Unit)
                        }
                        selectedPosition = bindingAdapterPosition
                        selectedDashboardId = mDashboards[bindingAdapterPosition].id
                        notifyItemChanged(bindingAdapterPosition, Unit)

                        val layout =
                            WeakReference(binding.root).get()
                        if (layout != null) {
                            // Called after the selection is updated, so the listener sees the new
                            // selectedPosition and selectedDashboardId.
                            onItemClickListener?.invoke(
                                mDashboards[bindingAdapterPosition]
                            )
                        }
                    }
                }
            )
        }
    }
}
