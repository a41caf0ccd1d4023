/*
 * Shows a list of forecast chart cards, one per position, each driven by a UI state stored in the
 * adapter. At first every position is Empty and shows a loading indicator. When a state becomes
 * Success, binding builds the card's chart view with one of the three factory lambdas, caches it
 * by position and attaches it to the holder. Later binds reuse the cached view instead. updateData
 * drops a position's cached view so it is rebuilt, and insertElements shifts cached views so they
 * stay with their items. Click listeners in the holder read the adapter's current state list and
 * fire callbacks only for Success items.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.databinding.ForecastChartCardViewBinding
import com.zoho.crm.forecasts.configs.logger
import com.zoho.crm.forecasts.data.preferences.Module
import com.zoho.crm.forecasts.presentation.charts.ChartViewContainer
import com.zoho.crm.forecasts.presentation.charts.data.ErrorChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartCardData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastChartData
import com.zoho.crm.forecasts.presentation.charts.data.ForecastPredictionAnalysisCardData
import com.zoho.crm.forecasts.presentation.charts.errorchartview.ForecastErrorChartView
import com.zoho.crm.forecasts.presentation.customviews.TouchEventDelegate
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.visible
import com.zoho.crm.sdk.android.exception.ZCRMLogger

/**
 * size is the number of placeholder items created up front, and the three factories are chosen per
 * item by the runtime type of its chartsData.
 */
