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
import e6.AppticsModule
import e6.ContextWrapperHelper
import r6.LayoutIds
import r6.ResourceIds
import r6.StringIds
import u6.ActivityDiagnosticsBinding
import u6.ItemLogBinding
import u6.ItemSectionBinding
import w6.DiagnosticsViewModel

class AppticsFeedbackDiagnosticsActivity : AppCompatActivity() {

    private val binding: ActivityDiagnosticsBinding by lazy {
        // Being lazy, the first access to binding inflates and sets the content view, so that
        // access must come after setTheme in onCreate or the layout is built with the old theme.
        DataBindingUtil.setContentView<ActivityDiagnosticsBinding>(
            this,
            LayoutIds.activity_diagnostics
        )
    }

    val viewModel: DiagnosticsViewModel by lazy {
        ViewModelProvider(this)[DiagnosticsViewModel::class.java]
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        AppticsModule.apply {
            // Locale is replaced only when one is set, otherwise the system locale stays.
            if (getLocale() != null) {
                overrideConfiguration.locale = getLocale()
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first use of binding, which inflates the layout.
        AppticsModule.apply {
            if (getThemeResId() != 0) {
                setTheme(getThemeResId())
            }
        }
        // With no action bar from the theme, the layout's toolbar becomes the action bar, so the
        // supportActionBar!! calls below have one in either branch.
        if (supportActionBar == null) {
            binding.toolbar.visibility = View.VISIBLE
            setSupportActionBar(binding.toolbar)
        } else {
            binding.toolbar.visibility = View.GONE
        }
        // Without the extra, the screen shows logs.
        val isLogs = intent.getBooleanExtra("isLogs", true)
        if (isLogs)
            supportActionBar!!.title = getString(StringIds.logsTitle)
        else
            supportActionBar!!.title = getString(StringIds.diagnosticsTitle)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ResourceIds.homeAsUpIndicator)
        // Logs are generated before the adapter is attached, so the first getItemCount sees them.
        viewModel.generateLogs(isLogs)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = LogAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // Super is still called afterwards, and its result is returned even for the home item.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextWrapperHelper.wrap(newBase))
    }

    inner class LogViewHolder(private val binding: ItemLogBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setLog(log: String) {
            binding.text.text = log
        }
    }

    inner class SectionViewHolder(private val binding: ItemSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun setLog(log: String) {
            binding.text.text = log
        }
    }


    inner class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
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
            // Any view type other than 0 gets a log row.
            return if (viewType == 0) {
                SectionViewHolder(ItemSectionBinding.inflate(inflater, parent, false))
            } else {
                LogViewHolder(ItemLogBinding.inflate(inflater, parent, false))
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
