/*
 * Hides or shows every child of a ViewGroup except the given views. For a MotionLayout, each
 * changed child's visibility is also written into the current state's constraint set, which is
 * then applied.
 */
package com.zoho.crm.analytics.utils.presentation

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout

fun ViewGroup.hideAllChildren(vararg except: View) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        // Views listed in except keep their current visibility.
        if (child !in except) {
            child.visibility = View.GONE
            if (this@hideAllChildren is MotionLayout) {
                setChildVisibility(child, View.GONE)
            }
        }
    }
}

fun MotionLayout.setChildVisibility(child: View, visibility: Int) {
    // The constraint set is applied once per changed child, so hiding n children applies it n
    // times.
    val constraintSet = getConstraintSet(currentState)
    constraintSet.setVisibility(child.id, visibility)
    constraintSet.applyTo(this)
}

fun ViewGroup.showAllChildren(vararg except: View) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child !in except) {
            child.visibility = View.VISIBLE
            if (this@showAllChildren is MotionLayout) {
                setChildVisibility(child, View.VISIBLE)
            }
        }
    }
}
