/*
 * Shows a list of titled cards, each with a column of bulleted text lines. The rows given at
 * construction are copied into a private list. Each bind rebuilds the card's description container
 * with one styled text view per row. Colours come from ChartTheme objects built from the
 * chartCardTheme attribute for titles and the chartDetailTheme attribute for rows. Row views use
 * LinkMovementMethod, so clickable spans inside a row's CharSequence respond to taps.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.databinding.ForecastPredicationAnalysisRowBinding
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView

class PredictionAnalysisAdapter(
    data: List<PredictionAnalysisRowData>
) : RecyclerView.Adapter<PredictionAnalysisAdapter.ViewHolder>() {
    companion object {
        private const val ANIMATION_DURATION = 300L
    }

    /**
     * The rows are copied here, so later changes to the caller's list are not seen; the adapter
     * has no way to update its list afterwards.
     */
    private val data = arrayListOf<PredictionAnalysisRowData>().apply {
        clear()
        addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ForecastPredicationAnalysisRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).apply {
                // Cards get 12dp side margins and a 10dp top margin with no bottom margin, so the
                // space between cards comes only from each card's top margin.
                root.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                ).also { layoutParams ->
                    layoutParams.setMargins(12.dp, 10.dp, 12.dp, 0)
                }
            }
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, this.data[position])
    }

    private fun bindData(holder: ViewHolder, data: PredictionAnalysisRowData) {
        with(holder.binding) {
            // The theme is resolved again on every bind from the context's chartCardTheme
            // attribute.
            val theme = ChartTheme(
                getAttributeValue(
                    holder.binding.root.context,
                    ResourceIds.attr.chartCardTheme
                ),
                holder.binding.root.context
            )

            titleTextView.text = data.title
            titleTextView.setTextColor(theme.linkTextColor)

            // Clearing is needed because a recycled holder still has the previous item's rows;
            // without it, rows from earlier items would pile up.
            descriptionContainer.removeAllViews()
            data.rows.forEach { row ->
                descriptionContainer.addView(
                    createDescriptionTextView(
                        context = holder.binding.root.context
                    ).apply {
                        // Each row is shown as a filled-circle bullet, two spaces, then the row
                        // text; appending the row keeps any spans it carries.
                        text = SpannableStringBuilder().apply {
                            append("\u25CF")
                            append("  ")
                            append(row)
                        }
                    }
                )
            }

        }
    }

    /**
     * Builds one row view; its link colour comes from the chartDetailTheme attribute, read through
     * a theme wrapper of the given context.
     */
    private fun createDescriptionTextView(context: Context): CustomTextView {
        with(context) {
            val theme =
                ChartTheme((getContextThemeWrapper(this)).getAttributeValue(ResourceIds.attr.chartDetailTheme), this)
            return CustomTextView(this).apply {
                // Gives each added view its own id inside the ConstraintLayout container.
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ).also {
                    it.setMargins(
                        12.dp,
                        4.dp,
                        12.dp,
                        0
                    )
                }
                setTypeface(CustomTextView.TypefaceStyle.REGULAR)
                setTextSize(12F)
                setTextColor(getAttributeColor(ResourceIds.attr.secondaryTextColor))
                setLinkTextColor(theme.linkTextColor)
                // Without this movement method, link spans in a row would be drawn but would not
                // react to taps.
                setMovementMethod(LinkMovementMethod.getInstance())
            }
        }
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * Holds only the binding; all per-item work happens in bindData.
     */
    inner class ViewHolder(val binding: ForecastPredicationAnalysisRowBinding) :
        RecyclerView.ViewHolder(binding.root)
}
