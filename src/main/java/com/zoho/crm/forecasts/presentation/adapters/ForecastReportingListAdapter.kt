/*
 * Shows a scrollable list of forecast cards, one per ForecastData, each with target, achieved and
 * open figures and a user icon. A private list is the single source for positions: setData
 * replaces it and appendData adds to its end. Each bind fills the text fields and then loads the
 * icon with Glide, using a no-profile drawable when the item has no image. When the image is
 * missing, a coroutine job per holder calls onRequestImage. That job is cancelled on rebind or
 * detach and started again on reattach. Taps on the card, the open-deals area or the achieved area
 * go to onClicked with the item under the holder and a SubNode tag.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.databinding.ForecastDataCardBinding
import com.zoho.crm.charts.treeview.ZCRMTreeView
import com.zoho.crm.forecasts.presentation.state.ForecastData
import com.zoho.crm.forecasts.presentation.utils.ForecastGlideExtensions
import com.zoho.crm.forecasts.presentation.utils.gone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * onClicked is optional; with it null, taps are read but nothing is reported.
 */
class ForecastReportingListAdapter(
    private val dealModulePluralLabel: String,
    var onClicked: ((View, ForecastData, ZCRMTreeView.ViewHolder.SubNode) -> Unit)? = null
) : RecyclerView.Adapter<ForecastReportingListAdapter.ReportingCardViewHolder>() {

    /**
     * Adapter positions index straight into this list, so each change to it is followed by a
     * matching notify call in appendData or setData.
     */
    private val data = mutableListOf<ForecastData>()
    /**
     * Suspend hook run inside the holder's imageJob for items whose image is null, so cancelling
     * that job also cancels the hook; when unset, the job ends at once.
     */
    var onRequestImage: (suspend (forecastData: ForecastData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportingCardViewHolder {
        return ReportingCardViewHolder(
            ForecastDataCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).apply {
                // Replaces the inflated params so each card spans the list width and wraps its
                // height.
                root.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                // The count, the expand arrow and expandability are turned off here, so each card
                // is a flat row that never expands.
                userCount.gone()
                expandDown.gone()
                root.isExpandable = false
            }
        )
    }

    override fun onBindViewHolder(
        holder: ReportingCardViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind; a non-empty list whose first payload is not 1 changes
        // nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads.firstOrNull() == 1) {
            // Payload 1 refreshes only the image
            val forecastData = this.data[position]
            // Indexes without a bounds check, unlike the full bind below.
            updateImage(holder, forecastData)
        }
    }


    override fun onBindViewHolder(holder: ReportingCardViewHolder, position: Int) {
        // A position outside the list leaves the holder showing what it had.
        val forecastData = this.data.getOrNull(position) ?: return
        with(holder.binding) {
            achievedPercentage.text = forecastData.achievedPercentage
            name.text = forecastData.title
            targetValue.text = forecastData.target
            achievedValue.text = forecastData.achieved
            openDealsValue.text = forecastData.open
            // Formats the open-deals caption with the module's plural label.
            openDealsLabel.text = holder.binding.root.context.getString(
                ResourceIds.string.forecast_open_deals,
                dealModulePluralLabel
            )
            // Only the ripple depends on hasValidTarget; the click listeners still fire either
            // way.
            card.showRippleOnClick = forecastData.hasValidTarget
        }
        updateImage(holder, forecastData)
    }

    /**
     * Returns null when the drawable can't be found, and that null is then passed on to Glide.
     */
    private fun getEmptyUserImage(context: Context): Bitmap? {
        return ContextCompat.getDrawable(context, ResourceIds.mipmap.noprofile)?.toBitmap()
    }

    private fun updateImage(holder: ReportingCardViewHolder, forecastData: ForecastData) {
        holder.binding.root.context.let {
            // Shows the placeholder first, so the card never waits blank while the real image is
            // fetched.
            val image = forecastData.image ?: getEmptyUserImage(it)
            // 300 ms crossfade; request options differ for star performers.
            Glide.with(it).load(image)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .apply(
                    ForecastGlideExtensions.getRequestOptions(forecastData.isStarPerformer)
                ).into(holder.binding.icon)
            // A request is made only when the item has no image of its own.
            if (forecastData.image == null) {
                requestImage(holder, forecastData)
            }
        }
    }

    private fun requestImage(holder: ReportingCardViewHolder, forecastData: ForecastData) {
        // Cancelling first keeps one request per holder; a holder rebound from item 3 to item 7
        // drops item 3's pending request.
        holder.imageJob?.cancel()
        holder.imageJob = CoroutineScope(Dispatchers.Main).launch {
            onRequestImage?.invoke(forecastData)
        }
    }

    /**
     * Inserted range starts at the old size: with 10 items and 5 new ones this notifies an insert
     * of 5 at position 10.
     */
    fun appendData(data: List<ForecastData>) {
        this.data.addAll(data)
        notifyItemRangeInserted(this.data.size - data.size, data.size)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Full replace, so every visible card is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<ForecastData>) {
        this.data.clear()
        this.data.addAll(data)
        this.notifyDataSetChanged()
    }

    /**
     * Inner so the holder can read the adapter's list and start image requests.
     */
    inner class ReportingCardViewHolder(val binding: ForecastDataCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Job for the current image request; null until the first request.
         */
        var imageJob: Job? = null

        /** The card's data now; none while a refresh has left the holder without a position. */
        private fun forecastData() = this@ForecastReportingListAdapter.data.getOrNull(bindingAdapterPosition)

        init {
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    val forecastData = forecastData() ?: return
                    // On reattach, a request is retried only if there is still no image and no job
                    // is running; "!= true" also covers a null job.
                    if (forecastData.image == null && imageJob?.isActive != true) {
                        requestImage(this@ReportingCardViewHolder, forecastData)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Stops fetching for cards that have scrolled off screen.
                    imageJob?.cancel()
                }
            })
            // The three listeners differ only in the SubNode they report, and each reads the
            // current item at tap time.
            binding.root.setOnClickListener {
                val forecastData = forecastData() ?: return@setOnClickListener
                onClicked?.invoke(
                    it,
                    forecastData,
                    ZCRMTreeView.ViewHolder.SubNode.CARD
                )
            }
            binding.openDeals.setOnClickListener {
                val forecastData = forecastData() ?: return@setOnClickListener
                onClicked?.invoke(
                    it,
                    forecastData,
                    ZCRMTreeView.ViewHolder.SubNode.OPEN_DEALS
                )
            }
            binding.achieved.setOnClickListener {
                val forecastData = forecastData() ?: return@setOnClickListener
                onClicked?.invoke(
                    it,
                    forecastData,
                    ZCRMTreeView.ViewHolder.SubNode.ACHIEVED_DEALS
                )
            }
        }
    }
}
