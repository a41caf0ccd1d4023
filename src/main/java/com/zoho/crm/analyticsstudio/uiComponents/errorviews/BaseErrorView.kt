package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Shared base for error views. The constructors are internal, so only this module can build one.
 */
abstract class BaseErrorView : ConstraintLayout {
    /**
     * Flags for callers and subclasses; this class never reads them.
     */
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
}
