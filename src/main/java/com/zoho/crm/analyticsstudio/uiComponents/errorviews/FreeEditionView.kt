/*
 * Shows the free-edition error screen, with an icon, a message and buttons to switch portal and to
 * log out, styled from the current app theme. Each constructor builds a themed context and then
 * calls init(). init() styles the text, wires the click handlers and adjusts the layout for phone
 * landscape. A lifecycle observer re-reads the stored portal on each resume to pick the icon and
 * button styling, then re-enables taps that a click had disabled.
 */
package com.zoho.crm.analyticsstudio.uiComponents.errorviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.LayoutFreeEditionViewBinding
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.theme.ThemeManager

class FreeEditionView : BaseErrorView {

    /**
     * Wraps the view's context with the theme id from ThemeManager, so attributes such as
     * settingsIconColor resolve against the current app theme; every constructor assigns it before
     * init() reads it.
     */
    private val themedContext: ContextThemeWrapper
    /**
     * Lazy, so inflation and attachment as a child of this view happen on the first access inside
     * init(); later accesses reuse the same binding.
     */
    private val binding: LayoutFreeEditionViewBinding by lazy {
        LayoutFreeEditionViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Read only at click time, so assigning it after construction still takes effect; when null, a
     * tap only disables the buttons.
     */
    var onLogout: ((View) -> Unit)? = null
    var onSwitchPortal: ((View) -> Unit)? = null

    constructor(context: Context) : super(context) {
        val themeId = ThemeManager.getCurrentThemeResourceId(context)
        themedContext = ContextThemeWrapper(context, themeId)
        init()
    }

    constructor(context: Context, onLogout: (View) -> Unit, onSwitchPortal: (View) -> Unit) : super(context) {
        val themeId = ThemeManager.getCurrentThemeResourceId(context)
        themedContext = ContextThemeWrapper(context, themeId)
        this.onLogout = onLogout
        this.onSwitchPortal = onSwitchPortal
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val themeId = ThemeManager.getCurrentThemeResourceId(context)
        themedContext = ContextThemeWrapper(context, themeId)
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        val themeId = ThemeManager.getCurrentThemeResourceId(context)
        themedContext = ContextThemeWrapper(context, themeId)
        init()
    }

    private fun init() {
        run {
            // Eight radii, an x and y pair for each of the four corners, all 100 px, so a button
            // up to 200 px tall gets fully rounded ends.
            val iconBackground = ShapeDrawable(RoundRectShape(FloatArray(8) { 100f }, null, null))
            iconBackground.paint.color = themedContext.getAttributeColor(R.attr.settingsIconColor)
            binding.switchPortalView.background = iconBackground
        }
        binding.messageView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.switchPortalView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.logoutView.typeface = FontManager.getFont(context, FontManager.Style.Regular)
        binding.messageView.setTextColor(themedContext.getAttributeValue(R.attr.errorViewMessageTextColor))
        binding.switchPortalView.setTextColor(themedContext.getAttributeValue(R.attr.errorViewButtonTextColor))
        binding.logoutView.setTextColor(themedContext.getAttributeValue(R.attr.errorViewButtonTextColor))
        // Both buttons share one gate: the first accepted tap clears mIsClickable, so later taps
        // on either button are ignored until onResume sets it back to true.
        binding.switchPortalView.setOnClickListener {
            if (mIsClickable && !isUserLoggingOut) {
                mIsClickable = false
                onSwitchPortal?.invoke(this)
            }
        }
        binding.logoutView.setOnClickListener {
            if (mIsClickable && !isUserLoggingOut) {
                mIsClickable = false
                onLogout?.invoke(this)
            }
        }
        if (DeviceDisplayType.isMobileLandscape(context)) {
            // Set before cloning so the ConstraintSet copies the guideline at 100% rather than
            // applying its old position back.
            binding.lowerGuideline.setGuidelinePercent(1.0f)
            with(ConstraintSet()) {
                this.clone(binding.root)
                // A bias of 0.2 places the icon a fifth of the way down its free vertical space,
                // nearer the top in the short landscape height.
                this.setVerticalBias(binding.iconView.id, 0.2f)
                this.applyTo(binding.root)
            }
        }
        observeHostWhileAttached(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // With no stored portal the icon and buttons keep their current look, but taps are
                // still re-enabled below.
                AppPreferenceManager.getPortal(this@FreeEditionView.context)?.let { portal ->
                    val iconBackgroundDrawable = ShapeDrawable(RoundRectShape(FloatArray(8) { 100f }, null, null)).apply {
                        paint.color = themedContext.getAttributeColor(R.attr.settingsIconColor)
                    }
                    // Multi-org portals show the switch button and turn logout into a plain text
                    // link tinted with the settings icon colour; otherwise logout becomes the
                    // filled rounded button with white text.
                    if (portal.isMultiOrg) {
                        binding.iconView.setImageDrawable(themedContext.getAttributeDrawable(R.attr.changeOrgIcon))
                        binding.switchPortalView.visibility = View.VISIBLE
                        binding.logoutView.background = null
                        binding.logoutView.setTextColor(iconBackgroundDrawable.paint.color)
                    } else {
                        binding.iconView.setImageDrawable(themedContext.getAttributeDrawable(R.attr.freeEditionErrorViewIcon))
                        // GONE gives the button's room to the logout button, which moves up.
                        binding.switchPortalView.visibility = View.GONE
                        binding.logoutView.background = iconBackgroundDrawable
                        binding.logoutView.setTextColor(Color.WHITE)
                    }
                }
                // Runs on every resume, so returning to this screen after a tap makes both buttons
                // usable again.
                mIsClickable = true
            }
        })
    }
}
