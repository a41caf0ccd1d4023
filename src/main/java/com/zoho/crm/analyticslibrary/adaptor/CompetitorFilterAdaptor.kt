/*
 * Shows a filter list as a RecyclerView. Row 0 is a collapsible sentiment card whose radio group
 * picks one sentiment filter. Row 1 is a "competitors" heading built in code. Every later row is a
 * checkable row for one competitor name. The adapter stores no choices of its own: the rows are
 * filled from the constructor values when they are bound, and each user change is passed straight
 * to the listener. The card's expanded or collapsed state comes from sentimentCardState and is
 * applied on each bind through a runnable posted to the main thread.
 */
package com.zoho.crm.analyticslibrary.adaptor

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.CompetitorItemBinding
import com.zoho.crm.analyticslibrary.databinding.SentimentTitleBinding
import com.zoho.crm.analyticslibrary.utilities.getRegularTypeface
import com.zoho.crm.analyticslibrary.utilities.getSemiBoldTypeface
import com.zoho.crm.analyticslibrary.view.filterPage.collapse
import com.zoho.crm.analyticslibrary.view.filterPage.expand

/**
 * The checked radio button and the checked competitors are always taken from selectedSentiment and
 * selectedCompetitors as passed in, so a rebind shows those values and not the clicks made since.
 */
