/*
 * Builds, in code, an 80dp-tall, full-width row with a fixed icon at the left. To the icon's right
 * sits a vertically packed pair: an environment line above a nested layout that holds an org name
 * and a switch label. Child views are created lazily, and building the nested org layout also
 * creates and adds the org and switch views. The init block runs after every property initializer,
 * then adds the views and applies the constraints. Public properties and setters only push values
 * into those child views, and row clicks reach the callback only while the switch label is
 * visible.
 */
package com.zoho.crm.analyticsstudio.uiComponents.customLayouts.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_PACKED
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.theme.ThemeManager

class OrgSwitchLayout(context: Context, private val mIcon: Bitmap, private val mOnClick: (() -> Unit)?) :
    ConstraintLayout(context) {

    /**
     * Each lazy view is first built when the init block adds it, so it exists once and before any
     * setter below can run.
     */
    private val mIconView: ImageView by lazy { initIconView() }
    private val mOrgView by lazy { initOrgView() }
    private val mEnvironmentView by lazy { initEnvironmentVIew() }
    private val mSwitchView by lazy { initSwitchText() }
    private val mOrgLayout by lazy { initOrgLayout() }

    val layout: OrgSwitchLayout
        get() = this

    var environmentTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mEnvironmentView.typeface = value
        }


    var environmentTextSize = 18F
        set(value) {
            field = value
            mEnvironmentView.textSize = field
        }


    var environmentTextColor: Int = Color.BLACK
        set(value) {
            field = value
            mEnvironmentView.setTextColor(value)
        }


    var orgTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mOrgView.typeface = value
        }


    var orgTextSize = 18F
        set(value) {
            field = value
            mOrgView.textSize = field
        }


    var orgTextColor: Int = Color.BLACK
        set(value) {
            field = value
            mOrgView.setTextColor(value)
        }


    /**
     * The initializer does not run this setter, so the init block builds the first ripple itself;
     * each later assignment replaces the whole background.
     */
    var rippleColor: Int = ThemeManager.getTheme().rippleColor
        set(value) {
            field = value
            // A state-set array holding one empty set matches every view state, so this one color
            // is used in all states; with null content, only the masked ripple is drawn.
            val rippleColorState = ColorStateList(arrayOf(IntArray(0)), intArrayOf(rippleColor))
            val mask: Drawable = CommonUtils.getRippleMask()
            background = RippleDrawable(rippleColorState, null, mask)
        }


    var switchTypeFace: Typeface? = Typeface.DEFAULT
        set(value) {
            field = value
            mSwitchView.typeface = value
        }

    var switchTextSize = 18F
        set(value) {
            field = value
            mSwitchView.textSize = field
        }


    var switchTextColor = Color.BLACK
        set(value) {
            field = value
            mSwitchView.setTextColor(value)
        }


    var org: String = ""
        set(value) {
            field = value
            mOrgView.text = field
        }

    var environment = ""
        set(value) {
            field = value
            mEnvironmentView.text = field
        }


    var switchText = ""
        set(value) {
            field = value
            mSwitchView.text = field
        }

    private fun initEnvironmentVIew(): TextView {
        return TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setPadding(0, 0, 0, 0)

        }
    }

    private fun initIconView(): ImageView {
        return ImageView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(CommonUtils.dpToPx(25), CommonUtils.dpToPx(25))
            setImageBitmap(mIcon)
        }
    }

    private fun initOrgLayout(): ConstraintLayout {
        return ConstraintLayout(context).apply layout@{
            id = generateViewId()
            // Width 0 is a match-constraint width, so this layout stretches from the icon's right
            // edge plus 25dp to the row's right edge minus 8dp.
            layoutParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
            setPadding(0, 0, 0, 0)
            addView(mOrgView)
            addView(mSwitchView)
            ConstraintSet().apply {
                clone(this@layout)
                // The org text, also width 0, fills the space up to the switch label, so a long
                // name is ellipsized rather than pushing the label out; when the label is GONE,
                // ConstraintLayout collapses it to a point at the right edge and the org text
                // takes the full width.
                connect(mOrgView.id, LEFT, id, LEFT)
                connect(mOrgView.id, RIGHT, mSwitchView.id, LEFT)
                connect(mSwitchView.id, RIGHT, id, RIGHT)
                centerVertically(mOrgView.id, id)
                centerVertically(mSwitchView.id, id)
                applyTo(this@layout)
            }
        }
    }

    private fun initOrgView(): TextView {
        return TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setPadding(0, 0, 0, 0)

        }
    }

    private fun initSwitchText(): TextView {
        return TextView(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setPadding(0, 0, 0, 0)
        }
    }


    fun setArrowIcon(drawable: Drawable?) {
        mSwitchView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }


    /**
     * With unit left at 0, which is TypedValue.COMPLEX_UNIT_PX, the size is read as pixels, while
     * environmentTextSize is read by TextView as sp; to skip unit, a caller must name size. The
     * stored property value is not updated.
     */
    fun setEnvironmentTextSize(unit: Int = 0, size: Float) {
        mEnvironmentView.setTextSize(unit, size)
    }

    /**
     * Same unit rules as setEnvironmentTextSize.
     */
    fun setOrgTextSize(unit: Int = 0, size: Float) {
        mOrgView.setTextSize(unit, size)
    }


    fun setSwitchTextSize(unit: Int = 0, size: Float) {
        mSwitchView.setTextSize(unit, size)
    }

    /**
     * GONE also disables the row's click callback, because the listener checks this visibility.
     */
    fun shouldShowSwitchText(bool: Boolean) {
        mSwitchView.visibility = if (bool) View.VISIBLE else View.GONE
    }

    init {
        id = generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(80))
        addView(mIconView)
        addView(mOrgLayout)
        addView(mEnvironmentView)
        ConstraintSet().apply {
            clone(this@OrgSwitchLayout)
            // The icon sits 30dp from the left and is centered vertically; the environment line
            // and the org layout both start 25dp right of the icon, so their texts line up.
            connect(mIconView.id, LEFT, id, LEFT, CommonUtils.dpToPx(30))
            connect(mIconView.id, TOP, id, TOP)
            connect(mIconView.id, BOTTOM, id, BOTTOM)
            connect(mOrgLayout.id, LEFT, mIconView.id, RIGHT, CommonUtils.dpToPx(25))
            connect(mOrgLayout.id, RIGHT, id, RIGHT, CommonUtils.dpToPx(8))
            connect(mEnvironmentView.id, LEFT, mIconView.id, RIGHT, CommonUtils.dpToPx(25))

            val orgSwitchConstrols = intArrayOf(mEnvironmentView.id, mOrgLayout.id)
            // A packed vertical chain keeps the environment line directly above the org layout and
            // centers the pair as a group within the row's height.
            createVerticalChain(id, TOP, id, BOTTOM, orgSwitchConstrols, null, CHAIN_PACKED)
            applyTo(this@OrgSwitchLayout)
        }

        val rippleColorState = ColorStateList(arrayOf(IntArray(0)), intArrayOf(ThemeManager.getTheme().rippleColor))
        val mask: Drawable = CommonUtils.getRippleMask()
        background = RippleDrawable(rippleColorState, null, mask)

        // With mOnClick null, a click still shows the ripple but does nothing.
        this.setOnClickListener {
            if (mSwitchView.visibility == VISIBLE)
                mOnClick?.invoke()
        }
    }
}
