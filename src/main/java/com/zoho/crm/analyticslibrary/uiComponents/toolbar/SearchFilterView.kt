/*
 * A toolbar view that stacks a filter strip above a SearchView and animates between two modes.
 * Tapping the selection view calls focusSearchView, which collapses and fades the filter strip
 * while widening a back icon, then focuses the search field, shows the keyboard and adds a border.
 * The back icon calls removeFocusFromSearchView, which runs the reverse. Both animations read
 * mFilterMaxHeight, which a one-time pre-draw listener captures, and the focus flag is saved and
 * restored so a recreated view re-enters search mode. Query text and filter picks go to the
 * listener from setEventListener; with none set, they are dropped.
 */
package com.zoho.crm.analyticslibrary.uiComponents.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.SearchFilterToolbarBinding
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

/**
 * Only the (Context, AttributeSet?) constructor exists, so code that builds this view must pass an
 * attribute set or null; the annotation silences the lint check for the standard view
 * constructors.
 */
@SuppressLint("ViewConstructor")
class SearchFilterView(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this layout;
     * this must run before renderUI, whose findViewById calls search those children.
     */
    private val binding: SearchFilterToolbarBinding =
        SearchFilterToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * True from focusSearchView until removeFocusFromSearchView; it is the only custom value kept
     * across state save and restore.
     */
    private var isSearchIsInFocus: Boolean = false
    /**
     * Every call through it uses ?., so events raised before setEventListener are silently lost.
     */
    private var mEventListener: SearchFilterEventListener? = null
    /**
     * Stays -1 until the first pre-draw. An animation run before then leaves the height untouched:
     * the start animation's h goes from -1 to 0 and the end animation's from 0 to -1, so neither
     * passes its guard.
     */
    private var mFilterMaxHeight: Int = -1

    init {
        renderUI()

        // Capture the filter view's full height once, for the collapse/expand animations
        this.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed on its first call, so the height is captured once and later size changes
                // are not re-read; returning true lets that draw go ahead.
                viewTreeObserver.removeOnPreDrawListener(this)
                mFilterMaxHeight = binding.dashboardsFilterView.height
                return true
            }
        })

        setAnimation()
        setSearchQueryListener()
        // The listener is looked up on each event, so one set after construction still receives
        // filter changes.
        binding.dashboardsFilterView.onFilterChange = { filterValue ->
            mEventListener?.onFilterChange(filterValue)
        }
    }

    /**
     * LightingColorFilter multiplies each RGB channel by black (zero) and then adds the theme
     * color, so every pixel becomes toolbarMenuIconColor while keeping its alpha; for example,
     * (200, 100, 50) × 0 + (r, g, b) gives (r, g, b).
     */
    private fun getIcon(resId: Int): Drawable? {
        val icon: Drawable? = ContextCompat.getDrawable(getContext(), resId)
        icon?.setColorFilter(LightingColorFilter(Color.BLACK, getContext().getContextThemeWrapper().getAttributeColor(R.attr.toolbarMenuIconColor)))
        return icon
    }

    /**
     * A new drawable on each call: an 8 dp rounded rectangle that is later given or stripped of a
     * stroke in the two animation listeners.
     */
    private fun getSearchBackground(): Drawable? {
        val drawable = GradientDrawable()
        drawable.cornerRadius = CommonUtils.dpToPx(8.0F).toFloat()
        drawable.setColor(context.getContextThemeWrapper().getAttributeColor(R.attr.searchViewBackground))
        return drawable
    }

    /**
     * Restyles the appcompat SearchView's inner views, found by their framework ids; each !!
     * throws if the inflated layout lacks that view.
     */
    private fun renderUI() {
        val searchEditText = findViewById<EditText>(R.id.search_src_text)!!
        searchEditText.setPadding(0, 0, 0, 0)
        searchEditText.setHintTextColor(searchEditText.context.getAttributeColor(R.attr.hintTextColor))
        searchEditText.setTextColor(searchEditText.context.getAttributeColor(R.attr.primaryTextColor))
        searchEditText.hint = searchEditText.context.getString(R.string.searchHint)
        // getDimension already returns pixels, so the size is given as PX to keep it from being
        // scaled a second time.
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            searchEditText.resources.getDimension(R.dimen.searchTextSize))
        searchEditText.typeface = FontManager.getFont(searchEditText.context, FontManager.Style.Regular)

        val searchIcon = findViewById<ImageView>(R.id.search_mag_icon)!!
        searchIcon.setImageDrawable(getIcon(R.drawable.search))
        searchIcon.setPadding(0, 0, 0, 0)
        // The cast assumes a LinearLayout parent inside the SearchView; any other parent type
        // makes it throw.
        val searchIconParams = searchIcon.layoutParams as LinearLayout.LayoutParams
        searchIconParams.marginStart = 0

        val searchCloseBtn = findViewById<ImageView>(R.id.search_close_btn)!!
        searchCloseBtn.setImageDrawable(getIcon(R.drawable.analytics_close_icon))

        val searchIconFrame = findViewById<LinearLayout>(R.id.search_edit_frame)!!
        searchIconFrame.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        val searchIconFrameParams = searchIconFrame.layoutParams as LinearLayout.LayoutParams
        searchIconFrameParams.marginStart = 0

        val searchTopFrame = findViewById<LinearLayout>(R.id.search_bar)!!
        searchTopFrame.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        // This is the GradientDrawable that the focus animation gives a border and the unfocus
        // animation clears.
        searchTopFrame.background = getSearchBackground()
        searchTopFrame.gravity = Gravity.CENTER
    }

    private fun setAnimation() {
        // The tap that enters search mode; the back icon below is the only way shown here to leave
        // it.
        binding.searchSelectionView.setOnClickListener {
            focusSearchView()
        }
        binding.searchViewBackIcon.setOnClickListener {
            removeFocusFromSearchView()
        }
    }

    internal fun focusSearchView() {
        // The flag and the listener are updated before the 250 ms animation runs, so the listener
        // is told of focus right away.
        isSearchIsInFocus = true
        mEventListener?.onSearchViewFocused()
        binding.searchSelectionView.visibility = View.GONE
        val startAnimation = SearchStartAnimation()
        startAnimation.duration = ANIMATION_DURATION
        // fillAfter keeps the final frame, but onAnimationEnd clears both animations anyway, and
        // the layout values set per frame are what remain.
        startAnimation.fillAfter = true
        // The same Animation object drives two views; each applyTransformation call changes the
        // filter view and the back icon, whichever view it runs for.
        binding.dashboardsFilterView.startAnimation(startAnimation)
        binding.searchViewBackIcon.startAnimation(startAnimation)
        startAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation?) {
                binding.searchViewBackIcon.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Hidden once collapsed; its height param keeps the last value applied during the
                // collapse.
                binding.dashboardsFilterView.visibility = View.GONE
                binding.searchViewBackIcon.clearAnimation()
                binding.dashboardsFilterView.clearAnimation()
                // Focus is requested here, and the keyboard is only asked for in the delayed post
                // below.
                binding.searchView.requestFocus()

                // Runs 400 ms after the 250 ms animation ends. It shows the keyboard, and leaves it
                // showing if it already is.
                Handler(Looper.getMainLooper()).postDelayed({
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(
                        binding.searchView.findViewById<EditText>(R.id.search_src_text),
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }, 400L)

                binding.searchSelectionView.visibility = View.GONE
                // The magnifier icon stays hidden while searching; the unfocus animation shows it
                // again when it starts.
                findViewById<ImageView>(R.id.search_mag_icon)!!.visibility = View.GONE
                val searchTopFrame = binding.searchView.findViewById<LinearLayout>(R.id.search_bar)!!
                val background = searchTopFrame.background

                // The stroke can only be set on a GradientDrawable; if the background was replaced
                // with another type, no border is drawn.
                if (background is GradientDrawable) {
                    val gradientDrawable = background
                    gradientDrawable.setStroke(CommonUtils.dpToPx(2), context.getContextThemeWrapper().getAttributeColor(R.attr.searchActiveBorderColor))
                }

                // Also called at the end of the unfocus animation, so the listener tells the two
                // apart by the onSearchViewFocused or onSearchViewClosed call that came before it.
                mEventListener?.onAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable type makes the
        // cast throw.
        if (parcelable != null) {
            val bundle = parcelable as Bundle
            if (bundle.getBoolean("isSearchIsInFocus")) {
                // Restoring focus replays the whole animation and calls the listener again, just
                // as a tap would.
                focusSearchView()
            }
            super.onRestoreInstanceState(bundle.getParcelable("default"))
            return
        }
        super.onRestoreInstanceState(parcelable)
    }

    /**
     * As with any view, this runs only when the view has an id. The keys must match the ones read
     * in onRestoreInstanceState, and the default state is nested under "default".
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putBoolean("isSearchIsInFocus", isSearchIsInFocus)
        bundle.putParcelable("default", super.onSaveInstanceState())
        return bundle
    }

    private inner class SearchStartAnimation : Animation() {
        /**
         * Runs once per frame with interpolatedTime t going from 0 to 1.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {

            // The height shrinks as max × (1 − t); with max = 300 px and t = 0.5, h = 150 and
            // alpha = 0.5. At t = 1, h = 0 fails the guard, so the last frame's height stays.
            val h: Int = (mFilterMaxHeight + -mFilterMaxHeight * interpolatedTime).toInt()

            if (h > 0) {
                binding.dashboardsFilterView.layoutParams.height = h
                binding.dashboardsFilterView.alpha = 1 - interpolatedTime
                binding.dashboardsFilterView.requestLayout()
            }

            // The back icon widens from 0 to 30 dp; at t = 0 the width is 0 and is not applied.
            val width: Int = (CommonUtils.dpToPx(30) * interpolatedTime).toInt()

            if (width > 0) {
                binding.searchViewBackIcon.layoutParams.width = width
            }

            val marginTop: Int = (CommonUtils.dpToPx(8) * interpolatedTime).toInt()

            // marginTop only gates the call: on any frame where 8 dp × t reaches at least 1 px,
            // all four margins of the SearchView are set to zero.
            if (marginTop > 0) {
                val params = binding.searchView.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0,0, 0, 0)
            }

            binding.searchViewBackIcon.requestLayout()
        }

        /**
         * Returning true tells the framework that the animation changes the views' bounds, so it
         * does not limit redraws to the old bounds.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    private inner class SearchEndAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {

            // The height grows as max × t; with max = 300 px and t = 0.25, h = 75 and alpha =
            // 0.25. At t = 1 it sets the full captured pixel height, which then stays as a fixed
            // height.
            val h: Int = (mFilterMaxHeight * interpolatedTime).toInt()

            if (h > 1) {
                binding.dashboardsFilterView.layoutParams.height = h
                binding.dashboardsFilterView.alpha = interpolatedTime
                binding.dashboardsFilterView.requestLayout()
                // Asks the filter view's adapter, if one is set, to refresh its items on every
                // growing frame.
                binding.dashboardsFilterView.adapter?.notifyDataSetChanged()
            }

            // The back icon narrows from 30 dp to 0; the final 0 fails the guard, and the icon is
            // hidden in onAnimationEnd instead.
            val width: Int = (CommonUtils.dpToPx(30) + -CommonUtils.dpToPx(30) * interpolatedTime).toInt()

            if (width > 0) {
                binding.searchViewBackIcon.layoutParams.width = width
            }

            val marginTop: Int = (CommonUtils.dpToPx(8) + -CommonUtils.dpToPx(8) * interpolatedTime).toInt()

            if (marginTop > 0) {
                val params = binding.searchView.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0,0, 0, 0)
            }

            binding.searchViewBackIcon.requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    internal fun removeFocusFromSearchView() {
        isSearchIsInFocus = false
        mEventListener?.onSearchViewClosed()
        // Passing false clears the text without submitting. If the query was not already empty,
        // the SearchView's text listener still reports the change, so the host gets
        // onSearchQueryTextChange("") after onSearchViewClosed.
        binding.searchView.setQuery("", false)

        val endAnimation = SearchEndAnimation()
        endAnimation.duration = ANIMATION_DURATION
        endAnimation.fillAfter = true
        binding.dashboardsFilterView.startAnimation(endAnimation)
        binding.searchViewBackIcon.startAnimation(endAnimation)

        endAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // Made visible at the start so it can grow from its collapsed height during the
                // animation.
                binding.dashboardsFilterView.visibility = View.VISIBLE
                val searchTopFrame = binding.searchView.findViewById<LinearLayout>(R.id.search_bar)!!
                val background = searchTopFrame.background

                if (background is GradientDrawable) {
                    val gradientDrawable = background
                    // A zero-width stroke removes the active border added when focusing.
                    gradientDrawable.setStroke(0, Color.TRANSPARENT)
                }

                findViewById<ImageView>(R.id.search_mag_icon)!!.visibility =
                    View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                binding.searchSelectionView.visibility = View.VISIBLE
                binding.searchViewBackIcon.visibility = View.GONE
                binding.searchViewBackIcon.clearAnimation()
                binding.dashboardsFilterView.clearAnimation()
                findViewById<LinearLayout>(R.id.search_bar)!!.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                // Focus leaves the search field about 650 ms after the back tap: 250 ms of
                // animation plus this 400 ms delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.searchView.clearFocus()
                }, 400L)
                mEventListener?.onAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
    }

    /**
     * Hands the filter labels and the selected one to the filter view; the search field is not
     * touched.
     */
    fun setData(filters: List<String>, selectedFilter: String) {
        binding.dashboardsFilterView.setData(filters, selectedFilter)
        val searchText = binding.searchView
    }

    private fun setSearchQueryListener() {
        // Both submit and each keystroke go to the same callback. Returning true marks them as
        // handled, so the SearchView does not run its default submit action.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                mEventListener?.onSearchQueryTextChange(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                mEventListener?.onSearchQueryTextChange(newText)
                return true
            }

        })
    }

    fun setColors(
        selectedItemBG: Int,
        selectedItemTextColor: Int,
        unSelectedBorderColor: Int,
        unSelectedBG: Int,
        unSelectedTextColor: Int
    ) {
        // The selected item's border uses selectedItemBG, so a selected item's border matches its
        // fill.
        binding.dashboardsFilterView.setColors(
            textColor = unSelectedTextColor,
            selectedTextColor = selectedItemTextColor,
            backgroundColor = unSelectedBG,
            selectedFilterBackground = selectedItemBG,
            borderColor = unSelectedBorderColor,
            selectedBorderColor = selectedItemBG
        )
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setEventListener(listener: SearchFilterEventListener) {
        this.mEventListener = listener
    }

    companion object {
        /**
         * Used by both animations; the 400 ms delays in the listeners are counted separately,
         * after it.
         */
        const val ANIMATION_DURATION = 250L
    }
}
