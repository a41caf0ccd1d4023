/*
 * A zero-size placeholder that draws nothing and, once it is attached to a ViewGroup, removes
 * itself and inserts its progress bar at the same child index. The progress bar is created in the
 * constructor and is detached from any earlier parent before being inserted. It takes the stub's
 * layout params when it has none of its own. removeView later removes whichever of the two is in
 * the hierarchy.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.zoho.crm.analyticslibrary.uiComponents.utility.ChartProgressBar
import com.zoho.crm.sdk.android.exception.ZCRMException

internal class ProgressBarViewStub: View {

    val progressBar : ProgressBar

    private constructor(context: Context) : super(context) {
        progressBar = ChartProgressBar.getChartProgressBar(context)
        visibility = GONE
        setWillNotDraw(true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        progressBar = ChartProgressBar.getChartProgressBar(context)
        visibility = GONE
        setWillNotDraw(true)
    }

    /**
     * defStyleAttr is ignored, and this delegates to the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(
        context,
        attrs
    ) {
    }

    override fun dispatchDraw(canvas: Canvas) {

    }

    override fun onDraw(canvas: Canvas) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always measures as 0x0, so the stub takes no space before the swap.
        setMeasuredDimension(0, 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(parent is ViewGroup) {
            replaceSelfWithView()
        } else {
            // Being attached without a ViewGroup parent throws instead of leaving the stub in
            // place.
            throw ZCRMException("ILLEGAL ACCESS EXCEPTION","ProgressViewStub must have a valid ViewGroup viewParent")
        }
    }

    private fun replaceSelfWithView() {
        // A view can have only one parent, and addView throws if the progress bar still has one,
        // so it is detached first.
        if (progressBar.parent is ViewGroup) {
            (progressBar.parent as? ViewGroup)?.removeView(progressBar)
        }

        val parent: ViewGroup = parent as ViewGroup

        val myIndex = parent.indexOfChild(this)
        parent.removeViewAt(myIndex)

        if (progressBar.layoutParams == null) {
            parent.addView(progressBar, myIndex, this.layoutParams)
        } else {
            parent.addView(progressBar, myIndex)

        }
    }

    fun removeView(){
        // An attached progress bar means the swap already happened; otherwise the stub itself is
        // still in the parent and is the one removed.
        if(progressBar.isAttachedToWindow)
            (progressBar.parent as? ViewGroup)?.removeView(progressBar)
        else
            (parent as? ViewGroup)?.removeView(this)
    }

}
