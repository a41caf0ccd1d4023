/*
 * Shows a scrollable list of diagnostic entries, titled as logs or crash reports depending on the
 * "isLogs" intent extra. onCreate applies the Apptics theme, makes sure an action bar exists,
 * calls viewModel.generateLogs and then attaches LogAdapter. The adapter reads viewModel.logs for
 * its count, view types and text, using a heading holder for section entries and a line holder for
 * everything else. The Apptics locale is applied through both the wrapped base context and the
 * override configuration.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.apptics.core.Apptics
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.databinding.ActivityAppticsFeedbackDiagnosticsBinding
import com.zoho.apptics.feedback.databinding.LogListItemBinding
import com.zoho.apptics.feedback.databinding.LogListHeadingItemBinding
import com.zoho.apptics.feedback.viewmodel.DiagnosticsViewModel
import com.zoho.crm.analyticsstudio.R

class AppticsFeedbackDiagnosticsActivity : AppCompatActivity() {

    /**
     * Lazy, so the first access calls setContentView. In onCreate that first access is
     * binding.toolbar, which comes after setTheme, so the inflated views pick up the chosen theme.
     */
    private val binding: ActivityAppticsFeedbackDiagnosticsBinding by lazy {
        DataBindingUtil.setContentView<ActivityAppticsFeedbackDiagnosticsBinding>(
            this,
            R.layout.activity_apptics_feedback_diagnostics
        )
    }

    val viewModel: DiagnosticsViewModel by lazy {
        ViewModelProvider(this)[DiagnosticsViewModel::class.java]
    }

    /**
     * The configuration's locale is replaced only when Apptics returns a non-null app locale.
     * Otherwise the configuration passes to super unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        Apptics.apply {
            if (getAppLocale() != null) {
                overrideConfiguration.locale = getAppLocale()
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Apptics.apply {
            // A theme resource of 0 means no theme is set, so setTheme is skipped.
            if (getThemeRes() != 0) {
                setTheme(getThemeRes())
            }
        }
        // When the window theme gives no action bar, the layout's toolbar is shown and installed
        // as one. Otherwise the toolbar is hidden. Either way supportActionBar is set afterwards,
        // which the !! calls below depend on.
        if (supportActionBar == null) {
            binding.toolbar.visibility = View.VISIBLE
            setSupportActionBar(binding.toolbar)
        } else {
            binding.toolbar.visibility = View.GONE
        }
        // A missing extra defaults to true, so the logs title is used.
        val isLogs = intent.getBooleanExtra("isLogs", true)
        if (isLogs)
            supportActionBar!!.title = getString(R.string.apptics_logs)
        else
            supportActionBar!!.title = getString(R.string.apptics_crash_reports)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material)
        // This runs before the adapter is attached, so getItemCount and onBindViewHolder read the
        // generated list.
        viewModel.generateLogs(isLogs)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = LogAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // The up arrow acts like back, and the method still returns the result from super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped so resources resolve with the Apptics locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    inner class LogViewHolder(private val binding: LogListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setLog(log: String) {
            binding.text.text = log
        }
    }

    inner class SectionViewHolder(private val binding: LogListHeadingItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setLog(log: String) {
            binding.text.text = log
        }
    }


    inner class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Both holder types share the same setLog binding, and any other holder type is left
            // unbound.
            if (holder is LogViewHolder) {
                holder.setLog(viewModel.logs[position].text)
            } else if (holder is SectionViewHolder) {
                holder.setLog(viewModel.logs[position].text)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(this@AppticsFeedbackDiagnosticsActivity)
            // View type 0, from getItemViewType, inflates the heading layout; any other value
            // inflates a plain log line.
            return if (viewType == 0) {
                SectionViewHolder(LogListHeadingItemBinding.inflate(inflater, parent, false))
            } else {
                LogViewHolder(LogListItemBinding.inflate(inflater, parent, false))
            }
        }

        override fun getItemCount(): Int {
            return viewModel.logs.size
        }

        // Section headers use view type 0, log lines use 1.
        override fun getItemViewType(position: Int): Int {
            return if (!viewModel.logs[position].isSection) 1 else 0
        }

    }
}
