/*
 * Shows either the system logs or the diagnostic info, chosen by the boolean intent extra
 * "isLogs", as a list of heading and text rows. onCreate applies the configured theme before
 * super.onCreate and lays the content out edge to edge, turning insets into padding. It then asks
 * the view model to load the chosen diagnostics and attaches the adapter. The adapter reads the
 * view model's items on every call, so row count, type and text all come from that one list. The
 * locale comes from the core config twice: in the wrapped base context and in the override
 * configuration.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appres.AppResAttr
import com.zoho.apptics.core.AppticsCoreConfig
import com.zoho.apptics.core.CoreUtils
import com.zoho.apptics.core.LocaleContextWrapper
import common.AppticsDarkModeHolder
import feedback.R
import models.DiagnosticsViewModel
import themecolor.DynamicColorHelper

/**
 * Activity that lists either the system logs or the diagnostic info in a RecyclerView.
 * **/
class IZAFeedbackDiagnosticsActivity : AppCompatActivity() {

    private lateinit var diagnosisActivityListView: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView

    /**
     * ViewModel that provides data for this Activity.
     * **/
    val viewModel by lazy {
        ViewModelProvider(this).get(DiagnosticsViewModel::class.java)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // A configured locale replaces the system one before the configuration is applied; with
        // none set, the incoming configuration is kept as it is.
        if (AppticsCoreConfig.getLocale() != null) overrideConfiguration.locale = AppticsCoreConfig.getLocale()
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. A zero resource means no theme is configured, and dark-mode theming is then switched
        // off.
        if (AppticsCoreConfig.getThemeRes() != 0) {
            setTheme(AppticsCoreConfig.getThemeRes())
            if (AppticsCoreConfig.isDynamicColorEnabled()) DynamicColorHelper.applyToActivity(this)
        } else {
            AppticsDarkModeHolder.setThemeEnabled(false)
        }
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_feedback_diagnostics)
        diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)
        val mainContainer = findViewById<View>(R.id.mainContainer)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)
        // Tells a registered dark-mode listener, if there is one, the current mode of this
        // activity.
        AppticsDarkModeHolder.getDarkModeListener()?.onDarkModeChanged(CoreUtils.isDarkMode(this))
        var windowInsetController = WindowCompat.getInsetsController(window, mainContainer)
        windowInsetController.e(AppticsCoreConfig.isLightStatusBar())
        window.isNavigationBarContrastEnforced = false

        val typedValue = TypedValue()
        // Resolves the theme's toolbar color, following references, and uses its data as the
        // status bar color so the bar matches the toolbar.
        theme.resolveAttribute(AppResAttr.toolbarColor, typedValue, true)
        val toolbarColor = typedValue.data
        window.statusBarColor = toolbarColor

        // With edge-to-edge on, the container is padded by the status bar height at the top and by
        // the navigation bar on the other sides, so content stays clear of both.
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer) { v, insets -> this.applyWindowInsets(v, insets) }
        toolbarBackAction.setOnClickListener { onBackActionClicked(this, it) }

        // Without the extra, the screen defaults to the system logs.
        val isLogs = intent.getBooleanExtra("isLogs", true)
        if (isLogs) {
            toolbarTitle.text = (getString(R.string.feedback_system_logs))
        } else toolbarTitle.text = (getString(R.string.feedback_diagnostic_info))

        setSupportActionBar(toolbar)
        supportActionBar!!.w(false)
        // The load is requested before the adapter that reads the view model's items is attached.
        viewModel.loadDiagnostics(isLogs)
        diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
        diagnosisActivityListView.adapter = DiagnosticsAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button goes through the normal back handling, and the event is still passed on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val inset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val inset2 = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        v.setPadding(inset.left, inset2.top, inset.right, inset.bottom)
        return windowInsets
    }


    /**
     * The clicked view is not used; the toolbar back icon just finishes the activity.
     */
    private fun onBackActionClicked(activity: IZAFeedbackDiagnosticsActivity, view: View) {
        activity.finish()
    }


    /**
     * RecyclerView Adapter showing heading items and log items.
     * **/
    inner class DiagnosticsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            // Headings map to type 0 and all other items to type 1; onCreateViewHolder picks the
            // heading or the list layout from this number.
            return if (!viewModel.getItems()[position].isHeading()) 1
            else 0
        }

        override fun getItemCount() = viewModel.getItems().size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Both holder types set the text of diagnosisItemText in their own layout, so each
            // layout must contain a view with that id.
            if (holder is LogViewHolder) holder.bindLog(viewModel.getItems()[position].getText())
            else if (holder is ListItemViewHolder) holder.bindLog(viewModel.getItems()[position].getText())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                ListItemViewHolder(LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity).inflate(R.layout.diagnostics_heading_item, parent, false))
            } else LogViewHolder(LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity).inflate(R.layout.diagnostics_list_item, parent, false))
        }
    }
    /**
     * ViewHolder for a log item.
     * **/
    inner class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val _item_view = itemView
        fun bindLog(log: String) {
            _item_view.findViewById<TextView>(R.id.diagnosisItemText).text = (log)
        }
    }

    inner class ListItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val _item_view = itemView
        fun bindLog(log: String) {
            _item_view.findViewById<TextView>(R.id.diagnosisItemText).text = (log)
        }
    }
}
