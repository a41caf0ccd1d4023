/*
 * Shows a bottom sheet listing the modules passed in the arguments under "APP_MODULES" and lets
 * the user pick one. The list and the current selection live in a ModuleViewModel. onViewCreated
 * seeds that view model on first creation only, builds the adapter with the current selection
 * marked, and wires a click that updates the selection and dismisses. The sheet closes itself when
 * no module list is given.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.databinding.BottomSheetLayoutBinding
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import com.zoho.crm.analyticsstudio.view.analytics.ModuleViewModel
import com.zoho.crm.analyticsstudio.view.base.adapter.SelectModuleAdapter

class SelectModuleBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetLayoutBinding? = null
    private val binding: BottomSheetLayoutBinding
        get() = _binding!!

    /**
     * Scoped to the host activity while attached, otherwise to this fragment, so other fragments
     * of that activity share the same instance.
     */
    private val viewModel: ModuleViewModel by viewModels(
        ownerProducer = {
            activity ?: this@SelectModuleBottomSheet
        }
    )
    private lateinit var sheetAdapter: SelectModuleAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // On tablet landscape the sheet dismisses itself as soon as it is attached.
        if (DeviceDisplayType.isTabletLandscape(context)) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // Opens fully expanded instead of at the peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomSheetLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, reading binding throws because its getter uses !!.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeBtn = view.findViewById<ImageView>(R.id.close_button)
        closeBtn?.setOnClickListener { dismiss() }

        // API 33 adds a class-typed overload, and older releases fall back to the untyped call.
        val parcelableModules = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("APP_MODULES", ModuleInfo::class.java)
        } else {
            arguments?.getParcelableArrayList<ModuleInfo>("APP_MODULES")
        }

        // Without modules there is nothing to choose from
        parcelableModules?.toList()?.let { modules ->
            if (savedInstanceState == null) {
                // The activity-scoped view model keeps its data across recreation, so only a fresh
                // sheet re-seeds it.
                viewModel.init(modules)
            }

            sheetAdapter = SelectModuleAdapter().apply {
                updateOptions(modules)
                // The stored selection is marked only if it is still in the passed list, since
                // indexOf compares with equals. A selection missing from the list leaves nothing
                // marked.
                viewModel.selectedModule.value?.takeIf {
                    modules.indexOf(it) != -1
                }?.let { select(it) }
                onItemClickListener = {
                    if (viewModel.selectedModule.value != it) {
                        viewModel.selectModule(it)
                    }
                    dismiss()
                }
            }

            binding.optionsRecyclerview.apply {
                adapter = sheetAdapter
                layoutManager = LinearLayoutManager(
                    requireContext().getContextThemeWrapper()
                ).apply {
                    orientation = RecyclerView.VERTICAL
                }
                // Fixed size lets the RecyclerView skip re-measuring itself when the adapter
                // contents change.
                setHasFixedSize(true)
                // The divider colour comes from the itemDecoratorColor theme attribute, resolved
                // through the themed context wrapper.
                addItemDecoration(
                    ItemDecorator(
                        requireContext().getContextThemeWrapper(),
                        requireContext().getContextThemeWrapper().getAttributeColor(
                            com.zoho.crm.analyticslibrary.R.attr.itemDecoratorColor
                        )
                    )
                )
            }
        } ?: dismiss()
    }


}
