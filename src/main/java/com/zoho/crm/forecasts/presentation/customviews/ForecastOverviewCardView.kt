/*
 * Shows one forecast summary card (title, target, achieved, open deals, optional percentage, image
 * and prediction) and forwards taps to a listener. setData stores the Data, swaps the loading
 * layout for the content and fills each field, hiding rows whose optional values are null;
 * showLoading swaps back. The whole card, the achieved box and the open-deals box each read the
 * stored data when tapped, so a tap before setData does nothing. Whether the whole card responds
 * is held in _isOverallCardViewClickable. ClickListener's default box handlers forward to
 * onCardClicked only while that flag is true.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analyticslibrary.ResourceIds
import com.zoho.crm.analyticslibrary.databinding.ForecastOverviewCardBinding
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.presentation.utils.ForecastGlideExtensions
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.visible
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ForecastOverviewCardView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflated with attachToParent true, so the layout's views become children of this view;
     * property initialisers run before the init block, so binding is ready there.
     */
    private val binding: ForecastOverviewCardBinding =
        ForecastOverviewCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Last Data given to setData; while null, every click handler and updateImage do nothing.
     */
    private var data: Data? = null

    private var _isOverallCardViewClickable: Boolean = false

    val isOverallCardViewClickable: Boolean
        get() = _isOverallCardViewClickable

    init {
        setPadding(0, 12.dp, 0, 0)
        val backgroundColor = context.getAttributeColor(ResourceIds.attr.backgroundColor)
        // Solid colour at the top that fades out to transparent at the bottom
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                backgroundColor, backgroundColor, backgroundColor, Color.TRANSPARENT,
            )
        ).also {
            // With four evenly spaced colours the stops fall at 0, 1/3, 2/3 and 1, so the colour
            // stays solid down to two-thirds of the height and fades only in the last third.
            it.gradientType = GradientDrawable.LINEAR_GRADIENT
            it.setDither(false)
        }
        // The plural deals-module label is passed as the format argument of the open-deals caption
        // string.
        val pluralLabel =
            GetModuleNameUseCase.getDealsModuleLabel(context.applicationContext).pluralLabel
        binding.openDealsLabel.text =
            context?.getString(ResourceIds.string.forecast_open_deals, pluralLabel)
    }

    /**
     * A non-null listener wires all three click targets, while null clears them and disables the
     * root.
     */
    var clickListener: ClickListener? = null
        set(value) {
            field = value
            if (field == null) removeListener() else attachListener()
        }

    private fun attachListener() {
        binding.apply {
            // The root gets a handler only if whole-card clicks are allowed when this runs. The
            // two boxes always get handlers, and the listener decides whether their taps count as
            // card taps.
            if (_isOverallCardViewClickable) {
                root.isEnabled = true
                root.setOnClickListener {
                    data?.let { data ->
                        clickListener?.onCardClicked(this@ForecastOverviewCardView, data)
                    }
                }
            } else root.setOnClickListener(null)
            achievedBox.setOnClickListener {
                data?.let { data ->
                    clickListener?.onAchievedDealsClicked(this@ForecastOverviewCardView, data)
                }
            }
            openDealsBox.setOnClickListener {
                data?.let { data ->
                    clickListener?.onOpenDealsClicked(this@ForecastOverviewCardView, data)
                }
            }
        }
    }

    private fun removeListener() {
        binding.apply {
            // Disabling the root keeps it from showing a pressed state with no handler behind it.
            root.isEnabled = false
            root.setOnClickListener(null)
            achievedBox.setOnClickListener(null)
            openDealsBox.setOnClickListener(null)
        }
    }

    fun setAllCornerRadius(value: Float) {
        // One radius value on the inflated root, applied to every corner.
        binding.root.radius = value
    }

    /**
     * Builds the same top-to-bottom fade as init, with the given colour in place of the theme
     * colour, instead of a solid fill.
     */
    override fun setBackgroundColor(color: Int) {
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                color, color, color, Color.TRANSPARENT,
            )
        ).also {
            it.gradientType = GradientDrawable.LINEAR_GRADIENT
            it.setDither(false)
            background = it
        }
    }

    /**
     * The lint suppression covers Glide option calls inside apply whose return values are not
     * used.
     */
    @SuppressLint("CheckResult")
    fun setData(cardData: Data) {
        binding.apply {
            // Stored first so handlers installed earlier pass this new Data when tapped.
            data = cardData
            binding.loadingLayout.gone()
            binding.contentView.visible()

            title.text = cardData.name
            targetValue.text = cardData.target
            achievedValue.text = cardData.achieved
            openDealsValue.text = cardData.openDeals
            if (cardData.achievedPercentage == null) achievedPercentage.gone()
            else {
                achievedPercentage.visible()
                achievedPercentage.text = cardData.achievedPercentage
            }
            if (cardData.image == null) image.gone()
            else {
                image.visible()
                Glide.with(context).load(cardData.image).apply {
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    // With transformation on, the request options depend on isStarPerformer;
                    // otherwise the image view gets 4 dp padding on each side instead.
                    if (cardData.applyImageTransformation) apply(
                        ForecastGlideExtensions.getRequestOptions(
                            cardData.isStarPerformer
                        )
                    )
                    else this@ForecastOverviewCardView.binding.image.setPadding(
                        4.dp, 4.dp, 4.dp, 4.dp
                    )
                }.into(this@ForecastOverviewCardView.binding.image)
            }

            // A null prediction hides both the box and its divider; a percentage without a
            // prediction is never shown.
            if (cardData.prediction == null) {
                predictionBox.gone()
                divider.gone()
            } else {
                // For example, prediction "12" with percentage "40%" shows "12 (40%)".
                predictionValue.text =
                    if (cardData.predictionPercentage != null) "${cardData.prediction} (${cardData.predictionPercentage})" else cardData.prediction
                predictionBox.visible()
                divider.visible()
            }

            // Whole-card clickability follows each Data's isCardClickable, which defaults to true.
            data?.let { data -> setOverallCardViewClickable(data.isCardClickable) }
            if (cardData.isTargetCompleted) {
                targetCompletedText.visible()
            } else {
                targetCompletedText.gone()
            }
        }
    }

    /**
     * Stores the flag read by attachListener and the ClickListener defaults, then enables the root
     * and installs or clears its handler. The achieved and open-deals boxes are not touched.
     */
    fun setOverallCardViewClickable(value: Boolean) {
        _isOverallCardViewClickable = value
        binding.root.isEnabled = value
        if (value) {
            binding.root.setOnClickListener {
                data?.let { clickListener?.onCardClicked(this@ForecastOverviewCardView, it) }
            }
        } else {
            binding.root.setOnClickListener(null)
        }
    }

    /**
     * Reverses the swap done in setData; only setData hides the loading layout again.
     */
    fun showLoading() {
        binding.contentView.invisible()
        binding.loadingLayout.visible()
    }

    fun updateImage(image: Bitmap) {
        // Without prior setData the bitmap is dropped.
        val data = this.data ?: return
        // Written back into the stored Data, so later reads of image see the new bitmap.
        data.image = image
        binding.apply {
            this.image.visible()
            Glide.with(this.image.context).load(image).apply {
                // Fades in over 300 ms; the transformation and padding rule matches setData.
                transition(DrawableTransitionOptions.withCrossFade(300))
                diskCacheStrategy(DiskCacheStrategy.ALL)
                if (data.applyImageTransformation) apply(
                    ForecastGlideExtensions.getRequestOptions(
                        data.isStarPerformer
                    )
                )
                else binding.image.setPadding(4.dp, 4.dp, 4.dp, 4.dp)
            }.into(this.image)
        }
    }

    /**
     * Every method has a default body, so implementers override only what they need.
     */
    interface ClickListener {
        fun onCardClicked(view: ForecastOverviewCardView, cardData: Data) {}
        fun onAchievedDealsClicked(view: ForecastOverviewCardView, cardData: Data) {
            if (view.isOverallCardViewClickable) onCardClicked(view, cardData)
        }

        fun onOpenDealsClicked(view: ForecastOverviewCardView, cardData: Data) {
            if (view.isOverallCardViewClickable) onCardClicked(view, cardData)
        }
    }

    /**
     * Display values arrive already formatted as strings. image, applyImageTransformation and
     * isCardClickable are var; updateImage replaces image in place.
     */
    data class Data(
        val name: String,
        val target: String?,
        val achieved: String,
        val achievedPercentage: String?,
        var image: Bitmap?,
        val openDeals: String,
        val isTargetCompleted: Boolean,
        val prediction: String? = null,
        val predictionPercentage: String? = null,
        val isStarPerformer: Boolean = false,
        var applyImageTransformation: Boolean = true,
        var isCardClickable: Boolean = true
    )
}
