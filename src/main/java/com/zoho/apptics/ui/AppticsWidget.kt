/*
 * A settings panel, built on ConstraintLayout, that shows crash, usage, user-id and console-log
 * options and keeps them in step with a SettingAction. Each child view is found lazily in
 * widgetView by a small lookup object. init restores the toggles from the stored TrackingState,
 * shows or hides the crash, logs and user-id groups, and then attaches listeners. Every listener
 * except the console-log one leads to applyTrackingState, which rebuilds a TrackingState from the
 * three toggles and writes it back.
 */
package com.zoho.apptics.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zoho.apptics.core.TrackingState
import setting.SettingAction
import setting.SettingActionBuilder

class AppticsWidget : ConstraintLayout {

    /**
     * The widget reads tracking state, PII level and module flags from this object, and writes
     * tracking state and the console-log choice back to it.
     */
    private val settingAction: SettingAction = SettingActionBuilder().build()

    /**
     * Every lookup below calls findViewById on this view, so reading any of them first forces this
     * lazy value. The lookups use !!, so a missing id throws NullPointerException on first access.
     */
    internal val widgetView: View by lazy { ContentViewInflater(this)() }

    /**
     * The user-id option is a CheckBox, unlike the other toggles. Its checked state picks the
     * WITH_PII or WITHOUT_PII variant in applyTrackingState.
     */
    private val userIdSwitch: CheckBox by lazy { CheckBoxFinder(this)() }

    private val crashTrackingSwitch: SwitchCompat by lazy { CrashTrackingSwitchLookup(this)() }

    private val usageTrackingSwitch: SwitchCompat by lazy { UsageTrackingSwitchLookup(this)() }

    private val crashTrackingTitle: TextView by lazy { CrashTrackingTitleLookup(this)() }

    private val crashTrackingDesc: TextView by lazy { CrashTrackingDescLookup(this)() }

    private val usageTrackingTitle: TextView by lazy { UsageTrackingTitleLookup(this)() }

    private val usageTrackingDesc: TextView by lazy { UsageTrackingDescLookup(this)() }

    private val anonTitle: TextView by lazy { AnonTitleViewLookup(this)() }

    private val anonDesc: TextView by lazy { AnonDescViewLookup(this)() }

    private val userUiGroup: Group by lazy { GroupFinder(this)() }

    private val logsUiGroup: Group by lazy { LogsUiGroupLookup(this)() }

    private val crashUiGroup: Group by lazy { CrashUiGroupLookup(this)() }

    private val consoleLogsTitle: TextView by lazy { ConsoleLogsTitleLookup(this)() }

    private val consoleLogsDesc: TextView by lazy { ConsoleLogsDescLookup(this)() }

    private val consoleLogsSwitch: SwitchCompat by lazy { ConsoleLogsSwitchLookup(this)() }

    /**
     * Captured once in init, and updateLogsUi reads this copy, so a logger that becomes active
     * later is not picked up by updateLogsUi.
     */
    private var loggerEnabled = false

    private var crashTrackerEnabled = false

