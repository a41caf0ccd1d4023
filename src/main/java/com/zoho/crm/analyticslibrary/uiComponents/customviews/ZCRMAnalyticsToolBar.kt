/*
 * Builds a toolbar whose title is drawn by its own single-line TextView, not the stock title view.
 * Each constructor creates and adds that TextView, then applies a semibold font and the title
 * style. The constructors that take attributes then tint the navigation icon from the
 * navigationIconTint attribute. Both setTitle overrides write to the added view and reapply the
 * typeface that setTitleTypeFace stored in typeFace. A long press on a truncated title shows its
 * full text in a tooltip at the title's window position.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.charts.builder.ui.UI
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.tooltip.PopupLabelConfig
import com.zoho.crm.analyticslibrary.utilities.uiUtils.showToolTip
import com.zoho.crm.charts.commons.isEllipzed

internal open class ZCRMAnalyticsToolBar  : Toolbar {

    constructor(context: Context) : super(context){
        setTitleView()
        setTitleTypeFace(FontManager.getFont(context,FontManager.Style.SemiBold))
        setTitleTextAppearance(getContext(),R.style.ToolbarTitle)
    }

    override fun setTitle(title: CharSequence?) {
        // The superclass constructor may call setTitle while reading its attributes, before this
        // class's constructor has run setTitleView, so such calls are ignored until textView
        // exists.
        if (!::textView.isInitialized) return
        textView.text=title;
        // Reapplied so a font set through setTitleTypeFace survives the title change. It is null
        // until a font is set.
        typeFace?.let { textView.typeface=it}
    }

    override fun setTitle(resId: Int) {
        textView.text=context.getString(resId)
        typeFace?.let { textView.typeface=it}
    }

    constructor(context: Context,attrs: AttributeSet) : super(context,attrs){
        setTitleView()
        setTitleTypeFace(FontManager.getFont(context,FontManager.Style.SemiBold))
        setTitleTextAppearance(getContext(),R.style.ToolbarTitle)
        initAttributes(attrs)
    }

    constructor(context:Context, attrs: AttributeSet, defStyleAttr: Int)  : super(context,attrs,defStyleAttr){
        setTitleView()
        setTitleTypeFace(FontManager.getFont(context,FontManager.Style.SemiBold))
        setTitleTextAppearance(getContext(),R.style.ToolbarTitle)
        initAttributes(attrs, defStyleAttr)
    }

    private var menuSetListener:(() -> Unit) ? = null
    /**
     * Last typeface passed to setTitleTypeFace, reused by both setTitle overrides.
     */
    private var typeFace:Typeface?=null
    private fun initAttributes(
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
    ) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ZCRMAnalyticsToolBar,
            defStyleAttr,
            0
        ).run {
            // A tint of 0 counts as unset, so a fully transparent colour in the attribute leaves
            // the icon untouched.
            getColor(R.styleable.ZCRMAnalyticsToolBar_navigationIconTint, 0).takeIf { it != 0 } ?.let{ setNavigationIconColor(it) }
            // Returns the TypedArray once the tint is read, so it must not be used after this.
            recycle()
        }
    }

    fun setMenu(callback: () -> Unit){
        menuSetListener = callback
    }

    internal fun setNavigationIconColor(color: Int) {
        // Only the first child is checked. If it is an ImageButton, its icon is centred without
        // scaling.
        this.getChildAt(0)?.takeIf { it is ImageButton }?.let { (it as ImageButton).scaleType = ImageView.ScaleType.CENTER }
        // Multiplying by black zeroes each colour channel, and adding color then sets every
        // pixel's RGB to color while its alpha is kept. For example, 0xFF2196F3 turns an opaque
        // grey icon into that blue.
        navigationIcon?.colorFilter = LightingColorFilter(Color.BLACK, color)
    }

    private val mDisplayMetrics: DisplayMetrics = DisplayMetrics()
    private lateinit var mWindowManager: WindowManager
    private lateinit var textView: TextView
    private fun setTitleView(){
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics)
        // Uses ToolbarTitle as the default style resource, then overrides it below with a 20sp
        // size, one line and an end ellipsis.
        textView = TextView(context,null,0,R.style.ToolbarTitle).apply titleView@{
            id = generateViewId()
            layoutParams = Toolbar.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP,20.0f)
            maxLines =1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(getAttributeColor(context, R.attr.titleBarTextColor))
            // Shows the full title in a tooltip when it is truncated
            setOnLongClickListener {
                // The tooltip appears only for a truncated title, yet the handler returns true, so
                // every long press is consumed.
                if(this.isEllipzed()){
                    // Filled by getLocationInWindow with the title's x and y in window
                    // coordinates, which place the tooltip.
                    val offsetArray = intArrayOf(0,0)
                    this.getLocationInWindow(offsetArray)
                    val popUpLabelConfig = PopupLabelConfig(text.toString(), offsetArray[0], offsetArray[1]).apply {
                        backgroundColor = getAttributeColor(
                            context,
                            R.attr.titleBarColor
                        )
                        textColor = getAttributeColor(
                            context,
                            R.attr.titleBarTextColor
                        )
                        typeface = this@titleView.typeface
                        textSize = 16f.toFloat()
                        borderColor = getAttributeColor(
                            context,
                            R.attr.borderColor
                        )
                        borderSize = 2
                        cornerRadius = 10.0f
                    }
                    showToolTip(this,popUpLabelConfig)
                }
                true
            }
        }
        addView(textView)
    }
    /**
     * Applies the font to every TextView child present now, then to the title view, and stores it
     * for later setTitle calls.
     */
    fun setTitleTypeFace(typeface: Typeface) {
        (0 until childCount).forEach {
            val view = getChildAt(it)
            if (view != null && view is TextView) {
                view.typeface = typeface
            }
        }
        textView.typeface=typeface
        typeFace =typeface
    }


    /**
     * Top padding of the title view, where null falls back to UI.Padding.dp8. If set before
     * textView exists, the value is only stored and not applied.
     */
    internal var topPadding: Int? = null
        set(value) {
            field = value
            if(::textView.isInitialized){
                textView.setPadding(0, value ?: UI.Padding.dp8, 0, 0)
            }
        }

}
