/*
 * Click listener that runs its block only when more than MIN_DELAY_MS has passed since the
 * previous tap, which filters out double taps.
 */
package com.zoho.crm.analyticslibrary.common

import android.view.View

sealed class DelayOnClickListener {
    class DoubleClickAvoidListener(val block: (View) -> Unit) : DelayOnClickListener(), View.OnClickListener {
        /**
         * Starts at zero, so the first tap passes the delay check.
         */
        private var mLastClickTime = 0L
        override fun onClick(v: View?) {
            val previousClickTime = mLastClickTime
            // The time is updated even for suppressed taps, so with taps at 0, 300 and 600 ms only
            // the first one runs.
            mLastClickTime = System.currentTimeMillis()
            val timeBwClick = mLastClickTime - previousClickTime
            if (timeBwClick > MIN_DELAY_MS) when (v) {
                null -> Unit
                else -> block(v)
            }
        }
    }
}
