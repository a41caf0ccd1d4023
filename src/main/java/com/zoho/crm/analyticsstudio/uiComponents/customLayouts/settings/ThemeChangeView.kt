/*
 * A settings row with a title, an icon and a toggle that reports toggle changes through
 * onThemeChanged. Each constructor inflates layout_theme_change into this view and binds it before
 * any property setter runs, because every setter writes straight to the bound title, icon or
 * toggle view. The XML constructors then read the ThemeChangeView styleable attributes and pass
 * them through those same setters. A click on the row and a tap on the toggle each end in a single
 * onThemeChanged call with the new state, and the checked state itself lives only in the toggle.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import com.google.android.material.shape.CornerFamily
import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.LayoutThemeChangeBinding

class ThemeChangeView : ConstraintLayout {

    /**
     * Receives the new checked state, called once per row click or toggle tap as wired in init.
     */
    var onThemeChanged: ((Boolean) -> Unit)? = null

    /**
     * Assigned in init; property initializers do not run the setters, so the setters only touch it
     * after init has bound it.
     */
    private lateinit var themeChangeViewBinding: LayoutThemeChangeBinding

    var titleText: String = ""
        set(value) {
            field = value
            themeChangeViewBinding.titleView.text = value
        }

    var titleTextSize: Float = 18f
        set(value) {
            field = value
            themeChangeViewBinding.titleView.textSize = value
        }

    var titleTextColor: Int = Color.BLACK
        set(value) {
            field = value
            themeChangeViewBinding.titleView.setTextColor(value)
        }

    var titleTypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            themeChangeViewBinding.titleView.typeface = value
        }


    var iconBackgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            themeChangeViewBinding.iconView.setBackgroundColor(value)
        }

    var iconColor: Int = Color.WHITE
        set(value) {
            field = value
            // Multiplying by black zeroes each pixel's RGB and then adds value, so the visible
            // parts of the icon take exactly this color; only the drawable present now is
            // filtered, and a null drawable is skipped.
            val colorLevelFilter = LightingColorFilter(Color.BLACK, value)
            themeChangeViewBinding.iconView.drawable?.colorFilter = colorLevelFilter
        }

    var iconViewCornerRadius: Float = CommonUtils.dpToPx(5f)
        set(value) {
            field = value
            // Copies the current shape so its other settings survive, then rounds all four corners
            // to value in pixels.
            themeChangeViewBinding.iconView.shapeAppearanceModel = themeChangeViewBinding.iconView.shapeAppearanceModel.toBuilder().setAllCorners(CornerFamily.ROUNDED, value).build()
        }


    var icon: Drawable? = null
        set(value) {
            field = value
            themeChangeViewBinding.iconView.setImageDrawable(value)
        }

    constructor(context: Context) :
            super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs) {
        init()
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        init()
        initAttributes(attrs, defStyle)
    }

    private fun init() {
        themeChangeViewBinding = LayoutThemeChangeBinding.bind(
            inflate(context, R.layout.layout_theme_change, this)
        )
        // While attached, flipping the toggle fires its listener, which calls onThemeChanged;
        // while detached that listener does nothing, so the callback runs here instead, giving one
        // call in either case.
        setOnClickListener {
            setChecked(!isChecked())
            if (!isAttachedToWindow) onThemeChanged?.invoke(isChecked())
        }

        themeChangeViewBinding.themeChangeToggle.setOnCheckedChangeListener { _, isChecked ->
            if(isAttachedToWindow){
                setChecked(isChecked)
                onThemeChanged?.invoke(isChecked)
            }
        }
    }

    private fun initAttributes(attrs: AttributeSet, defStyle: Int = 0) {
        // defStyle is the default style attribute; the typed array is recycled once every value
        // below has been read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeChangeView, defStyle, 0)
        titleText = typedArray.getString(R.styleable.ThemeChangeView_title_text) ?: titleText
        // The fallback converts titleTextSize from sp to px, e.g. 18sp at a density scale of 2
        // gives 36px, and the size is applied in px, so titleTextSize then holds pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.ThemeChangeView_title_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSize, resources.displayMetrics)))
        // The icon is set before iconColor so the color filter lands on this drawable.
        icon = typedArray.getDrawable(R.styleable.ThemeChangeView_icon)
        titleTextColor = typedArray.getColor(R.styleable.ThemeChangeView_title_text_color, Color.BLACK)
        iconBackgroundColor = typedArray.getColor(R.styleable.ThemeChangeView_icon_background_color, iconBackgroundColor)
        iconColor = typedArray.getColor(R.styleable.ThemeChangeView_icon_color, iconColor)
        iconViewCornerRadius = typedArray.getDimension(R.styleable.ThemeChangeView_icon_view_corner_radius, iconViewCornerRadius)
        typedArray.recycle()
    }

    fun setTextSize(unit: Int, size: Float) {
        // The titleTextSize setter first applies size as sp; the next line overrides it with the
        // given unit, while the field keeps the bare number without its unit.
        titleTextSize = size
        themeChangeViewBinding.titleView.setTextSize(unit, size)
    }

    fun setChecked(checked: Boolean) {
        // Writes only when the state differs, so a repeated call leaves the toggle untouched.
        if (themeChangeViewBinding.themeChangeToggle.isChecked != checked) {
            themeChangeViewBinding.themeChangeToggle.isChecked = checked
        }
    }

    fun isChecked() = themeChangeViewBinding.themeChangeToggle.isChecked

}