internal class CompetitorFilterAdaptor(
    private val context: Context,
    private val selectedSentiment: CommonUtils.Companion.SentimentFilter,
    private val competitors: List<String>,
    private val selectedCompetitors: List<String>,
    private val sentimentCardState: SentimentCardState,
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * The view holder lambdas read this property each time an event fires, so a listener set after
     * the holders exist is still reached. While it is null, the changes are dropped.
     */
    internal var listener: CompetitorSelectListener? = null

    /**
     * Builds the heading row without XML. It has 8dp side margins and 8dp padding, except 16dp at
     * the bottom. A new layout with freshly generated ids is made each time a COMPETITOR_TITLE
     * holder is created.
     */
    private fun getCompetitorTitleLayout(): LinearLayout {
        val layout = LinearLayout(context)
        layout.id = View.generateViewId()
        val params =
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        params.setMargins(CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8), 0)
        layout.layoutParams = params
        layout.gravity = Gravity.START
        layout.setPadding(CommonUtils.dpToPx(8), CommonUtils.dpToPx(8), CommonUtils.dpToPx(8), CommonUtils.dpToPx(16))
        layout.backgroundTintMode = PorterDuff.Mode.SRC_OVER
        val sentimentTitle = TextView(layout.context).apply {
            id = View.generateViewId()
            layoutParams =
                LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            gravity = Gravity.START
            text = context.getString(R.string.competitors)
            textSize = 16f
            typeface = context.getRegularTypeface()
            setBackgroundColor(context.getAttributeColor(R.attr.filter_bg_color))
            setTextColor(context.getAttributeColor(R.attr.primaryTextColor))
        }
        layout.addView(sentimentTitle)
        return layout
    }

    /**
     * Bind does nothing for this holder because the heading text is fixed when the layout is
     * built.
     */
    internal inner class CompetitorTitleViewHolder(var layout: LinearLayout) : RecyclerView.ViewHolder(layout)

    /**
     * Created lazily on the first sentiment-card bind and tied to the main looper, so posted
     * runnables run on the UI thread.
     */
    protected val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Holds the most recently posted expand or collapse runnable and is replaced on each
     * sentiment-card bind.
     */
    private var runnable: Runnable? = null

    /**
     * Sets the typefaces and wires the radio group and card click once per holder, not on each
     * bind.
     */
    internal inner class SentimentTitleViewHolder(var binding: SentimentTitleBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.title.typeface = context.getSemiBoldTypeface()
            binding.anySentiment.typeface = context.getRegularTypeface()
            binding.onlyPositive.typeface = context.getRegularTypeface()
            binding.onlyNeutral.typeface = context.getRegularTypeface()
            binding.onlyNegative.typeface = context.getRegularTypeface()
            binding.containsPositive.typeface = context.getRegularTypeface()
            binding.containsNeutral.typeface = context.getRegularTypeface()
            binding.containsNegative.typeface = context.getRegularTypeface()
            binding.positiveOrNegative.typeface = context.getRegularTypeface()
            binding.positiveAndNegative.typeface = context.getRegularTypeface()
            // A LightingColorFilter computes source times multiply plus add. Multiplying by black
            // zeroes the icon's RGB, so it is drawn in applyButtonColor whatever its own colour,
            // with alpha kept.
            binding.expandIcon.colorFilter = LightingColorFilter(Color.BLACK, ContextCompat.getColor(context, R.color.applyButtonColor))
            binding.sentiments.backgroundTintMode = PorterDuff.Mode.SRC_OVER
            // Any id not in the list, such as -1 when the group is cleared, maps to ANY.
            // RadioGroup.check() in onBindViewHolder also triggers this when it changes the
            // checked button, so a bind can report a sentiment to the listener.
            binding.sentiments.setOnCheckedChangeListener { _, checkedId ->
                val sentimentFilter = when (checkedId) {
                    R.id.any_sentiment -> {
                        CommonUtils.Companion.SentimentFilter.ANY
                    }
                    R.id.only_positive -> {
                        CommonUtils.Companion.SentimentFilter.POSITIVE
                    }
                    R.id.only_neutral -> {
                        CommonUtils.Companion.SentimentFilter.NEUTRAL
                    }
                    R.id.only_negative -> {
                        CommonUtils.Companion.SentimentFilter.NEGATIVE
                    }
                    R.id.contains_positive -> {
                        CommonUtils.Companion.SentimentFilter.CONTAINS_POSITIVE
                    }
                    R.id.contains_neutral -> {
                        CommonUtils.Companion.SentimentFilter.CONTAINS_NEUTRAL
                    }
                    R.id.contains_negative -> {
                        CommonUtils.Companion.SentimentFilter.CONTAINS_NEGATIVE
                    }
                    R.id.positive_or_negative -> {
                        CommonUtils.Companion.SentimentFilter.POSITIVE_OR_NEGATIVE
                    }
                    R.id.positive_and_negative -> {
                        CommonUtils.Companion.SentimentFilter.POSITIVE_AND_NEGATIVE
                    }
                    else -> {
                        CommonUtils.Companion.SentimentFilter.ANY
                    }
                }
                // Updates the summary label at once so it matches the new choice without waiting
                // for a rebind.
                binding.selectedSentiment.text = CommonUtils.Companion.SentimentFilter.getStringFrom(sentimentFilter, context)
                binding.selectedSentiment.typeface = context.getRegularTypeface()
                listener?.onSentimentSelected(sentimentFilter)
            }
            // The toggle is decided by the radio group's current visibility: visible leads to
            // collapse, anything else to expand. The new state is then reported.
            binding.root.setOnClickListener {
                if (binding.sentiments.visibility == View.VISIBLE) {
                    collapse()
                    listener?.onSentimentCardStateChanged(SentimentCardState.COLLAPSED)
                } else {
                    expand()
                    listener?.onSentimentCardStateChanged(SentimentCardState.EXPANDED)
                }
            }
        }

        /**
         * Rotation is set to an absolute angle, 180° here and 0° in collapse, so repeated calls
         * leave the icon in the same place.
         */
        internal fun expand() {
            binding.expandIcon.animate().setDuration(200).rotation(180f)
            CommonUtils.expand(binding.sentiments)
        }

        internal fun collapse() {
            binding.expandIcon.animate().setDuration(200).rotation(0f)
            CommonUtils.collapse(binding.sentiments)
        }
    }

    /**
     * A checkbox change is reported using the checkbox's own text, so the name sent is whatever
     * bind last put into that text.
     */
    internal inner class CompetitorItemViewHolder(var binding: CompetitorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.backgroundTintList = ColorStateList.valueOf(context.getAttributeColor(R.attr.filter_content_bg_color))
            binding.root.backgroundTintMode = PorterDuff.Mode.SRC_OVER
            binding.competitorName.typeface = context.getRegularTypeface()
            // Bind sets the text before isChecked. If setting isChecked on a recycled row fires
            // this listener, the callback therefore carries the new row's name.
            binding.competitorName.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    listener?.onCompetitorSelected(binding.competitorName.text.toString())
                } else {
                    listener?.onCompetitorDeSelected(binding.competitorName.text.toString())
                }
            }
        }
    }

    /**
     * The else branch covers COMPETITOR_ITEM and any other type value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            SENTIMENT_TITLE -> {
                SentimentTitleViewHolder(SentimentTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            COMPETITOR_TITLE -> {
                CompetitorTitleViewHolder(getCompetitorTitleLayout())
            }
            else -> {
                CompetitorItemViewHolder(CompetitorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is SentimentTitleViewHolder) {
            // The radio button is chosen by comparing the label text with the nine resource
            // strings. If the text matches none of them, the group's checked button is left as it
            // was.
            holder.binding.selectedSentiment.text = CommonUtils.Companion.SentimentFilter.getStringFrom(selectedSentiment, context)
            with(holder.binding.selectedSentiment.text) {
                when (this) {
                    context.getString(R.string.any) -> {
                        holder.binding.sentiments.check(R.id.any_sentiment)
                    }
                    context.getString(R.string.only_positive) -> {
                        holder.binding.sentiments.check(R.id.only_positive)
                    }
                    context.getString(R.string.only_neutral) -> {
                        holder.binding.sentiments.check(R.id.only_neutral)
                    }
                    context.getString(R.string.only_negative) -> {
                        holder.binding.sentiments.check(R.id.only_negative)
                    }
                    context.getString(R.string.contains_positive) -> {
                        holder.binding.sentiments.check(R.id.contains_positive)
                    }
                    context.getString(R.string.contains_neutral) -> {
                        holder.binding.sentiments.check(R.id.contains_neutral)
                    }
                    context.getString(R.string.contains_negative) -> {
                        holder.binding.sentiments.check(R.id.contains_negative)
                    }
                    context.getString(R.string.positive_or_negative) -> {
                        holder.binding.sentiments.check(R.id.positive_or_negative)
                    }
                    context.getString(R.string.positive_and_negative) -> {
                        holder.binding.sentiments.check(R.id.positive_and_negative)
                    }
                }
            }
            // The card's state is applied after this bind returns, 100 ms later on the main
            // thread, with whichever holder was bound here.
            if (sentimentCardState == SentimentCardState.EXPANDED) {
                runnable = Runnable { holder.expand() }.also { mHandler.postDelayed(it, 100) }
            } else {
                runnable = Runnable { holder.collapse() }.also { mHandler.postDelayed(it, 100) }
            }
        } else if (holder is CompetitorItemViewHolder) {
            // The first two rows are the sentiment card and the competitors title
            val index = position - 2
            // getItemViewType gives this holder type only for position 2 or higher, so index
            // starts at 0. For example, position 2 is competitors[0].
            if (index >= 0) {
                val competitor = competitors[index]
                holder.binding.competitorName.text = competitor
                holder.binding.competitorName.isChecked = selectedCompetitors.contains(competitor)
                // The divider is reset to visible because a recycled holder may still have it
                // hidden from a previous last row.
                holder.binding.dividerView.visibility = View.VISIBLE
                // With one competitor, index 0 is both first and last. The first branch wins, so
                // that row gets the top-rounded background and keeps its divider.
                if (index == 0) {
                    holder.binding.root.background = ContextCompat.getDrawable(context, R.drawable.top_rounded_edge_bg)
                } else if (index == competitors.size - 1) {
                    holder.binding.root.background = ContextCompat.getDrawable(context, R.drawable.bottom_rounded_edge_bg)
                    holder.binding.dividerView.visibility = View.GONE
                } else {
                    // Middle rows set a plain colour, which replaces any rounded drawable left on
                    // a recycled holder.
                    holder.binding.root.setBackgroundColor(context.getAttributeColor(R.attr.filter_content_bg_color))
                }
            }
        }
    }

    /**
     * Two fixed rows plus one per competitor. An empty list still shows the card and the heading,
     * a count of 2.
     */
    override fun getItemCount() = competitors.size + 2

    /**
     * Positions 0 and 1 are fixed. Every higher position is a competitor row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                SENTIMENT_TITLE
            }
            1 -> {
                COMPETITOR_TITLE
            }
            else -> {
                COMPETITOR_ITEM
            }
        }
    }

    /**
     * Rebinds every row, which re-applies the constructor selections and the card state. The
     * annotation silences the lint warning about a full refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataUpdated() {
        notifyDataSetChanged()
    }

    /**
     * View type ids used only inside this adapter, in onCreateViewHolder and getItemViewType.
     */
    companion object {
        private const val SENTIMENT_TITLE = 0
        private const val COMPETITOR_TITLE = 1
        private const val COMPETITOR_ITEM = 2
    }
}
