/*
 * A LinearLayout that never intercepts touch events, so every gesture reaches its children first;
 * its own onTouchEvent still gets events they leave.
 */
package com.zoho.crm.analyticslibrary.uiComponents.recyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class ZCRMATouchRestrictedConstraintLayout : LinearLayout {
    constructor(context: Context):super(context){

    }

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs){

    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
