/*
 * Shows one forecast card comparing target with achievement. setData fills the bound layout from a
 * Data object, hides the loading layout and chooses which optional rows to show: the percentage,
 * image, prediction and target-completed text. Every click handler reads the stored data field
 * when the click happens, so clicks before setData do nothing. Two switches control clicks:
 * assigning clickListener attaches or clears the root and deal-box handlers, while
 * isOverallCardViewClickable controls the root handler, and setData overwrites that flag from
 * Data.isCardClickable. updateImage swaps in a bitmap for the card already shown.
 */
package com.zoho.crm.forecasts.presentation.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.zoho.crm.analytics.utils.presentation.dp
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastTargetAchievementCardViewBinding
import com.zoho.crm.forecasts.domain.GetModuleNameUseCase
import com.zoho.crm.forecasts.presentation.utils.ForecastGlideExtensions
import com.zoho.crm.forecasts.presentation.utils.gone
import com.zoho.crm.forecasts.presentation.utils.invisible
import com.zoho.crm.forecasts.presentation.utils.visible
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

@SuppressLint("ClickableViewAccessibility")
class ForecastTargetAchievementCardView : ConstraintLayout {

    /**
     * Property initializers run after the super constructor and before each constructor body, so
     * binding already exists when initStyles runs.
     */
    private val binding =
        ForecastTargetAchievementCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A null value strips all four handlers and disables the root; a non-null value installs them.
     * The handlers call clickListener only at click time, so replacing one non-null listener with
     * another needs no rewiring.
     */
    var clickListener: ClickListener? = null
        set(value) {
            field = value
            if (value == null) removeListener() else attachListener()
        }

    /**
     * Holds the last card passed to setData; the handlers and updateImage return early while it is
     * null.
     */
    internal var data: Data? = null

    /**
     * Affects only the root: true enables it and installs a whole-card handler, even with no
     * clickListener, in which case the null-safe call makes clicks no-ops. The ClickListener
     * defaults also read this flag.
     */
    var isOverallCardViewClickable: Boolean = false
        set(value) {
            field = value
            binding.root.isEnabled = value

            if (value) {
                binding.root.setOnClickListener {
                    val _data = data ?: return@setOnClickListener
                    clickListener?.onCardClicked(this@ForecastTargetAchievementCardView, _data)
                }
            } else {
                binding.root.setOnClickListener(null)
            }
        }

    //region JavaCtors
    constructor(context: Context) : super(context) {
        // Each constructor runs initStyles, so padding, gradient and labels are applied whether
        // the view is built from code or from XML.
        initStyles()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyles()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initStyles()
    }
    //endregion

