/*
 * Renders forecast tables as one flat RecyclerView list, with a loading placeholder, an error
 * card, or for loaded data header rows, data rows and optional "view more" rows. Assigning
 * tableData rebuilds indexMap, which maps each adapter position to a header, a row or the
 * VIEW_MORE marker, and that map drives getItemCount, getItemViewType, binding and click lookups.
 * For non-success states the view holder type comes from the state itself, not from the view type.
 * CellWidthMeasurer computes per-column pixel widths from the text, which a caller can pass to
 * setColumnWidth so every header and row lines up its cells. Images, clicks, retry and "view more"
 * go out through nullable callbacks that the host sets.
 */
package com.zoho.crm.forecasts.presentation.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.sp
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.data.getAttributeValue
import com.zoho.crm.analyticslibrary.databinding.ForecastPreviewErrorLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.ForecastRowLoadingBinding
import com.zoho.crm.analyticslibrary.databinding.ForecastTableHeaderBinding
import com.zoho.crm.analyticslibrary.databinding.ForecastTableRowBinding
import com.zoho.crm.analyticslibrary.theme.ChartTheme
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.forecasts.configs.ForecastException
import com.zoho.crm.forecasts.domain.ExceptionMapper
import com.zoho.crm.forecasts.presentation.customviews.CustomTextView
import com.zoho.crm.forecasts.presentation.state.ForecastHeaderData
import com.zoho.crm.forecasts.presentation.state.ForecastRowData
import com.zoho.crm.forecasts.presentation.state.ForecastTableData
import com.zoho.crm.forecasts.presentation.state.Gap
import com.zoho.crm.forecasts.presentation.state.UIState
import com.zoho.crm.forecasts.presentation.utils.SingleLineTextMeasurer
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.getAttributeDrawable
import com.zoho.crm.forecasts.presentation.utils.getDimension
import com.zoho.crm.forecasts.presentation.utils.visible

/**
 * Full-list refreshes are used on purpose: any state change, column width change or index rebuild
 * can change every position and view type at once.
 */
