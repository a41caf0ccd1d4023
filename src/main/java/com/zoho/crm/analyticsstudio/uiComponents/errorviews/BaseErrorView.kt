/*
 * Base for error screens built on ConstraintLayout, holding two public flags and a helper that
 * binds a lifecycle observer to the view's window attachment. While the view is attached, the
 * observer gets the host activity's lifecycle events; on detach it is removed.
 */
package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver

abstract class BaseErrorView : ConstraintLayout {
    var isUserLoggingOut = false
    var mIsClickable = true

    internal constructor(context: Context) : super(context)

    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /** Registers [observer] on the host activity's lifecycle only while this view is attached to a window. */
    protected fun observeHostWhileAttached(observer: DefaultLifecycleObserver) {
        // Throws ClassCastException unless the view's context is an AppCompatActivity itself, not
        // a wrapper around one.
        val hostLifecycle = (context as AppCompatActivity).lifecycle
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Each attach re-adds the observer, and the lifecycle brings it up to its current
                // state, so it may get catch-up callbacks at once.
                hostLifecycle.addObserver(observer)
            }

            override fun onViewDetachedFromWindow(v: View) {
                hostLifecycle.removeObserver(observer)
            }
        })
    }
}
