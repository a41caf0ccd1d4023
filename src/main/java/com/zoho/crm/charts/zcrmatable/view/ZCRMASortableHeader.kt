/*
 * Builds a table header cell as a ConstraintLayout holding a one-line, end-ellipsized title and a
 * vertical pair of ascending and descending sort icons. The internal constructor stores the title,
 * icons and alignment, then init creates the child views and constraints; tapping the icon pair
 * runs the lambda registered through onSortButtonSelect. Border flags, width and color each redraw
 * through setBorders, which paints every enabled side onto one shared ZCRMDrawable and sets it as
 * background. The XML constructor skips init, so the lateinit views stay unset and setTextColor,
 * setTypeface or setAscendingIconRotation would throw there.
 */
package com.zoho.crm.charts.zcrmatable.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.graphics.ZCRMDrawable


class ZCRMASortableHeader : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    /**
     * init must run last because it reads the title, icons and alignment assigned here; property
     * initializers such as mDrawable have already run before this body.
     */
    internal constructor(context: Context,textView: ZCRMATableTextView, ascendingIcon: Drawable,descendingIcon: Drawable,alignSortIconToEnd:Boolean):super(context){
        // The cast throws ClassCastException when the text view holds a non-String CharSequence
        // such as styled text.
        this.tableTitle=textView.text as String
        this.ascendingIcon=ascendingIcon
        this.descendingIcon=descendingIcon
        this.alignSortIconToEnd=alignSortIconToEnd
        init()
    }
    internal lateinit var ascendingIconView: ImageView
    internal lateinit var descendingIconView: ImageView
    private lateinit var ascendingIcon:Drawable
    private lateinit var descendingIcon: Drawable
    private var alignSortIconToEnd: Boolean=true
    internal lateinit var tableTitleView: TextView
    private var primaryBackgroundColor =Color.WHITE
    private var mBorderWidth:Float = 0.toFloat()
    /**
     * Property initializers bypass these setters, so only later assignments trigger a redraw.
     */
    private var topBorder = true
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
     internal var leftBorder = false
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    private var rightBorder = true
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    private var bottomBorder = true
        set(value) {
            field = value
            setBorders(borderWidth, borderColor)
        }
    internal var borderWidth:Float = 4f
        set(value) {
            field = value
            setBorders(value, borderColor)
        }
    internal var borderColor:Int = Color.BLACK
        set(value){
            field=value
            setBorders(borderWidth, value)
        }
    private val mDrawable=ZCRMDrawable()
    private var mOnSortButtonSelect:(() -> Unit)?=null
    internal lateinit var tableTitle:String

    private fun init(){
        this.id=View.generateViewId()
        // At creation the border is drawn in primaryBackgroundColor, white by default, rather than
        // in borderColor.
        setBorders(4f, primaryBackgroundColor)
        val linearLayout= LinearLayout(context).apply {
            this.id=View.generateViewId()
            this.orientation=LinearLayout.VERTICAL
            layoutParams=LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            this.gravity=Gravity.END
        }
        ascendingIconView = ImageView(context).apply {
            setImageDrawable(ascendingIcon)
            layoutParams=LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                // The -7dp bottom margin here and the -7dp top margin below overlap the two 24dp
                // icons, so the stack is 24+24-14 = 34dp tall.
                this.setMargins(0,0,0,-dpToPx(7))

            }
        }
        linearLayout.addView(ascendingIconView)
        descendingIconView = ImageView(context).apply {
            setImageDrawable(descendingIcon)
            layoutParams=LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                this.setMargins(0,-dpToPx(7),0,0)
            }
        }
        linearLayout.addView(descendingIconView)
        // The click listener sits on the icon stack, not the title; a tap before
        // onSortButtonSelect is called does nothing.
        linearLayout.setOnClickListener {
            mOnSortButtonSelect?.invoke()
        }
        tableTitleView=TextView(context).apply {
            this.id=View.generateViewId()
            this.text=tableTitle
            this.maxLines=1
            this.ellipsize=TextUtils.TruncateAt.END
            setPadding(dpToPx(15), dpToPx(15), dpToPx(0), dpToPx(15))
            this.textAlignment=TEXT_ALIGNMENT_VIEW_START
            this.gravity=Gravity.START or Gravity.CENTER_VERTICAL
            // MATCH_CONSTRAINT width lets the start and end constraints size the title, so it
            // fills the space up to the icon stack and ellipsizes there.
            layoutParams=ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT)
        }
        val header=this@ZCRMASortableHeader
        header.addView(tableTitleView)
        header.addView(linearLayout)
        // Children must be added and have ids before clone, since clone copies their current
        // layout params into the set.
        val constraintSet = ConstraintSet()
        constraintSet.clone(header)
        constraintSet.connect(tableTitleView.id, ConstraintSet.START, header.id, ConstraintSet.START)
        constraintSet.connect(tableTitleView.id, ConstraintSet.TOP, header.id, ConstraintSet.TOP)
        constraintSet.connect(tableTitleView.id, ConstraintSet.BOTTOM, header.id, ConstraintSet.BOTTOM)
        constraintSet.connect(tableTitleView.id, ConstraintSet.END, linearLayout.id, ConstraintSet.START, dpToPx(4))
        // When not aligned to the end, the icon stack follows the title end by 4dp, the two linked
        // to each other; otherwise the stack is pinned 4dp from the header end and the title
        // stretches up to it.
        if (alignSortIconToEnd.not()) {
            constraintSet.connect(linearLayout.id, ConstraintSet.START, tableTitleView.id, ConstraintSet.END, dpToPx(4))
            constraintSet.connect(linearLayout.id, ConstraintSet.TOP, header.id, ConstraintSet.TOP)
            constraintSet.connect(linearLayout.id, ConstraintSet.BOTTOM, header.id, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(linearLayout.id, ConstraintSet.END, header.id, ConstraintSet.END, dpToPx(4))
            constraintSet.connect(linearLayout.id, ConstraintSet.TOP, header.id, ConstraintSet.TOP)
            constraintSet.connect(linearLayout.id, ConstraintSet.BOTTOM, header.id, ConstraintSet.BOTTOM)
        }
        constraintSet.applyTo(header)

    }

    private fun setPrimaryBackgroundColor(value: Int) {
        primaryBackgroundColor = value
        setBorders(borderWidth, borderColor)
    }

    fun onSortButtonSelect(lambda:() -> Unit){
        mOnSortButtonSelect=lambda
    }

    /**
     * Rotates only the ascending icon; the descending icon stays as drawn.
     */
    fun setAscendingIconRotation(rotation:Float){
        ascendingIconView.rotation=rotation
    }

    /**
     * Each call re-applies every enabled side with the given width and color to the same drawable
     * and sets it as background again; mBorderWidth only records the width.
     */
    private fun setBorders(width: Float, color: Int) {
        mBorderWidth = width
        if (topBorder) mDrawable.addTopBorder(width, color)
        if (leftBorder) mDrawable.addLeftBorder(width, color)
        if (rightBorder) mDrawable.addRightBorder(width, color)
        if (bottomBorder) mDrawable.addBottomBorder(width, color)
        background=mDrawable
    }
    internal fun setTextColor(color:Int){
        tableTitleView.setTextColor(color)
    }
    internal fun setTypeface(typeface: Typeface?){
        tableTitleView.typeface=typeface
    }
}