@SuppressLint("NotifyDataSetChanged")
internal class ForecastPreviewListAdapter(
    private val visibleRowCount: Int = 5,
    private val getParentDimension: () -> Pair<Int, Int>,
    private val shouldShowViewMore: ((Boolean) -> Unit)? = null
) : RecyclerView.Adapter<ForecastPreviewListAdapter.ForecastTableViewHolder>() {

    var onHeaderClickListener: ((ForecastHeaderData) -> Unit)? = null
    var onRowClickListener: ((ForecastRowData) -> Unit)? = null
    var onViewMoreClicked: (() -> Unit)? = null
    var requestUserImage: ((Long) -> Unit)? = null
    var onRetry: (() -> Unit)? = null
    /**
     * Null means every cell falls back to WRAP_CONTENT in setWidth.
     */
    private var columnMaxWidth: ColumnWidth? = null
    /**
     * Keys are consecutive adapter positions starting at 0. Values are ForecastHeaderData,
     * ForecastRowData or the Int VIEW_MORE marker.
     */
    private var indexMap = HashMap<Int, Any>()

    /**
     * Setting any state refreshes the list. Only a Success state rebuilds indexMap; other states
     * leave the old map in place, but getItemCount does not read it for them.
     */
    var tableData: UIState<ForecastTableData> = UIState.Empty()
        set(value) {
            field = value
            if (value is UIState.Success) {
                indexMap.clear()
                indexMap = computeIndex(value.data)
            }
            notifyDataSetChanged()
        }

    /**
     * Walks the headers in order and gives each one a position, then its first rows, then an
     * optional marker. Example: visibleRowCount 5, one header with 7 rows and no
     * shouldShowViewMore gives 0 header, 1 to 5 rows, 6 VIEW_MORE, and a second header would start
     * at 7.
     */
    private fun computeIndex(
        tableData: ForecastTableData
    ): HashMap<Int, Any> {
        var index = 0
        val map = HashMap<Int, Any>()
        tableData.data.forEach {
            map[index] = it
            index++

            val size = it.rows.size
            // A positive limit takes the smaller of limit and row count; otherwise all rows are
            // listed.
            val minSize =
                if (visibleRowCount > 0) minOf(
                    visibleRowCount, size
                ) else it.rows.size
            repeat(minSize) { rowIndex ->
                it.rows.getOrNull(rowIndex)?.let { rows ->
                    map[index] = rows
                    index++
                }
            }
            // View more is needed only when a positive limit hides rows. With 5 and exactly 5 rows
            // it is false.
            val isViewMoreEnabled = visibleRowCount > 0 && it.rows.size > visibleRowCount
            // The in-list marker row is added only when no host callback exists to show its own
            // control.
            if (isViewMoreEnabled && shouldShowViewMore == null) {
                map[index] = VIEW_MORE
                index++
            }
            // Called once per header, so with several headers the value from the last header is
            // the one the host is left with.
            shouldShowViewMore?.invoke(isViewMoreEnabled)
        }

        return map
    }

    private fun onViewMoreSelected() {
        onViewMoreClicked?.invoke()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ForecastTableViewHolder {
        // Inflating with the themed wrapper lets layouts and the attribute lookups below resolve
        // the library's theme attributes.
        val themedContext = parent.context.getContextThemeWrapper()
        val inflater = LayoutInflater.from(themedContext)
        // Picks the holder by the current state first; viewType only matters once data has loaded.
        return when (tableData) {
            is UIState.Empty,
            is UIState.Fetching -> {
                // While loading, the host is told to hide its own "view more" control.
                shouldShowViewMore?.invoke(false)
                val binding = ForecastRowLoadingBinding.inflate(inflater)
                binding.root.apply {
                    // Width comes from the parent's dimension less 24dp, and height fills the
                    // list.
                    layoutParams = RecyclerView.LayoutParams(
                        getParentDimension().second - 24.dp,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                ForecastTableLoadingViewHolder(binding)
            }

            is UIState.Failed -> {
                val binding = ForecastPreviewErrorLayoutBinding.inflate(inflater)
                binding.root.apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                ForecastErrorViewHolder(binding)
            }

            is UIState.Success -> {
                // Any view type other than ROW or HEADER falls through to the "view more" row
                // built in code below.
                when (viewType) {
                    ROW -> {
                        val binding = ForecastTableRowBinding.inflate(inflater)
                        ForecastTableRowViewHolder(binding)
                    }

                    HEADER -> {
                        val binding = ForecastTableHeaderBinding.inflate(inflater)
                        ForecastTableHeaderViewHolder(binding)
                    }

                    else -> {
                        // The "view more" row is created in code instead of inflated: a
                        // secondary-colored, semi-bold, ripple-backed label with the next icon at
                        // its end.
                        CustomTextView(themedContext).apply {
                            id = View.generateViewId()
                            layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                            setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                themedContext.getDimension(
                                    ResourceIds.dimen.forecast_view_more_text_size
                                )
                            )

                            setTextColor(
                                themedContext.getAttributeColor(
                                    ResourceIds.attr.secondaryTextColor
                                )
                            )

                            setPadding(0, 8.dp, 0, 8.dp)

                            background = themedContext.getAttributeDrawable(
                                android.R.attr.selectableItemBackground
                            )

                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(themedContext, ResourceIds.drawable.ic_next),
                                null

                            )

                            text = themedContext.getString(
                                ResourceIds.string.forecast_view_more
                            )

                            setTypeface(CustomTextView.TypefaceStyle.SEMI_BOLD)
                        }.run {
                            ForecastViewMoreViewHolder(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading and error each show one full card; Empty shows nothing; Success shows one item per
     * indexMap entry.
     */
    override fun getItemCount(): Int {
        return when (tableData) {
            is UIState.Fetching -> 1
            is UIState.Success -> indexMap.count()
            is UIState.Empty -> 0
            is UIState.Failed -> 1
        }
    }


    /**
     * In Success, a position that holds neither a header nor a row is treated as VIEW_MORE, the
     * only other kind of value computeIndex stores.
     */
    override fun getItemViewType(position: Int): Int {
        return when (tableData) {
            is UIState.Fetching -> LOADING
            is UIState.Failed -> EXCEPTION
            else -> {
                if (indexMap[position] is ForecastHeaderData)
                    HEADER
                else if (indexMap[position] is ForecastRowData) {
                    ROW
                } else {
                    VIEW_MORE
                }
            }
        }
    }

    /**
     * Header and row holders look up their data by position with safe casts, so a position whose
     * value does not match is left unbound.
     */
    override fun onBindViewHolder(holder: ForecastTableViewHolder, position: Int) {
        when (holder) {
            is ForecastTableHeaderViewHolder -> {
                val header = indexMap[position] as? ForecastHeaderData
                header?.let { holder.bind(it) }
            }

            is ForecastTableRowViewHolder -> {
                val rowData = indexMap[position] as? ForecastRowData
                rowData?.let { holder.bind(it) }
            }

            is ForecastErrorViewHolder -> {
                // Uses the state's own ForecastException when present, otherwise maps the raw
                // exception through ExceptionMapper.
                val uiState = (tableData as UIState.Failed).run {
                    forecastException ?: ExceptionMapper.run { exception.transform() }
                }
                holder.bind(uiState)
            }

            is ForecastTableLoadingViewHolder -> {
                // Width is applied again on every bind, so the placeholder follows the parent's
                // current dimension.
                holder.binding.root.apply {
                    layoutParams = RecyclerView.LayoutParams(
                        getParentDimension().second - 24.dp,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
        }
    }

    /**
     * An empty payload list falls back to a full bind through the superclass. A non-empty list
     * without payload 1 changes nothing.
     */
    override fun onBindViewHolder(
        holder: ForecastTableViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.contains(1)) {
            // Payload 1 refreshes only the user image of a row
            val rowData = indexMap[position] as? ForecastRowData ?: return
            if (holder !is ForecastTableRowViewHolder) return
            holder.updateUserImage(rowData)
        }

    }

    /**
     * Delegates so each holder can release its own resources; only the row holder overrides this,
     * to clear its image load.
     */
    override fun onViewRecycled(holder: ForecastTableViewHolder) {
        holder.onViewRecycled()
    }

    /**
     * Refreshing the whole list makes every bound header and row run setWidth again with the new
     * widths.
     */
    fun setColumnWidth(columnWidth: ColumnWidth) {
        columnMaxWidth = columnWidth
        notifyDataSetChanged()
    }

    /**
     * After removal, cells go back to WRAP_CONTENT on the next bind.
     */
    fun removeColumnWidth() {
        columnMaxWidth = null
        notifyDataSetChanged()
    }

    /**
     * Shows placeholder bars sized to fill whatever height the card gets after layout.
     */
    class ForecastTableLoadingViewHolder(
        val binding: ForecastRowLoadingBinding,
    ) : ForecastTableViewHolder(binding.root) {
        init {
            // Consumes clicks on the loading placeholder
            binding.root.setOnClickListener {
            }
            // The bar count can only be known once the root has been measured, so the work waits
            // for the first global layout.
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the bars are added only once per holder.
                    binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Adds placeholder rows until the measured height is filled
                    val measuredHeight = binding.root.measuredHeight
                    val currentChildCount = binding.container.childCount
                    // Each bar takes 20dp of height plus 4dp top and 4dp bottom margin.
                    val requiredChildHeight = 20.dp + 8.dp
                    // Nothing to add if the existing children already cover the height.
                    if (currentChildCount * requiredChildHeight >= measuredHeight) {
                        return
                    }
                    // Rounds up so the last bar can run past the bottom edge. Example at density
                    // 1: height 100 and slot 28 give 3 with remainder 16, so 4 bars; with 1 child
                    // present, 3 are added.
                    val numberOfChildren = measuredHeight / requiredChildHeight +
                            if (measuredHeight % requiredChildHeight > 0) {
                                1
                            } else {
                                0
                            }
                    val context = binding.root.context
                    val diff = numberOfChildren - currentChildCount
                    repeat(diff) {
                        val rowBackgroundView = View(context).apply {
                            id = View.generateViewId()
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                20.dp
                            ).also { lp ->
                                lp.setMargins(0, 4.dp, 0, 4.dp)
                            }
                            background = ContextCompat.getDrawable(context, ResourceIds.drawable.forecast_row_background)
                        }
                        binding.container.addView(rowBackgroundView)
                    }
                }
            })
        }
    }

    /**
     * Inner class so the retry click can reach the adapter's onRetry and bind can reach
     * getParentDimension.
     */
    inner class ForecastErrorViewHolder(
        val binding: ForecastPreviewErrorLayoutBinding
    ) : ForecastTableViewHolder(binding.root) {
        private val context: Context get() = binding.root.context
        init {

            // Link color comes from the chart card theme attribute, so retry matches link styling
            // elsewhere.
            val chartTheme = binding.root.context.run {
                getAttributeValue(ResourceIds.attr.chartCardTheme).run {
                    ChartTheme(this, binding.root.context)
                }
            }

            // Text and compound drawable are both tinted so the icon matches the label.
            binding.retryView.apply {
                setTextColor(chartTheme.linkTextColor)
                TextViewCompat.setCompoundDrawableTintList(
                    this,
                    ColorStateList.valueOf(chartTheme.linkTextColor)
                )
                setOnClickListener {
                    onRetry?.invoke()
                }
            }
        }

        /**
         * Chooses icon, title, message and retry visibility from the exception. A null message
         * hides the message view, which happens for the two unsupported cases.
         */
        fun bind(exception: ForecastException) {
            binding.run {
                var message: String? = null
                // Only these three connection-related exceptions offer retry; every other case
                // hides it.
                if (exception == ForecastException.NoNetwork ||
                    exception == ForecastException.ConnectionLost ||
                    exception == ForecastException.TimeoutException
                ) {
                    retryView.visible()
                    errorTitleView.gone()
                    errorIconView.setImageDrawable(
                        context.getAttributeDrawable(
                            ResourceIds.attr.componentNoNetworkIcon
                        )
                    )
                    message = context.getString(ResourceIds.string.zcrma_unable_to_connect_try_again_later)
                } else if (exception is ForecastException.UnHandledForecastType) {
                    retryView.gone()
                    errorIconView.setImageDrawable(
                        context.getAttributeDrawable(
                            ResourceIds.attr.componentNotSupportedIcon
                        )
                    )
                    errorTitleView.visible()
                    binding.errorTitleView.text =
                        context.getString(ResourceIds.string.forecast_type_not_supported_title)
                } else if (exception is ForecastException.UnHandledForecastPeriod) {
                    retryView.gone()
                    errorIconView.setImageDrawable(
                        context.getAttributeDrawable(
                            ResourceIds.attr.componentNotSupportedIcon
                        )
                    )
                    errorTitleView.visible()
                    binding.errorTitleView.text =
                        context.getString(ResourceIds.string.forecast_period_not_supported_title)
                } else {
                    errorIconView.setImageDrawable(
                        context.getAttributeDrawable(
                            ResourceIds.attr.commonErrorIcon
                        )
                    )
                    errorTitleView.gone()
                    retryView.gone()
                    message = context.getString(ResourceIds.string.zcrma_something_went_wrong)
                }
                if (message == null) {
                    errorMessageView.gone()
                } else {
                    errorMessageView.visible()
                    errorMessageView.text = message
                }
            }
            // Sets the width after binding to the parent's dimension minus 24dp, matching the
            // loading card.
            binding.root.layoutParams.width = getParentDimension().second - 24.dp
        }
    }

    /**
     * Inner class because clicks and widths read indexMap, onHeaderClickListener and
     * columnMaxWidth from the adapter.
     */
    inner class ForecastTableHeaderViewHolder(
        private val binding: ForecastTableHeaderBinding,
    ) : ForecastTableViewHolder(binding.root) {
        init {
            itemView.apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // The position is read at click time so the listener gets the header currently at that
            // position.
            binding.root.setOnClickListener {
                val index = bindingAdapterPosition
                // NO_POSITION means the holder is not bound to a current item, so the click is
                // ignored.
                if (index != RecyclerView.NO_POSITION) {
                    val data = indexMap[index] as? ForecastHeaderData ?: return@setOnClickListener
                    onHeaderClickListener?.invoke(data)
                }
            }
        }

        /**
         * Applies the shared column widths so header cells line up with row cells; the title width
         * goes on the label itself.
         */
        private fun setWidth() {
            binding.run {
                (forecastTarget.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.target ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastAchievement.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.achievement ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastRowLabel.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.title ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastGap.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.gap ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastPrediction.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.prediction ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                // Layout params were changed in place, so a new layout pass is requested.
                root.requestLayout()
            }

        }

        /**
         * Widths are set before text so a reused holder does not keep widths from an earlier
         * column setting.
         */
        fun bind(data: ForecastHeaderData) {
            setWidth()
            binding.forecastRowLabel.text = data.label
            binding.forecastAchievement.text = data.achievement
            binding.forecastTarget.text = data.target
            binding.forecastPrediction.text = data.prediction
            binding.forecastGap.text = getSpannableString(itemView.context, data.gap)
        }
    }

    /**
     * Inner class for access to indexMap, the row and image callbacks, and columnMaxWidth.
     */
    inner class ForecastTableRowViewHolder(
        private val binding: ForecastTableRowBinding,
    ) : ForecastTableViewHolder(binding.root) {
        init {
            itemView.apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // Only clickable rows report clicks; the data is looked up again by current position.
            binding.root.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val rowData = indexMap[bindingAdapterPosition] as ForecastRowData
                if (rowData.isClickable) {
                    onRowClickListener?.invoke(indexMap[bindingAdapterPosition] as ForecastRowData)
                }
            }
        }

        /**
         * Unlike the header, the title width goes on forecastLabelParent, the container that also
         * holds the user image, which measureTitle counts for user rows.
         */
        private fun setWidth() {
            binding.run {
                (forecastTarget.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.target ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastAchievement.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.achievement ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastLabelParent.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.title ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastGap.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.gap ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                (forecastPrediction.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = columnMaxWidth?.prediction ?: LinearLayout.LayoutParams.WRAP_CONTENT
                }
                root.requestLayout()
            }

        }

        /**
         * Binds text, styles the label by clickability and shows the avatar only for user rows.
         */
        fun bind(data: ForecastRowData) {
            setWidth()
            val chartTheme = binding.root.context.run {
                getAttributeValue(ResourceIds.attr.chartCardTheme).run {
                    ChartTheme(this, binding.root.context)
                }
            }
            binding.run {

                forecastRowLabel.text = data.label
                forecastAchievement.text = data.achievement
                forecastTarget.text = data.target
                forecastPrediction.text = data.prediction
                forecastGap.text = getSpannableString(itemView.context, data.gap)
                // Clickable rows get link color and a ripple background. Others get primary text
                // color and a null background, which also clears a ripple left on a reused holder.
                val (textColor, background) = if (data.isClickable) {
                    chartTheme.linkTextColor to root.context.getAttributeDrawable(
                        android.R.attr.selectableItemBackground
                    )
                } else {
                    root.context.getAttributeColor(ResourceIds.attr.primaryTextColor) to null
                }
                forecastRowLabel.setTextColor(textColor)
                root.background = background

                // For user rows the current or fallback image is shown at once. When the row has
                // an image that is not loaded yet, the host is asked for it by user id; payload 1
                // can later refresh only the image.
                userImage.visibility = if (data.isUser) {
                    updateUserImage(data)
                    if (data.hasImage && data.userImage == null) {
                        requestUserImage?.invoke(data.userId!!)
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        /**
         * Loads the row's image with a center crop and 24dp rounded corners and a 300 ms
         * cross-fade. With no image, the noprofile drawable is loaded with the same transforms.
         */
        fun updateUserImage(data: ForecastRowData) {
            val requestOptions = RequestOptions()
                .transform(CenterCrop(), RoundedCorners(24.dp))

            if (data.userImage == null || Glide.with(itemView.context).load(data.userImage)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(requestOptions).into(binding.userImage) == null
            ) {
                val drawable =
                    ContextCompat.getDrawable(binding.root.context, ResourceIds.mipmap.noprofile)
                Glide.with(itemView.context).load(drawable) .apply(requestOptions).into(binding.userImage)
            }
        }

        /**
         * Clearing the Glide request on recycle keeps an earlier load from landing in the reused
         * image view.
         */
        override fun onViewRecycled() {
            Glide.with(binding.root.context).clear(binding.userImage)
        }
    }

    /**
     * The click is forwarded only while data is loaded, so a stale row in another state does
     * nothing.
     */
    inner class ForecastViewMoreViewHolder(
        val textView: CustomTextView
    ) : ForecastTableViewHolder(textView) {
        init {

            textView.apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setOnClickListener {
                    if (tableData is UIState.Success) {
                        onViewMoreSelected()
                    }
                }
            }
        }
    }

    /**
     * LOADING to VIEW_MORE are the view types. VIEW_MORE is also the marker value in indexMap.
     * SHOW_ALL_ROWS is a non-positive visibleRowCount that lists every row.
     */
    companion object {
        const val ROW = 3
        const val HEADER = 4
        const val LOADING = 1
        const val EXCEPTION = 2
        const val VIEW_MORE = 5
        const val SHOW_ALL_ROWS = -1
    }

    /**
     * Common base so the adapter can hold any of the five holder kinds and forward recycling.
     */
    internal abstract class ForecastTableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal open fun onViewRecycled() {}

        companion object {
            /**
             * Gap.Empty returns its label unchanged. The other two append a space and the increase
             * or decrease icon string to the label and color the whole text with the positive or
             * negative gap color.
             */
            internal fun getSpannableString(context: Context, gap: Gap): CharSequence {
                return when (gap) {
                    is Gap.LessThanTarget -> {
                        ResourceIds.string.kpi_decrease_icon to
                                context.getAttributeColor(ResourceIds.attr.gapNegativeTextColor)
                    }

                    is Gap.MoreThanTarget -> {
                        ResourceIds.string.kpi_increase_icon to
                                context.getAttributeColor(ResourceIds.attr.gapPositiveTextColor)
                    }

                    is Gap.Empty -> return gap.label
                }.let { (icon, color) ->
                    val label = gap.label
                    val string = context.getString(icon)
                    val fullString = "$label $string"
                    val spannable = SpannableString(fullString)
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        0,
                        spannable.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannable
                }
            }

        }
    }

    /**
     * Pixel widths per column, shared by header and row holders through setColumnWidth.
     */
    data class ColumnWidth(
        val title: Int,
        val target: Int,
        val achievement: Int,
        val gap: Int,
        val prediction: Int
    ) {
        /**
         * Adds value to the title, target, achievement and gap widths and keeps prediction.
         * Example: (10, 20, 30, 40, 50) + 5 gives (15, 25, 35, 45, 50).
         */
        operator fun plus(value: Int) = copy(
            title = title + value,
            target = target + value,
            achievement = achievement + value,
            gap = gap + value
        )

        companion object {
            // Total of all five widths, prediction included.
            internal fun ColumnWidth.sum(): Int = title + target + gap + achievement + prediction
        }
    }

    /**
     * Measures single-line text widths in pixels with the same sizes and fonts the table uses:
     * regular for column labels and rows, semibold for header values.
     */
    class CellWidthMeasurer(context: Context) {
        private val staticHeaderTextMeasurer = SingleLineTextMeasurer {
            textSize = context.resources
                .getDimension(ResourceIds.dimen.forecast_preview_header_label_text_size)

            typeface = FontManager.get(context, FontManager.Style.Regular)
        }

        private val rowTextMeasurer = SingleLineTextMeasurer {
            textSize = context.resources
                .getDimension(ResourceIds.dimen.forecast_preview_row_text_size)

            typeface = FontManager.get(context, FontManager.Style.Regular)
        }

        private val headerTextMeasurer = SingleLineTextMeasurer {
            textSize = context.resources
                .getDimension(ResourceIds.dimen.forecast_preview_header_text_size)

            typeface = FontManager.get(context, FontManager.Style.SemiBold)
        }


        /**
         * Every row reserves the 16dp its label cell starts in (beside ForecastHeaderConnector's
         * line); user rows also 24dp for the image plus 8dp padding. At density 1, a 100 px label
         * measures 148 px.
         */
        private fun measureTitle(
            isUser: Boolean,
            title: String
        ): Int {
            val textMeasure = rowTextMeasurer.measureText(title) + 16.dp
            val padding = 8.dp
            val margin = 24.dp + padding
            return if (isUser) {
                textMeasure + margin
            } else {
                textMeasure
            }
        }

        /**
         * Stores value for a new column, or keeps the larger of the old and new value.
         */
        private fun HashMap<Column, Int>.putIfMax(column: Column, value: Int) {
            val existing = get(column)
            if (existing != null) {
                set(column, maxOf(existing, value))
            } else {
                set(column, value)
            }
        }

        /**
         * Takes each column's widest text over all headers, all rows (including rows hidden by the
         * row limit) and the fixed column labels, adds padding and caps each at maxColumnSize.
         */
        fun measure(
            context: Context,
            maxColumnSize: Int,
            tableData: ForecastTableData
        ): ColumnWidth {
            val maxWidth = HashMap<Column, Int>()
            tableData.data.forEach { headerData ->
                headerData.run {
                    maxWidth.putIfMax(Column.TITLE, headerTextMeasurer.measureText(label))
                    maxWidth.putIfMax(Column.TARGET, headerTextMeasurer.measureText(target))
                    maxWidth.putIfMax(
                        Column.ACHIEVEMENT,
                        headerTextMeasurer.measureText(achievement)
                    )
                    // The header gap is measured on its full text, label plus icon, with 8sp
                    // extra.
                    maxWidth.putIfMax(
                        Column.GAP,
                        headerTextMeasurer.measureText(
                            ForecastTableViewHolder.getSpannableString(
                                context,
                                headerData.gap
                            ).toString()
                        ) + 8.sp
                    )
                    maxWidth.putIfMax(
                        Column.PREDICTED_ACHIEVEMENT,
                        headerTextMeasurer.measureText(prediction)
                    )
                    rows.forEach { rowData ->
                        maxWidth.putIfMax(
                            Column.TITLE,
                            measureTitle(rowData.isUser, rowData.label)
                        )
                        maxWidth.putIfMax(
                            Column.TARGET,
                            rowTextMeasurer.measureText(rowData.target)
                        )
                        maxWidth.putIfMax(
                            Column.ACHIEVEMENT,
                            rowTextMeasurer.measureText(rowData.achievement)
                        )
                        maxWidth.putIfMax(
                            Column.GAP,
                            rowTextMeasurer.measureText(
                                ForecastTableViewHolder.getSpannableString(context, rowData.gap).toString()
                            )
                        )
                        maxWidth.putIfMax(
                            Column.PREDICTED_ACHIEVEMENT,
                            rowTextMeasurer.measureText(rowData.prediction)
                        )
                    }
                }
            }
            // The fixed column labels are measured too, so a column is never narrower than its
            // label; the period label sets the title column's minimum.
            val targetLabel = context.getString(ResourceIds.string.forecast_target)
            val achievementLabel = context.getString(ResourceIds.string.forecast_achievement)
            val periodLabel = context.getString(ResourceIds.string.forecast_period)
            val gapLabel = context.getString(ResourceIds.string.forecast_gap)
            val predictedAchievementLabel =
                context.getString(ResourceIds.string.forecast_predicted_achievement)
            val targetWidth = staticHeaderTextMeasurer.measureText(targetLabel)
            val achievementWidth = staticHeaderTextMeasurer.measureText(achievementLabel)
            val periodWidth = staticHeaderTextMeasurer.measureText(periodLabel)
            val gapWidth = staticHeaderTextMeasurer.measureText(gapLabel)
            val predictedAchievementWidth =
                staticHeaderTextMeasurer.measureText(predictedAchievementLabel)
            maxWidth.putIfMax(Column.TITLE, periodWidth)
            maxWidth.putIfMax(Column.ACHIEVEMENT, achievementWidth)
            maxWidth.putIfMax(Column.TARGET, targetWidth)
            maxWidth.putIfMax(Column.GAP, gapWidth)
            maxWidth.putIfMax(Column.PREDICTED_ACHIEVEMENT, predictedAchievementWidth)
            // Each column gets 8dp, and prediction gets 16dp. Example at density 1: a widest
            // target of 90 becomes 98, or maxColumnSize if that is smaller; a prediction of 90
            // becomes 106.
            val padding = 8.dp
            val headerPadding = padding + padding
            val title = if (maxWidth[Column.TITLE] != null) {
                minOf(maxWidth[Column.TITLE]!! + padding, maxColumnSize)
            } else {
                0
            }
            val target = if (maxWidth[Column.TARGET] != null) {
                minOf(maxWidth[Column.TARGET]!! + padding, maxColumnSize)
            } else {
                0
            }
            val achievement = if (maxWidth[Column.ACHIEVEMENT] != null) {
                minOf(maxWidth[Column.ACHIEVEMENT]!! + padding, maxColumnSize)
            } else {
                0
            }
            val gap = if (maxWidth[Column.GAP] != null) {
                minOf(maxWidth[Column.GAP]!! + padding, maxColumnSize)
            } else {
                0
            }
            val predictionAchievement =
                if (maxWidth[Column.PREDICTED_ACHIEVEMENT] != null) {
                    minOf(
                        maxWidth[Column.PREDICTED_ACHIEVEMENT]!! + headerPadding,
                        maxColumnSize
                    )
                } else {
                    0
                }
            return ColumnWidth(
                title,
                target,
                achievement,
                gap,
                predictionAchievement
            )

        }
    }

    /**
     * Keys for the per-column maximums in CellWidthMeasurer.measure.
     */
    enum class Column {
        TITLE,
        TARGET,
        ACHIEVEMENT,
        GAP,
        PREDICTED_ACHIEVEMENT
    }
}
