/*
 * Builds a comparator header row: a single-line, centred label and, when an avatar is wanted and
 * the type is not CLASSIC, an image to its left with a rounded GradientDrawable background.
 * render() rebuilds the children and then calls addConstraints(), which lays them out and, in the
 * avatar case, registers a one-shot pre-draw listener. Once the header has a size, that listener
 * makes the image a square and sets its corner radius to half its side. Call render() after
 * construction, and call the margin setters after render(), because render() replaces the
 * children's layout params.
 */
package com.zoho.crm.charts.comparator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.charts.commons.dpToPx
import com.zoho.crm.charts.graphics.ZCRMDrawable

/**
 * This class represents the comparator header
 * @property mType refers to the type of the comparator
 * @property mIsAvatarNeeded represents whether avatar is needed or not
 * @property label represents a textview for label
 * @property imageView represents the imageView for header in case of elegant and sport type
 */
@SuppressLint("ViewConstructor")
internal class ZCRMComparatorHeader(context: Context) : ConstraintLayout(context) {

    /**
     * Set only by the secondary constructor, and read only when mIsAvatarNeeded is true, which
     * that same constructor sets.
     */
    private lateinit var mType : ZCRMComparatorType
    private var mIsAvatarNeeded = false
    val label = TextView(context)
    val imageView = ImageView(context)

    /**
     * creates a new comparator header
     * @param context - the current context
     * @param type refers to the type of the comparator
     * @param isAvatarNeeded refers whether avatar is needed or not
     */
    constructor(context: Context, type: ZCRMComparatorType, isAvatarNeeded: Boolean) : this(context) {
        mType = type
        mIsAvatarNeeded = isAvatarNeeded
    }

    /**
     * Each child needs its own generated id, because ConstraintSet connects views by id.
     */
    init {
        this.id = View.generateViewId()
        imageView.id = View.generateViewId()
        label.id = View.generateViewId()
        label.setBackground(ZCRMDrawable())
    }

    private fun addConstraints() {
        val nextLabelId = label.id
        val nxtImgId = imageView.id
        val mainId = this.id
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(this)
        mConstraintSet.connect(nextLabelId, ConstraintSet.TOP, mainId, ConstraintSet.TOP)
        mConstraintSet.connect(nextLabelId, ConstraintSet.RIGHT, mainId, ConstraintSet.RIGHT)
        mConstraintSet.connect(nextLabelId, ConstraintSet.BOTTOM, mainId, ConstraintSet.BOTTOM)
        // The label fills 80% of the header's height, and the top and bottom connections centre it
        // vertically.
        mConstraintSet.constrainPercentHeight(nextLabelId, 0.8f)
        if(mIsAvatarNeeded) {
            if(mType != ZCRMComparatorType.CLASSIC) {
                mConstraintSet.connect(nxtImgId, ConstraintSet.BOTTOM, mainId, ConstraintSet.BOTTOM)
                mConstraintSet.connect(nxtImgId, ConstraintSet.TOP, mainId, ConstraintSet.TOP)
                mConstraintSet.connect(nxtImgId, ConstraintSet.RIGHT, nextLabelId, ConstraintSet.LEFT)
                mConstraintSet.connect(nxtImgId, ConstraintSet.LEFT, mainId, ConstraintSet.LEFT, 5.dpToPx())
                mConstraintSet.connect(nextLabelId, ConstraintSet.LEFT, nxtImgId, ConstraintSet.RIGHT, 5.dpToPx())
                mConstraintSet.constrainPercentWidth(nxtImgId, 0.3f)
                // The image starts at 30% of the header's width; addViewDimension() replaces this
                // with a fixed square size once the header is measured.
                addListener()
            } else {
                mConstraintSet.connect(nextLabelId, ConstraintSet.LEFT, mainId, ConstraintSet.LEFT)
            }
        } else {
            mConstraintSet.connect(nextLabelId, ConstraintSet.LEFT, mainId, ConstraintSet.LEFT)
        }
        mConstraintSet.applyTo(this)
    }

    /**
     * This adds a pre-draw listener that sizes the image once the header is laid out
     */
    private fun addListener() {
        this.getViewTreeObserver().addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so the sizing runs only once for each
                    // addListener() call; returning true lets this frame draw.
                    this@ZCRMComparatorHeader.getViewTreeObserver().removeOnPreDrawListener(this)
                    addViewDimension()
                    return true
                }
            })
    }

    @SuppressLint("NewApi")
    private fun addViewDimension() {
        val nxtImgId = imageView.id
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(this)
        var dim = 0f
        if(mIsAvatarNeeded) {
            // The side length is a quarter of the larger of width and height; for example, a 200
            // by 60 header gives 50.
            dim = if(this.width * 0.25f > this.height * 0.25f) {
                0.25f * this.width
            } else {
                0.25f * this.height
            }
            // A wide header can push that quarter past the height (400 by 60 gives 100), so the
            // side falls back to 75% of the height, which is 45.
            if(dim > this.height) {
                dim = 0.75f * this.height
            }
            mConstraintSet.constrainWidth(nxtImgId, dim.toInt())
            mConstraintSet.constrainHeight(nxtImgId, dim.toInt())
        }
        // A corner radius of half the side turns the square into a circle; the cast works only
        // because render() set a GradientDrawable as the background.
        if(mIsAvatarNeeded) {
            if(mType != ZCRMComparatorType.CLASSIC) {
               (imageView.background as GradientDrawable).cornerRadius = dim * 0.5f
            }
        }
        mConstraintSet.applyTo(this)
    }

    fun render() {
        // Clearing the children first lets render() run again without duplicates, but it also
        // drops earlier margins, and each run in the avatar case adds another pre-draw listener.
        this.removeAllViews()
        label.setTextAlignment(TEXT_ALIGNMENT_CENTER)
        label.setLayoutParams(ConstraintLayout.LayoutParams(0, 0))
        label.setGravity(Gravity.CENTER)
        label.setMaxLines(1)
        label.setEllipsize(TextUtils.TruncateAt.END)
        label.setPadding(10, 0, 10, 0)
        this.addView(label)
        if(mIsAvatarNeeded) {
            if(mType != ZCRMComparatorType.CLASSIC) {
                imageView.setLayoutParams(ConstraintLayout.LayoutParams(0, 0))
                val drawable = GradientDrawable()
                imageView.background = drawable
                this.addView(imageView)
            }
        }
        this.addConstraints()
    }

    /**
     * This sets the left margin for image
     */
    fun setLeftMarginToImage(value: Int) {
        val nxtImgId = imageView.id
        val mainId = this.id
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(this)
        // This replaces the image's left link, including the 5dp margin set in addConstraints(),
        // so it only has effect after render().
        mConstraintSet.connect(nxtImgId, ConstraintSet.LEFT, mainId, ConstraintSet.LEFT, value)
        mConstraintSet.applyTo(this)
    }

    /**
     * This sets the top margin for image
     */
    fun setTopMarginToImage(value: Int) {
        val nxtImgId = imageView.id
        val mainId = this.id
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(this)
        mConstraintSet.connect(nxtImgId, ConstraintSet.TOP, mainId, ConstraintSet.TOP, value)
        mConstraintSet.applyTo(this)
    }
}