    private fun initStyles() {
        setPadding(0, 12.dp, 0, 0)

        // Background colour that fades out to transparent at the bottom
        val attributeColor = context.getAttributeColor(R.attr.backgroundColor)
        // The colours are spaced evenly, at stops 0, 1/3, 2/3 and 1, so the background is solid
        // over the top two thirds and fades to transparent over the last third.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                attributeColor,
                attributeColor,
                attributeColor,
                Color.TRANSPARENT
            )
        )
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.setDither(false)
        // Replaces any background applied from XML attributes during the super constructor.
        background = gradientDrawable

        // Both deal-row labels take the deals module's plural label.
        val pluralLabel = GetModuleNameUseCase.getDealsModuleLabel(context.applicationContext).pluralLabel
        binding.openDealsLabel.text = context?.getString(R.string.forecast_open_deals, pluralLabel)
        binding.closedLostDealsLabel.text = context?.getString(R.string.forecast_closed_lost_deals, pluralLabel)
    }

    /**
     * Called only from the clickListener setter with a non-null listener. Unlike the flag setter,
     * its else branch removes the root handler but leaves the root's enabled state unchanged.
     */
    private fun attachListener() = binding.run{
        if (isOverallCardViewClickable) {
            root.isEnabled = true
            root.setOnClickListener {
                val data = data ?: return@setOnClickListener
                clickListener?.onCardClicked(this@ForecastTargetAchievementCardView, data)
            }
        } else {
            root.setOnClickListener(null)
        }

        // Each box handler forwards to the matching ClickListener method, whose default calls
        // onCardClicked only when the whole card is clickable.
        achievedBox.setOnClickListener {
            val data = data ?: return@setOnClickListener
            clickListener?.onAchievedDealsClicked(this@ForecastTargetAchievementCardView, data)
        }

        openDealsBox.setOnClickListener {
            val data = data ?: return@setOnClickListener
            clickListener?.onOpenDealsClicked(this@ForecastTargetAchievementCardView, data)
        }

        closedLostDealsBox.setOnClickListener {
            val data = data ?: return@setOnClickListener
            clickListener?.onClosedDealsClicked(this@ForecastTargetAchievementCardView, data)
        }
    }

    /**
     * isOverallCardViewClickable keeps its value, so a later setData or flag assignment reinstalls
     * the root handler.
     */
    private fun removeListener(){
        binding.run{
            root.isEnabled = false
            root.setOnClickListener(null)
            achievedBox.setOnClickListener(null)
            openDealsBox.setOnClickListener(null)
            closedLostDealsBox.setOnClickListener(null)
        }
    }

    fun setAllCornerRadius(radius: Float){
        binding.root.radius = radius
    }

    /**
     * Callers get the same solid-then-transparent gradient as initStyles instead of a flat fill.
     */
    override fun setBackgroundColor(color: Int) {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                color,
                color,
                color,
                Color.TRANSPARENT
            )
        )
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable.setDither(false)
        background = gradientDrawable
    }

    @SuppressLint("CheckResult")
    fun setData(cardData: Data) = binding.run {
        // Stored first, so the handlers and updateImage see the new card.
        this@ForecastTargetAchievementCardView.data = cardData

        loadingLayout.gone()
        contentView.visible()

        title.text = cardData.name
        targetValue.text = cardData.target
        achievedValue.text = cardData.achieved
        openDealsValue.text = cardData.openDeals
        closedLostDealsValue.text = cardData.closedLostDeals

        // A null optional value hides its view instead of showing empty text.
        if (cardData.achievedPercentage == null) {
            achievedPercentage.gone()
        } else {
            achievedPercentage.visible()
            achievedPercentage.text = cardData.achievedPercentage
        }

        if (cardData.image == null) {
            image.gone()
        } else {
            image.visible()
            val request = Glide.with(context).load(cardData.image)
            request.diskCacheStrategy(DiskCacheStrategy.ALL)
            // With the transformation on, the request options depend on isStarPerformer; with it
            // off, the image gets 4 dp padding on each side instead.
            if (cardData.applyImageTransformation) {
                request.apply(ForecastGlideExtensions.getRequestOptions(cardData.isStarPerformer))
            } else {
                val dp = 4.dp
                binding.image.setPadding(dp, dp, dp, dp)
            }
            request.into(binding.image)
        }

        kpiValue.text = cardData.sinceLastWeek


        // The prediction row and the divider show and hide together. Example: a prediction of
        // "120K" with a percentage of "60%" reads "120K (60%)"; with a null percentage it reads
        // just "120K".
        if (cardData.prediction == null) {
            predictionBox.gone()
            binding.divider.gone()
        } else {
            predictionBox.visible()
            binding.divider.visible()
            predictionValue.text =
                if (cardData.predictionPercentage == null) cardData.prediction
                else "${cardData.prediction} (${cardData.predictionPercentage})"
        }

        // data was just set to cardData, so this block always runs; the flag setter then replaces
        // or removes the root handler.
        this@ForecastTargetAchievementCardView.data?.let { _data ->
            this@ForecastTargetAchievementCardView.isOverallCardViewClickable =
                _data.isCardClickable
        }

        if (cardData.isTargetCompleted) {
            binding.targetCompletedText.visible()
        } else {
            binding.targetCompletedText.gone()
        }
    }

    fun showLoading() {
        // invisible, unlike gone, keeps the content's layout space while the loading layout shows;
        // setData switches back.
        binding.contentView.invisible()
        binding.loadingLayout.visible()
    }

    fun updateImage(image: Bitmap) {
        // The bitmap is also written into the stored Data, so a later setData with the same object
        // keeps it. It loads with a 300 ms cross-fade.
        val data = data ?: return
        data.image = image

        val imageView = binding.image
        imageView.visible()
        val request = Glide.with(imageView.context).load(image)
        request.transition(DrawableTransitionOptions.withCrossFade(300))
        if (data.applyImageTransformation) {
            request.apply(ForecastGlideExtensions.getRequestOptions(data.isStarPerformer))
        } else {
            val dp = 4.dp
            binding.image.setPadding(dp, dp, dp, dp)
        }
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
        if (data.applyImageTransformation) request.apply(ForecastGlideExtensions.getRequestOptions(data.isStarPerformer))
        request.into(imageView)
    }

    /**
     * The display values arrive already formatted as text. isCardClickable is read only in
     * setData, so changing it has no effect until the next setData.
     */
    data class Data(
        val name: String,
        val target: String?,
        val achieved: String,
        val achievedPercentage: String?,
        var image: Bitmap?,
        val openDeals: String,
        val closedLostDeals: String,
        val sinceLastWeek: CharSequence,
        val isTargetCompleted: Boolean,
        val prediction: String? = null,
        val predictionPercentage: String? = null,
        val isStarPerformer: Boolean = false,
        var applyImageTransformation: Boolean = true,
        var isCardClickable: Boolean = true
    )

    /**
     * Every method has a default, so implementers override only what they need; onCardClicked does
     * nothing by default.
     */
    interface ClickListener {
        fun onCardClicked(view: ForecastTargetAchievementCardView, cardData: Data) =
            Unit

        fun onAchievedDealsClicked(
            view: ForecastTargetAchievementCardView,
            cardData: Data
        ) {
            if (view.isOverallCardViewClickable) {
                onCardClicked(view, cardData)
            }
        }

        fun onOpenDealsClicked(
            view: ForecastTargetAchievementCardView,
            cardData: Data
        ) {
            if (view.isOverallCardViewClickable) {
                onCardClicked(view, cardData)
            }
        }

        fun onClosedDealsClicked(
            view: ForecastTargetAchievementCardView,
            cardData: Data
        ) {
            if (view.isOverallCardViewClickable) {
                onCardClicked(view, cardData)
            }
        }
    }


}
