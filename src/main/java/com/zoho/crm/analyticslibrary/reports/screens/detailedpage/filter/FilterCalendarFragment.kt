/*
 * Inflates the calendar layout under the current theme and looks up the report view model owned by
 * the grandparent fragment; both are set in onCreateView.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.crm.analyticslibrary.databinding.MailCalendarBinding
import com.zoho.crm.analyticslibrary.reports.screens.detailedpage.ReportDetailedViewModel
import com.zoho.crm.analyticslibrary.theme.ThemeManager

class FilterCalendarFragment : Fragment() {

    companion object {
        const val TAG = "MailCalendarFragment"
    }

    /**
     * Lateinit, so reading it before onCreateView runs throws.
     */
    lateinit var binding: MailCalendarBinding
    /**
     * Stays null when this fragment has no parent fragment.
     */
    private var viewModel: ReportDetailedViewModel? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clones the inflater with a themed context so the layout takes its theme from
        // ThemeManager; the root is left unattached because the fragment returns it.
        binding = MailCalendarBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))), null, false)
        // The view model is shared with the grandparent fragment
        parentFragment?.let { viewModel = ViewModelProvider(it.requireParentFragment())[ReportDetailedViewModel::class.java] }
        return binding.root
    }


}
