package com.zoho.crm.charts.comparator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zoho.crm.charts.commons.dpToPx

/**
 *This class represents the comparator cell. It will be displayed in the comparator view
 * @property cornerRadius refers to the corner radius of the comparator cell
 * @property mType represents the type of comparator
 */
@SuppressLint("ViewConstructor")
internal class ZCRMComparatorCell
/**
 * The private constructor leaves mType unset; only the secondary constructor sets it, and render,
 * constraints, onDraw and onMeasure all read it.
 */
private constructor(context: Context) : ConstraintLayout(context) {

    private lateinit var mType : ZCRMComparatorType
    private val path by lazy { Path() }
    private var cornerRadius = 0F

    /**
     * This represents the label of the comparator cell
     */
    var label = TextView(context)

    /**
     * This refers to the selecting callback
     */
    var onSelectListner: (() -> Unit)? = null

    /**
     * This represents the view of comparator
     */
    var view = View(context)

    /**
     * creates a new comparator cell
     * @param context - the current context
     * @param type - the type of the comparator
     * @param radius refers to the corner radius of the comparator
     */
    constructor(context: Context,
                type: ZCRMComparatorType,
                radius: Float = 4F.dpToPx()) : this(context) {
        // mType and cornerRadius must be set before render and addConstraints, which both branch
        // on the type.
        mType = type
        cornerRadius = radius
        // The views are added before the constraints are built, because the constraints refer to
        // the label and view ids.
        render()
        addConstraints()
    }

    // The ids are generated in the primary constructor, so they exist before the secondary
    // constructor builds constraints by id.
    init {
        this.setId(View.generateViewId())
        label.setId(View.generateViewId())
        view.setId(View.generateViewId())
    }

    private fun addConstraints() {
        if(mType == ZCRMComparatorType.SPORT) {
            addSportConstraints()
        } else {
            addElegantOrClassicConstraints()
        }
    }

    /**
     * This method is used to lay out the comparator cell for elegant and classic type
     */
    private fun addElegantOrClassicConstraints() {
        val nextLabelId = label.getId()
        val mainId = this.getId()
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(this)
        mConstraintSet.connect(nextLabelId, ConstraintSet.LEFT , mainId, ConstraintSet.LEFT, 5.dpToPx())
        mConstraintSet.connect(nextLabelId, ConstraintSet.TOP, mainId, ConstraintSet.TOP)
        mConstraintSet.connect(nextLabelId, ConstraintSet.RIGHT, mainId, ConstraintSet.RIGHT, 5.dpToPx())
        mConstraintSet.connect(nextLabelId, ConstraintSet.BOTTOM, mainId, ConstraintSet.BOTTOM)
        mConstraintSet.applyTo(this)
    }

    /**
     * This method is used to lay out the comparator cell for sport type
     */
    private fun addSportConstraints() {
        val nextLabelId = label.getId()
        val nextViewId = view.getId()
        val mainId = this.getId()
        val mConstraintSet = ConstraintSet()
        mConstraintSet.clone(this)
        mConstraintSet.connect(nextLabelId, ConstraintSet.LEFT , mainId, ConstraintSet.LEFT, 5.dpToPx())
        mConstraintSet.connect(nextLabelId, ConstraintSet.TOP, mainId, ConstraintSet.TOP)
        mConstraintSet.connect(nextLabelId, ConstraintSet.RIGHT, mainId, ConstraintSet.RIGHT, 5.dpToPx())
        mConstraintSet.constrainPercentHeight(nextLabelId, 0.4f)
        mConstraintSet.connect(nextViewId, ConstraintSet.LEFT, mainId, ConstraintSet.LEFT)
        mConstraintSet.connect(nextViewId, ConstraintSet.RIGHT, mainId, ConstraintSet.RIGHT)
        mConstraintSet.connect(nextViewId, ConstraintSet.BOTTOM, mainId, ConstraintSet.BOTTOM)
        mConstraintSet.applyTo(this)
    }

    private fun render() {
        label.setTextAlignment(TEXT_ALIGNMENT_CENTER)
        // A width and height of zero mean match-constraint, so the label is sized only by the
        // constraints set later.
        label.setLayoutParams(ConstraintLayout.LayoutParams(0, 0))
        label.setGravity(Gravity.CENTER)
        label.setMaxLines(1)
        label.setTextSize(10F)
        label.setEllipsize(TextUtils.TruncateAt.END)
        this.addView(label)
        // The extra view is added only for SPORT; the other types use the label alone.
        if(mType == ZCRMComparatorType.SPORT) {
            view.setLayoutParams(ConstraintLayout.LayoutParams(0, 0))
            this.addView(view)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(mType == ZCRMComparatorType.SPORT) {
            // The clip applies only for SPORT. It uses the path from the latest onMeasure, so the
            // clip follows the current size.
            canvas?.clipPath(path)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(mType == ZCRMComparatorType.SPORT) {
            path.reset()
            // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two bottom corners are rounded.
            path.addRoundRect(0F, 0F, this.measuredWidth.toFloat(),
                this.measuredHeight.toFloat(), floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
            }
       }
  }