    // Walks up the context wrappers to the hosting activity, if any.
    internal val activity: Activity?
        get() {
            var context = context
            // An Activity is itself a ContextWrapper, so it is checked before unwrapping. Reaching
            // a context that is not a wrapper ends the walk with null.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Builds the consent from the three toggles as crash and usage together, crash only, usage
     * only, or none, and splits each by the user-id checkbox. Example: crash on, usage off and
     * user id off gives ONLY_CRASH_TRACKING_WITHOUT_PII.
     */
    private fun applyTrackingState() {

        val consentState: TrackingState

        if (crashTrackingSwitch.isChecked && usageTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked) {
                consentState =
                    TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            } else consentState = TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
        } else if (crashTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked) {
                consentState =
                    TrackingState.ONLY_CRASH_TRACKING_WITH_PII
            } else consentState = TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
        } else if (usageTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked) {
                consentState =
                    TrackingState.ONLY_USAGE_TRACKING_WITH_PII
            } else consentState = TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
        } else consentState = TrackingState.NO_TRACKING

        // The new state is stored before updateLogsUi runs. The user-id group is then hidden when
        // tracking is off or piiLevel is 0, whatever the checkbox holds.
        settingAction.trackingState = consentState
        updateLogsUi()

        if (consentState == TrackingState.NO_TRACKING || settingAction.piiLevel == 0) {
            userUiGroup.visibility = GONE
        } else userUiGroup.visibility = VISIBLE
    }

    private fun updateLogsUi() {
        if (loggerEnabled) {
            logsUiGroup.visibility = VISIBLE
            consoleLogsSwitch.isChecked = settingAction.isConsoleLogsEnabled
        } else logsUiGroup.visibility = GONE
    }

    private fun init() {
        loggerEnabled = settingAction.isLoggerActive
        crashTrackerEnabled = settingAction.isCrashTrackerActive
        // Sets the toggles to match the stored state. Any other value, such as UNKNOWN, falls to
        // else, which leaves the toggles at their layout defaults and the user-id group untouched.
        when (settingAction.trackingState) {
            TrackingState.NO_TRACKING -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = false
                userUiGroup.visibility = GONE
            }

            TrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = false
                setUpUserIdSwitch(true)
            }

            TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = false
                setUpUserIdSwitch(false)
            }

            TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(true)
            }

            TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(false)
            }

            TrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(true)
            }

            TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(false)
            }

            else -> {}
        }

        // The crash group follows whether the crash tracker was active at init, independent of the
        // stored tracking state.
        crashUiGroup.visibility = if (crashTrackerEnabled) VISIBLE else GONE

        updateLogsUi()

        // Attaching the listeners after the toggles are restored keeps that first restore from
        // being written back through applyTrackingState.
        userIdSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            applyTrackingState()
        }

        // Tapping a title or description does not flip any toggle; it re-applies the current
        // toggle states through applyTrackingState.
        anonDesc.setOnClickListener { applyTrackingState() }

        anonTitle.setOnClickListener { applyTrackingState() }

        crashTrackingSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked ->
            applyTrackingState()
        }

        crashTrackingDesc.setOnClickListener { applyTrackingState() }

        crashTrackingTitle.setOnClickListener { applyTrackingState() }

        usageTrackingSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked ->
            applyTrackingState()
        }

        usageTrackingDesc.setOnClickListener { applyTrackingState() }

        usageTrackingTitle.setOnClickListener { applyTrackingState() }

        // Only the console-log toggle bypasses applyTrackingState and writes its value straight to
        // settingAction.
        consoleLogsSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked ->
            settingAction.isConsoleLogsEnabled = isChecked
        }
    }


    // The user id option is hidden entirely when the PII level is 0.
    private fun setUpUserIdSwitch(withPII: Boolean) {
        // With piiLevel 0 the checkbox keeps whatever checked state it already had, and
        // applyTrackingState still reads it.
        if (settingAction.piiLevel == 0) {
            userUiGroup.visibility = GONE
        } else {
            userUiGroup.visibility = VISIBLE
            userIdSwitch.isChecked = withPII
        }
    }

    fun setHintTextColor(color: Int) {
        usageTrackingDesc.setTextColor(color)
        crashTrackingDesc.setTextColor(color)
        anonDesc.setTextColor(color)
        consoleLogsDesc.setTextColor(color)
    }

    fun setTitleTextColor(color: Int) {
        usageTrackingTitle.setTextColor(color)
        crashTrackingTitle.setTextColor(color)
        anonTitle.setTextColor(color)
        consoleLogsTitle.setTextColor(color)
    }

    /**
     * Applies one typeface to all eight title and description texts; the switches and the checkbox
     * keep theirs.
     */
    fun setTypeFace(typeface: Typeface) {
        usageTrackingDesc.setTypeface(typeface)
        usageTrackingTitle.setTypeface(typeface)
        crashTrackingDesc.setTypeface(typeface)
        crashTrackingTitle.setTypeface(typeface)
        anonDesc.setTypeface(typeface)
        anonTitle.setTypeface(typeface)
        consoleLogsDesc.setTypeface(typeface)
        consoleLogsTitle.setTypeface(typeface)
    }


}

/**
 * The activity hosting the widget, if any.
 */
internal fun AppticsWidget.getActivityOf(): Activity? = activity

/**
 * The widget's inflated content.
 */
internal fun AppticsWidget.getWidgetViewOf(): View = widgetView