internal class ForecastOverviewChartsAdapter(
    size: Int,
    private val dealModule: Module,
    private val createChartView : (Context, ForecastChartCardData) -> ViewGroup,
    private val createErrorChartView : (Context, ForecastChartCardData) -> ViewGroup,
    private val createAnalysisCard : (Context, ForecastPredictionAnalysisCardData) -> ViewGroup
) : RecyclerView.Adapter<ForecastOverviewChartsAdapter.OverviewCardViewHolder>() {
    /**
     * Called with the whole CardData of a Success item when its card is clicked; while null, card
     * clicks do nothing.
     */
    var onChartClicked : ((CardData) -> Unit)? = null
    /**
     * Receives the analysis card data together with the clicked info icon view.
     */
    var onPredictionInfoClicked : ((ForecastPredictionAnalysisCardData, View) -> Unit)? = null


    /**
     * The list index is the adapter position, so this list's size is the item count; each of the
     * size entries starts Empty and is shown as loading.
     */
    private val data = ArrayList<UIState<CardData>>().apply {
        repeat(size) {
            add(UIState.Empty())
        }
    }

    // Chart views already created, keyed by adapter position
    private val viewCache = hashMapOf<Int, View>()

    /**
     * Empty and Fetching show the loader, Success builds or reuses the chart and sets the header,
     * and Failed only clears the card and logs the error.
     */
    override fun onBindViewHolder(holder: OverviewCardViewHolder, position: Int) {
        when (val state = data[position]) {
            is UIState.Empty, is UIState.Fetching -> {
                holder.showLoading()
            }

            is UIState.Success -> {
                holder.hideLoading()
                val data = state.data
                // A cached view may still sit inside another holder; attachChartView removes it
                // from that parent before adding it here.
                val chartView = viewCache[position]
                if (chartView == null) {
                    // Any chartsData that is neither ForecastChartData nor ErrorChartData is cast
                    // to ForecastPredictionAnalysisCardData, so a fourth type would throw
                    // ClassCastException.
                    val chartView = when (data.chartsData) {
                        is ForecastChartData -> createChartView(
                            holder.binding.root.context,
                            data.chartsData
                        )

                        is ErrorChartData -> createErrorChartView(
                            holder.binding.root.context,
                            data.chartsData
                        )

                        else -> createAnalysisCard(
                            holder.binding.root.context,
                            data.chartsData as ForecastPredictionAnalysisCardData
                        )
                    }
                    viewCache[position] = chartView
                    holder.attachChartView(chartView, data.chartsData)
                } else {
                    holder.attachChartView(chartView, data.chartsData)
                }
                // Set on every bind because holders are recycled across different chart types.
                holder.touchEventDelegate = getTouchEventDelegate(data.chartsData)

                // The title resource is formatted with the deal module's plural label as its
                // argument.
                holder.binding.cardTitle.text = holder.binding.cardTitle.context.getString(data.chartType.titleRes, dealModule.pluralLabel)
                // Hidden by default and shown again only in the analysis-card branch below.
                holder.binding.infoIcon.gone()
                // There are three header layouts: a filterable card shows the duration picker, an
                // analysis card with a gap shows the gap text, and any other card hides the whole
                // right-top area.
                if(data.isFilterable) {
                    holder.binding.rightTopContainer.visible()
                    holder.binding.durationPickerText.visible()
                    holder.binding.duration.visible()
                    holder.binding.gapTextView.gone()
                    // This assumes filterable is non-null whenever isFilterable is true; otherwise
                    // the !! throws.
                    holder.binding.durationPickerText.text = data.filterable!!.getLabel(holder.binding.root.context)
                } else if(data.chartsData is ForecastPredictionAnalysisCardData){
                    holder.binding.infoIcon.visible()
                    // The gap text itself was already set by attachChartView earlier in this bind,
                    // so this branch only sets visibility.
                    if((data.chartsData as ForecastPredictionAnalysisCardData).gapPercentage != null) {
                        holder.binding.rightTopContainer.visible()
                        holder.binding.durationPickerText.gone()
                        holder.binding.gapTextView.visible()
                        holder.binding.duration.gone()
                    } else {
                        holder.binding.gapTextView.gone()
                        holder.binding.rightTopContainer.gone()
                        holder.binding.durationPickerText.gone()
                        holder.binding.duration.gone()
                    }
                } else {
                    holder.binding.gapTextView.gone()
                    holder.binding.rightTopContainer.gone()
                    holder.binding.durationPickerText.gone()
                    holder.binding.duration.gone()
                }
            }

            is UIState.Failed -> {
                // A failed state logs the exception and clears the holder's loading indicator,
                // title and chart.
                holder.showLoading()
                holder.hideLoading()
                // The same exception goes to both the forecasts logger and the SDK logger.
                logger.recordNonFatalException(state.exception)
                ZCRMLogger.logError(state.exception)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OverviewCardViewHolder {
        // Inflated without a parent, so the RecyclerView layout params must be set by hand here.
        val binding = ForecastChartCardViewBinding.inflate(LayoutInflater.from(parent.context))
        binding.root.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply {
            // Only the start and top margins are 12dp, so cards leave no end or bottom margin.
            setMargins(12.dp, 12.dp, 0, 0)
        }
        return OverviewCardViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // Decides whether touches on the card go to the chart inside it or to the card itself
    private fun getTouchEventDelegate(chartData: ForecastChartCardData): TouchEventDelegate {
        // For example, an ErrorChartData with no filterable and a retry available gives
        // CALL_SUPER. Without a retry it gives HANDLED_BY_PARENT, and with a filterable it gives
        // DELEGATE_TO_CHILD. A ForecastChartData gives HANDLED_BY_PARENT.
        return when(chartData) {
            is ForecastPredictionAnalysisCardData -> TouchEventDelegate.DELEGATE_TO_CHILD
            is ErrorChartData -> {
                if(chartData.filterable == null) {
                    if(chartData.isRetryAvailable)
                        TouchEventDelegate.CALL_SUPER
                    else
                        TouchEventDelegate.HANDLED_BY_PARENT
                } else
                    TouchEventDelegate.DELEGATE_TO_CHILD
            }
            else -> TouchEventDelegate.HANDLED_BY_PARENT
        }
    }

    /**
     * Each new Empty entry is reported separately at what is then the last index.
     */
    fun addElements(count : Int) {
        repeat(count) {
            data.add(UIState.Empty())
            notifyItemInserted(itemCount - 1)
        }
    }

    /**
     * Cached views whose key is at or after the insertion point move up by count, so they follow
     * their items. For example, with at=2 and count=3, the view at 2 moves to 5 and the view at 4
     * moves to 7. The same value instance fills all count slots, and ArrayList.add throws if at is
     * greater than the current size.
     */
    fun insertElements(at : Int, count : Int, value : UIState<CardData> = UIState.Fetching()) {
        val shifted = viewCache.filterKeys { it >= at }
        shifted.keys.forEach { viewCache.remove(it) }
        shifted.forEach { (key, view) -> viewCache[key + count] = view }
        repeat(count) {
            data.add(at + it, value)
        }
        notifyItemRangeInserted(at, count)
    }

    /**
     * Positions that are NO_POSITION or past the end are ignored. Removing the cached view forces
     * the next bind to build a new chart view from the new state.
     */
    fun updateData(position: Int, data: UIState<CardData>) {
        if(position == RecyclerView.NO_POSITION || position > this.data.lastIndex)
            return
        this.data[position] = data
        viewCache.remove(position)
        notifyItemChanged(position)
    }

    sealed class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class OverviewCardViewHolder(val binding: ForecastChartCardViewBinding) : CardViewHolder(binding.root) {

        /**
         * Both listeners look up the adapter's data at click time, not the data captured at bind,
         * so they see later updates. NO_POSITION, which occurs while the item is being removed or
         * rebound, is ignored.
         */
        init {
            binding.root.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val data = data[bindingAdapterPosition]
                if(data is UIState.Success) {
                    onChartClicked?.invoke(data.data)
                }
            }
            binding.infoIcon.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val data = data[bindingAdapterPosition]
                if(data is UIState.Success) {
                    val cardData = data.data.chartsData
                    if(cardData is ForecastPredictionAnalysisCardData)
                        onPredictionInfoClicked?.invoke(cardData, it)
                }
            }
        }

        /**
         * The setter forwards each value to the card root, which applies the chosen touch routing.
         */
        var touchEventDelegate = TouchEventDelegate.CALL_SUPER
            set(value) {
                field = value
                binding.root.touchEventDelegate = value
            }

        /**
         * The view is detached from any earlier parent first, because a View can have only one
         * parent and addView would throw. Earlier chart-type children are then removed before the
         * view is constrained below the header.
         */
        fun attachChartView(view: View, data: ForecastChartCardData) {
            (view.parent as? ViewGroup)?.removeView(view)
            repeat(binding.contentView.childCount) {
                when (val child = binding.contentView.getChildAt(it)) {
                    is ChartViewContainer, is RecyclerView, is ForecastErrorChartView -> {
                        binding.contentView.removeView(child)
                    }
                }
            }
            binding.contentView.addView(view)
            val set = ConstraintSet()
            set.clone(binding.contentView)
            val titleId : View
            val margin : Int
            // With a gap, the chart sits 8dp below the right-top container; otherwise it sits
            // directly below the title. Visibility is set both on the views and in the set,
            // because the set was cloned before these changes and applyTo would restore the cloned
            // values.
            if(data is ForecastPredictionAnalysisCardData && data.gapPercentage != null) {
                titleId = binding.rightTopContainer
                margin = 8.dp
                binding.rightTopContainer.visible()
                binding.gapTextView.visible()
                set.setVisibility(binding.gapTextView.id, View.VISIBLE)
                set.setVisibility(binding.rightTopContainer.id, View.VISIBLE)
                binding.gapTextView.text = data.getGapLabel(binding.root.context)
            } else {
                titleId = binding.cardTitle
                margin = 0
                set.setVisibility(binding.gapTextView.id, View.GONE)
                set.setVisibility(binding.rightTopContainer.id, View.GONE)
                binding.gapTextView.gone()
                binding.rightTopContainer.gone()
            }
            // A width of 0 means MATCH_CONSTRAINT, so the chart's width comes from its constraints
            // (the card's start to its end) rather than its own measurement.
            set.constrainWidth(view.id, 0)
            // The constraints refer to view.id, so each created chart view needs its own id.
            set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(view.id, ConstraintSet.TOP, titleId.id, ConstraintSet.BOTTOM, margin)
            set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.applyTo(binding.contentView)
        }

        fun hideLoading() {
            binding.progressBar.gone()
        }

        /**
         * The chart child is removed from the card but stays in viewCache, so a later Success bind
         * can attach it again.
         */
        fun showLoading() {
            binding.progressBar.visible()
            binding.infoIcon.gone()
            binding.cardTitle.text = null
            binding.rightTopContainer.gone()
            repeat (binding.contentView.childCount) {
                val child = binding.contentView.getChildAt(it)
                if(child is ChartViewContainer || child is RecyclerView || child is ForecastErrorChartView) {
                    binding.contentView.removeView(child)
                }
            }
        }
    }
}
