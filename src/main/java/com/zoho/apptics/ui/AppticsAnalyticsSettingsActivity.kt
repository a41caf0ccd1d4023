/*
 * Shows a settings screen with a checkbox and three switches that mirror and change values held by
 * a SettingViewModel. The activity applies the core's locale and theme before the layout is
 * inflated, then builds the view model through a factory from a SettingAction. Each LiveData
 * observer pushes a visibility or checked state into one view, and each checked-change listener
 * sends the user's toggle back to the matching view-model setter. After edge-to-edge drawing is
 * enabled, the status-bar colour and icon style and the content padding are set up.
 */
package com.zoho.apptics.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.zoho.apptics.core.Apptics as AppticsCore
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.isDarkMode
import com.zoho.crm.analyticsstudio.R

import setting.SettingAction
import themecolors.ThemeColors
import uisettings.AppticsUiSettings

internal class AppticsAnalyticsSettingsActivity : AppCompatActivity() {
    lateinit var viewModel: SettingViewModel

    /**
     * Each finder looks the view up again on every call, and `!!` throws if the layout has no view
     * with that id.
     */
    private fun findCheckBox(): AppCompatCheckBox {
        return findViewById<AppCompatCheckBox>(R.id.checkBox)!!
    }
    private fun findSwitch(): SwitchCompat {
        return findViewById<SwitchCompat>(R.id.trackingSwitch)!!
    }
    private fun findSessionSwitch(): SwitchCompat {
        return findViewById<SwitchCompat>(R.id.sessionSwitch)!!
    }
    private fun findTrackingGroup(): Group {
        return findViewById<Group>(R.id.trackingGroup)!!
    }
    private fun findSessionGroup(): Group {
        return findViewById<Group>(R.id.sessionGroup)!!
    }

    /**
     * Resolved once, on first access, which must come after setContentView or findViewById returns
     * null and `!!` throws.
     */
    private val enableSwitch: SwitchCompat by lazy { findViewById<SwitchCompat>(R.id.enablePollingSwitch)!! }
    private val enableGroup: Group by lazy { findViewById<Group>(R.id.enablePollingGroup)!! }
    private var settingAction: SettingAction = SettingActionImpl()

    /**
     * The locale is replaced only when the core reports one; otherwise the incoming configuration
     * keeps its own locale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val core = AppticsCore

        if (core.getAppLocale() != null) {
            overrideConfiguration.locale = core.getAppLocale()
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * The base context is wrapped so that resources load through LocaleContextWrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val core = AppticsCore

        // The theme is set before super.onCreate so that inflated views use it. A zero resource id
        // means no custom theme, so the default style is used and the custom-theme flag is
        // cleared.
        if (core.getThemeRes() != 0) {
            setTheme(core.getThemeRes())
            if (core.isThemeColorsEnabled()) {
                ThemeColors.applyTo(this)
            }
        } else {
            setTheme(R.style.AppticsSettingsTheme)
            AppticsUiSettings.setCustomThemeEnabled(false)
        }
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        setContentView(R.layout.widget_fragment)
        val viewModelFactory = SettingViewModelFactory(settingAction)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingViewModel::class.java)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        val close = findViewById<ImageView>(R.id.close)!!


        val mainLayoutView = findViewById<View>(R.id.mainLayout)!!

        // The listener, if one is registered, is told the current dark-mode state each time the
        // screen is created.
        AppticsUiSettings.getDarkModeListener()
            ?.onDarkModeChanged(isDarkMode(this))

        val windowInsetsControllerCompat = WindowCompat.getInsetsController(window, mainLayoutView)
        // Light status bars mean dark status-bar icons, so this should match the colour set below.
        windowInsetsControllerCompat.isAppearanceLightStatusBars = core.isLightSystemBars()

        window.isNavigationBarContrastEnforced = false

        val typedValue = android.util.TypedValue()
        
        // The colour attribute is resolved from the theme chosen above, so this must stay after
        // setTheme.
        theme.resolveAttribute(R.attr.appticsStatusBarColor, typedValue, true)
        val statusBarColor = typedValue.data
        window.statusBarColor = statusBarColor

        // Keep the content clear of the status and navigation bars when drawn edge to edge.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayoutView) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Side and bottom padding come from the navigation bars, and top padding from the
            // status bars. The insets are returned unconsumed, so child views still receive them.
            view.setPadding(systemBars.left, statusBars.top, systemBars.right, systemBars.bottom)
            windowInsets
        }

        close.setOnClickListener { finish() }

        setSupportActionBar(toolbar)

        // This is non-null because setSupportActionBar was just called with the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)


        // Observers are tied to this activity's lifecycle, so they receive values only while it is
        // started.
        viewModel.crashUiVisibilityLive.observe(this) { visibility ->
            findTrackingGroup().visibility = visibility
        }

        viewModel.userUiVisibilityLive.observe(this) { visibility ->
            findSessionGroup().visibility = visibility
        }

        viewModel.logsUiVisibilityLive.observe(this) { visibility ->
            enableGroup.visibility = visibility
        }

        viewModel.userIdEnabledLive.observe(this) { enabled ->
            findCheckBox().isChecked = enabled
        }

        viewModel.crashTrackingEnabledLive.observe(this) { enabled ->
            findSwitch().isChecked = enabled
        }

        viewModel.usageTrackingEnabledLive.observe(this) { enabled ->
            findSessionSwitch().isChecked = enabled
        }

        viewModel.consoleLogsEnabledLive.observe(this) {
            enableSwitch.isChecked = it
        }

        // When an observer changes a checked state, the matching listener also fires and passes
        // that value back to its view-model setter.
        findCheckBox().setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setUserIdEnabled(isChecked)
        }

        findSwitch().setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setCrashTrackingEnabled(isChecked)
        }

        findSessionSwitch().setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setUsageTrackingEnabled(isChecked)
        }

        enableSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setConsoleLogsEnabled(isChecked)
        }
    }
}
