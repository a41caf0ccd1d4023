/*
 * A RelativeLayout whose onInterceptTouchEvent always returns false, so it never takes a gesture
 * away from its children before they see it.
 */
package com.zoho.crm.analyticslibrary.uiComponents.recyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class ZCRMARelativeLayout : RelativeLayout {
    constructor(context: Context):super(context){

    }

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs){

    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
