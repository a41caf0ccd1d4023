/*
 * Shows an error screen for a user without permission: a message, an optional portal-switch button
 * and an optional log-out action. Each constructor stores its arguments and then calls init, which
 * styles the children, wires click listeners, reshapes the layout in mobile landscape and
 * registers a resume observer. On every resume that observer picks the multi-org look or the
 * disabled look, then re-enables taps. Taps are gated by the inherited mIsClickable and
 * isUserLoggingOut flags.
 */
package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.LayoutNoPermissionViewBinding
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager

class NoPermissionView : BaseErrorView {

    /**
     * Property initializers run before any constructor body, so init can already resolve theme
     * attributes through this wrapper.
     */
    private val themedContext: ContextThemeWrapper = ContextThemeWrapper(context, ThemeManager.getCurrentThemeResourceId(context))
    /**
     * The first access inflates the layout and attaches it to this view, which can happen in a
     * setter called from a constructor before init runs.
     */
    private val binding by lazy { LayoutNoPermissionViewBinding.inflate(LayoutInflater.from(context), this, true) }

    /**
     * Only the Boolean constructor can set this to false, and then every resume takes the disabled
     * path.
     */
    var isPortalSwitchEnabled: Boolean = true
        private set

    var onSwitchPortal: ((View) -> Unit)? = null
        set(value) {
            field = value
            // The button appears here only for a multi-org portal. Init later shows it whenever a
            // callback is set.
            if (value != null && AppPreferenceManager.getPortal(context)?.isMultiOrg == true && isPortalSwitchEnabled) {
                binding.switchPortalView.visibility = View.VISIBLE
            }
        }
    var onLogout: ((View) -> Unit)? = null
        set(value) {
            field = value
            if (value != null) {
                binding.actionView.visibility = View.VISIBLE
                binding.actionView.text = context.getString(R.string.zcrma_log_out)
            }
        }

    internal var message: String = ""
        set(value) {
            field = value
            // An empty message leaves whatever text the layout already holds.
            if (field.isNotEmpty()) {
                binding.messageView.text = message
            }
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, message: String) : super(context) {
        this.message = message
        init()
    }

    constructor(context: Context, isPortalSwitchEnabled: Boolean) : super(context) {
        this.isPortalSwitchEnabled = isPortalSwitchEnabled
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The setters run before init, so init's null checks already see both callbacks.
     */
    constructor(context: Context, onLogout: (View) -> Unit, onSwitchPortal: (View) -> Unit) : super(context) {
        this.onLogout = onLogout
        this.onSwitchPortal = onSwitchPortal
        init()
    }

    private fun disableSwitchPortal() {
        binding.iconView.setImageDrawable(themedContext.getAttributeDrawable(R.attr.freeEditionErrorViewIcon))
        // GONE gives the button's room to the action button, which moves up under the message.
        binding.switchPortalView.visibility = View.GONE
        // Eight radii give an x and a y radius of 100 to each of the four corners, which draws a
        // pill-shaped filled button.
        binding.actionView.background = ShapeDrawable(RoundRectShape(FloatArray(8) { 100f }, null, null)).apply {
            paint.color = themedContext.getAttributeColor(R.attr.settingsIconColor)
        }
        binding.actionView.setTextColor(Color.WHITE)
    }

    private fun init() {
        // This is the same pill shape as the disabled look's action button, filled with the
        // settings icon colour.
        binding.switchPortalView.background = ShapeDrawable(RoundRectShape(FloatArray(8) { 100f }, null, null)).apply {
            paint.color = themedContext.getAttributeColor(R.attr.settingsIconColor)
        }
        if (message.isNotEmpty()) {
            binding.messageView.text = message
        }
        binding.messageView.setTextColor(themedContext.getAttributeColor(R.attr.errorViewMessageTextColor))
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.switchPortalView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.switchPortalView.setTextColor(themedContext.getAttributeColor(R.attr.errorViewButtonTextColor))
        binding.actionView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        // Listeners always attach and invoke whichever callback is assigned at tap time.
        if (onSwitchPortal != null) {
            binding.switchPortalView.visibility = View.VISIBLE
        }
        binding.switchPortalView.setOnClickListener {
            // Clearing mIsClickable makes repeated taps do nothing until the next resume sets it
            // back to true.
            if (onSwitchPortal != null && mIsClickable && !isUserLoggingOut) {
                mIsClickable = false
                onSwitchPortal?.invoke(this)
            }
        }

        if (onLogout != null) {
            binding.actionView.visibility = View.VISIBLE
            binding.actionView.text = context.getString(R.string.zcrma_log_out)
        }
        binding.actionView.setOnClickListener {
            if (onLogout != null && mIsClickable && !isUserLoggingOut) {
                mIsClickable = false
                // This class never clears isUserLoggingOut. After log-out starts, both buttons
                // stay inert.
                isUserLoggingOut = true
                onLogout?.invoke(this)
            }
        }

        if (DeviceDisplayType.isMobileLandscape(context)) {
            // A percent of 1 moves the lower guideline to the bottom edge. The constraint set is
            // then cloned from the current layout, so that change is kept when the icon bias of
            // 0.2 is applied.
            binding.lowerGuideline.setGuidelinePercent(1f)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            constraintSet.setVerticalBias(binding.iconView.id, 0.2f)
            constraintSet.applyTo(binding.root)
        }

        // Refresh the portal-switch state each time the host activity resumes
        observeHostWhileAttached(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                val portal = AppPreferenceManager.getPortal(context)
                // Example: a multi-org portal with switching enabled shows the change-org icon and
                // a flat, text-only log-out button. A single-org or missing portal falls to
                // disableSwitchPortal and gets a filled white-text button.
                if (portal?.isMultiOrg == true && isPortalSwitchEnabled) {
                    with(binding) {
                        iconView.setImageDrawable(themedContext.getAttributeDrawable(R.attr.changeOrgIcon))
                        if (onSwitchPortal != null) {
                            switchPortalView.visibility = View.VISIBLE
                        }
                        // Removing the pill background makes log-out a secondary text action
                        // beside the switch button.
                        actionView.background = null
                        actionView.setTextColor(themedContext.getAttributeColor(R.attr.settingsIconColor))
                    }
                } else {
                    disableSwitchPortal()
                }
                // This runs on both branches, so any tap blocked by an earlier click works again
                // after the host resumes.
                mIsClickable = true
            }
        })
    }
}
