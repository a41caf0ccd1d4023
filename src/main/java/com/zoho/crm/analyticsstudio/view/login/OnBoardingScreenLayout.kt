/*
 * A custom ConstraintLayout that shows the onboarding pages in a ViewPager2 with a page indicator,
 * a sign-in button wired to a caller-supplied callback, and a background image loaded with Glide.
 * All four constructors call init, which must inflate the binding first because the lazy view
 * fields read it. Init then reads XML attributes when present, starts the entry animations,
 * attaches the adapter and page callback, and tints the button. Each page selection recolours the
 * indicator, stores the position and tints the button again.
 */
package com.zoho.crm.analyticsstudio.view.login

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.adaptor.OnBoardingViewPagerAdapter
import com.zoho.crm.analyticsstudio.databinding.LayoutOnboardingBinding
import com.zoho.crm.analyticsstudio.theme.ThemeManager

class OnBoardingScreenLayout : ConstraintLayout {

    lateinit var binding: LayoutOnboardingBinding
    private lateinit var mOnBoardingViewPagerAdaptor: OnBoardingViewPagerAdapter
    private var mScreenPosition: Int = 0
    private val animationDuration = 700L

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {

        }

        // Called with the index of the newly selected page; the same index is passed to the
        // indicator so its colour follows the pager.
        override fun onPageSelected(position: Int) {
            mPageIndicator.setColor(position)
            mScreenPosition = position
            changeSignInBtnColor()
        }
    }
    /**
     * Set by the first constructor, or by XML attributes in init; an attribute overrides the text
     * only when it is present.
     */
    var skipText = ""
    var loginText = ""
    /**
     * Resolved on first access, so these fields must not be read before init assigns binding.
     */
    private val mSignInBtn by lazy { binding.signInView }
    private val mPageIndicator by lazy { binding.pageIndicator }
    private val mOnBoardingViewPager by lazy { binding.viewPager }
    var onSignInClicked: (() -> Unit)? = null

    constructor(
        context: Context, skipText: String, loginText: String,
        onSignInClicked: (() -> Unit)? = null
    ) : super(context) {
        this.skipText = skipText
        this.loginText = loginText
        this.onSignInClicked = onSignInClicked
        init(null)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun attachAdapterToViewPager() {
        mOnBoardingViewPagerAdaptor = OnBoardingViewPagerAdapter(context, true)
        mOnBoardingViewPager.adapter = mOnBoardingViewPagerAdaptor
        mOnBoardingViewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    private fun changeSignInBtnColor() {
        mSignInBtn.background = ContextCompat.getDrawable(
            context, R.drawable.rounded_edge_background
        )?.apply {
            // Multiplying by 0xFF000000 zeroes the drawable's RGB channels, and adding ziaBlue
            // replaces them, so a grey pixel (200,200,200) becomes exactly ziaBlue while its alpha
            // is kept.
            colorFilter = LightingColorFilter(
                0xFF000000.toInt(), context.getAttributeColor(R.attr.ziaBlue)
            )
        }
        mSignInBtn.setTextColor(Color.WHITE)
    }

    private fun getRequestOption(): RequestOptions {
        return RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * Binding is inflated with the context's theme wrapper, so the inflated views resolve
     * attributes against that theme.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int = 0) {
        binding = LayoutOnboardingBinding.inflate(
            LayoutInflater.from(context.getContextThemeWrapper()), this, true
        )

        // Attrs is null for the programmatic constructors, so attribute reading is skipped and the
        // constructor-supplied texts stand.
        if(attrs!=null) {
            initAttributes(attrs, defStyle)
        }

        setImageWithAnimations()
        attachAdapterToViewPager()

        mSignInBtn.setOnClickListener {
            onSignInClicked?.invoke()
        }
        changeSignInBtnColor()

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the bitmap's memory
        // at the cost of alpha.
        val requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
        val requestManager = Glide.with(context)
            .load(com.zoho.crm.analyticsstudio.R.mipmap.onboarding_bg).apply(requestOptions)
        requestManager.into(binding.blurBgImage)
        // The background is drawn fully opaque in night mode and at 70% opacity otherwise.
        binding.blurBgImage.alpha = if (ThemeManager.isNightMode(context)) 1.0f else 0.7f
    }

    private fun initAttributes(attrs: AttributeSet, defStyle: Int = 0) {

        val attrArray = context.obtainStyledAttributes(
            attrs, com.zoho.crm.analyticsstudio.R.styleable.OnBoardingScreen, defStyle, 0
        )

        skipText = attrArray.getString(com.zoho.crm.analyticsstudio.R.styleable.OnBoardingScreen_skip_text) ?: skipText

        loginText = attrArray.getString(com.zoho.crm.analyticsstudio.R.styleable.OnBoardingScreen_login_text) ?: loginText

        // The TypedArray must be recycled once all values have been read.
        attrArray.recycle()
    }

    private fun setImageWithAnimations() {
        binding.signInView.apply {
            // The button starts 50 pixels above its laid-out position and slides down into place.
            translationY = -50.0f
            animate().translationY(0f).alpha(1.0f).setDuration(animationDuration)
        }

        binding.pageIndicator.apply {
            // The indicator starts stretched to twice its width and shrinks back to normal.
            scaleX = 2.0f
            animate().scaleX(1.0f).alpha(1.0f).setDuration(animationDuration)
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        // Runs whenever any child is removed from this layout, detaching the page callback from
        // the pager.
        mOnBoardingViewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    /**
     * Changes only the sign-in button's font.
     */
    fun setTypeface(typeface: Typeface){
        binding.signInView.typeface = typeface
    }

}
