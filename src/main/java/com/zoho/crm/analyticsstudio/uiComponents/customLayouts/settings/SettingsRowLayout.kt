/*
 * Provides a settings row inflated from layout_settings_row, showing an icon and a title, styled
 * through properties or through SimpleLayoutV2 XML attributes. Each setter writes straight to the
 * bound views, so every constructor calls init() to inflate and bind first. Only the constructors
 * that take attributes then call initAttributes. Property initializers set only backing fields, so
 * defaults reach the views only when a setter runs.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.shape.CornerFamily
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.databinding.LayoutSettingsRowBinding

class SettingsRowLayout : LinearLayout {

    private lateinit var simpleLayoutBinder: LayoutSettingsRowBinding


    /**
     * Sets title text from string
     */
    var titleText: String = ""
        set(value) {
            field = value
            simpleLayoutBinder.titleView.text = value
        }


    /**
     * Sets the title text size in the given unit.
     *
     * @param unit Unit of the size, one of the TypedValue complex units
     * @param size Size of the text
     */
    fun setTextSize(unit: Int, size: Float) {
        // Storing first makes the titleTextSize setter apply the number as sp; the next line then
        // reapplies it in the real unit and wins. The stored number stays in that unit: 16sp from
        // XML at density 3 arrives as 48 pixels, so titleTextSize holds 48.
        titleTextSize = size
        simpleLayoutBinder.titleView.setTextSize(unit, size)
    }


    /**
     * Sets text size from float
     */
    var titleTextSize: Float = 18f
        set(value) {
            field = value
            simpleLayoutBinder.titleView.textSize = value
        }

    /**
     * Sets title text type face
     */
    var titleTypeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            simpleLayoutBinder.titleView.typeface = value
        }


    /**
     * Sets title text color
     */
    var titleTextColor: Int = Color.BLACK
        set(value) {
            field = value
            simpleLayoutBinder.titleView.setTextColor(titleTextColor)
        }

    /**
     * Sets icon drawable
     */
    var icon: Drawable? = null
        set(value) {
            field = value
            simpleLayoutBinder.iconView.setImageDrawable(value)
        }

    /**
     * Sets icon background color
     */
    var iconBackgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            simpleLayoutBinder.iconView.setBackgroundColor(value)
        }

    /**
     * Sets icon color
     */
    var iconColor: Int = Color.WHITE
        set(value) {
            field = value
            // Multiplying by black zeroes the drawable's RGB and the added value replaces it, so
            // the icon is painted solid in this color while keeping its alpha shape. Only the
            // current drawable is filtered, so an icon set later is not tinted.
            simpleLayoutBinder.iconView.drawable?.colorFilter = LightingColorFilter(Color.BLACK, value)
        }

    var iconViewCornerRadius = CommonUtils.dpToPx(5f)
        set(value) {
            field = value
            // Rebuilds the shape model with every corner rounded to this radius and keeps its
            // other settings.
            simpleLayoutBinder.iconView.shapeAppearanceModel =
                simpleLayoutBinder.iconView.shapeAppearanceModel.toBuilder().setAllCorners(CornerFamily.ROUNDED, value).build()
        }


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
        initAttributes(attrs, defStyle)
    }


    private fun init() {
        // Inflating with this as root attaches the row's views to this LinearLayout, and bind
        // finds them in the returned view.
        val binding = LayoutSettingsRowBinding.bind(View.inflate(context, R.layout.layout_settings_row, this))
        simpleLayoutBinder = binding

    }

    private fun initAttributes(attrs: AttributeSet, defStyle: Int = 0) {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SimpleLayoutV2, defStyle, 0)
        titleText = typedArray.getString(R.styleable.SimpleLayoutV2_title_text) ?: titleText
        // getDimension returns pixels, hence COMPLEX_UNIT_PX. Without the attribute, the current
        // titleTextSize is converted from sp to pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.SimpleLayoutV2_title_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSize, resources.displayMetrics)))
        // The icon is set before iconColor so that the filter reaches this drawable; when the
        // attribute is missing, null clears the icon.
        icon = typedArray.getDrawable(R.styleable.SimpleLayoutV2_icon)
        titleTextColor =
            typedArray.getColor(R.styleable.SimpleLayoutV2_title_text_color, Color.BLACK)
        iconBackgroundColor = typedArray.getColor(R.styleable.SimpleLayoutV2_icon_background_color, this.iconBackgroundColor)
        // This runs even when the attribute is missing, so an XML icon is always tinted, white by
        // default.
        iconColor = typedArray.getColor(R.styleable.SimpleLayoutV2_icon_color, this.iconColor)
        iconViewCornerRadius = typedArray.getDimension(R.styleable.SimpleLayoutV2_icon_view_corner_radius, this.iconViewCornerRadius)
        // The array is returned for reuse and must not be read after this.
        typedArray.recycle()
    }


}
