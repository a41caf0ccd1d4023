/*
 * Floating button built as a LinearLayout. Its inflated layout gets a rounded top-to-bottom
 * gradient background and holds an icon. The background is rebuilt from scratch whenever either
 * gradient color is set. The binding is created lazily on first access, so the layout is inflated
 * into this view during construction. Both colors start as R.color.black before the constructor
 * body runs, so attribute lookups fall back to it.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.GradientFabLayoutBinding

class GradientFAB : LinearLayout {

    /**
     * Inflates with attachToParent true, so the first access adds the layout as a child and every
     * later access reuses it.
     */
    private val binding: GradientFabLayoutBinding by lazy {
        GradientFabLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    var gradientStartColor = ContextCompat.getColor(context, R.color.black)
        set(value) {
            field = value
            setBackground()
        }

    var gradientEndColor = ContextCompat.getColor(context, R.color.black)
        set(value) {
            field = value
            setBackground()
        }

    /**
     * With attributes, each color assignment calls setBackground through its setter and the final
     * call makes a third. Without attributes, only the final call runs, giving a black-to-black
     * background.
     */
    private fun init(attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.GradientFAB, defStyleAttr, 0)
                .apply {
                    gradientStartColor = getColor(
                        R.styleable.GradientFAB_gradientStartColor,
                        gradientStartColor
                    )
                    gradientEndColor =
                        getColor(R.styleable.GradientFAB_gradientEndColor, gradientEndColor)
                    // If android:src is set, it goes to the icon view; if it is absent, the icon
                    // is left as the layout defines it.
                    getDrawable(R.styleable.GradientFAB_android_src)?.let { src ->
                        setImageDrawable(src)
                    }
                }
        }
        setBackground()
    }

    private fun setBackground() {
        binding.root.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                gradientStartColor,
                gradientEndColor
            )
        ).apply {
            // The 56dp radius is converted to pixels because the drawable's corner radius is in
            // pixels.
            cornerRadius = CommonUtils.dpToPx(56f)
        }
    }

    fun setImageResource(@DrawableRes res: Int) {
        binding.fabIconHolder.setImageResource(res)
    }

    fun setImageDrawable(src: Drawable?) {
        binding.fabIconHolder.setImageDrawable(src)
    }
}
