/*
 * Shows a bottom sheet with one input row per filter field, lets the user choose a value for each,
 * and returns the combined query when Apply is tapped. A caller passes the fields with setData
 * before the view exists. On first creation, onCreateView hands those fields to
 * ComponentFiltersViewModel, and onViewCreated inflates and wires one row per field. Each row
 * suits its field type: date presets, record, user, picklist or tag pickers, free text, or a
 * read-only value. Every choice is written to the shared view model, whose two flows switch Apply
 * and Clear on and off. Picker dialogs run as child fragments and report back through callbacks
 * that update both the view model and the row's text.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.ComponentFilterDynamicFieldLayoutBinding
import com.zoho.crm.analyticslibrary.databinding.ComponentFiltersLayoutBinding
import com.zoho.crm.analyticslibrary.logger.AnalyticsLogger
import com.zoho.crm.analyticslibrary.model.newCriteria.CRMAnalyticsQuery
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.model.newCriteria.LookupInfo
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.QueryListDialogFragment
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DataSourceType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.FilterDateType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.getFormattedCalendarString
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.mapFromRecordInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.mapToRecordInfo
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.toDateTimeValue
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.util.toFilterDateType
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.detailedpage.FilterField
import com.zoho.crm.charts.commons.second
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest

class ComponentFiltersBottomSheet : BottomSheetDialogFragment() {

    /**
     * Holds every selection made in the sheet. Being a fragment-scoped ViewModel, it outlives
     * configuration changes, so onCreateView skips init when the fragment is recreated.
     */
    internal val viewModel:ComponentFiltersViewModel by viewModels()
    /**
     * Receives the criteria from getSelectedCriteria when Apply is tapped and that criteria is
     * non-null; the sheet dismisses right after the call.
     */
    var onPositiveButtonClicked: ((CRMAnalyticsQuery) -> Unit)? = null
    /**
     * Invoked by Clear just before dismissal; the sheet itself does not reset the view model's
     * selections.
     */
    var onClearButtonClicked: (() -> Unit)? = null
    /**
     * Fired from onDismiss, so it runs after every way the sheet closes: Cancel, Apply, Clear or
     * any other dismiss call.
     */
    var onDismissClicked: (() -> Unit)? = null
    /**
     * Read only by viewModel.init on first creation. It is not saved in the bundle, so a recreated
     * instance keeps its empty default unless setData runs again. Rows are always built from
     * viewModel.filterFields.
     */
    private var filterFields : List<FilterField> = emptyList()
    /**
     * Assigned in onCreateView; any method that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var _binding : ComponentFiltersLayoutBinding

    /**
     * Peek height is 70% of the screen height, e.g. 2000 px gives a peek of 1400 px, and the sheet
     * opens fully expanded. Turning off cancelable means a back press or an outside touch does not
     * dismiss it, so only the sheet's own buttons close it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        val displayMetrics = requireContext().getContextThemeWrapper()
            .resources.displayMetrics
        // Taken in pixels from the theme-wrapped context's display metrics.
        val height = displayMetrics.heightPixels
        (bottomSheetDialog as? BottomSheetDialog)?.behavior?.peekHeight = (height * 0.7).toInt()
        (bottomSheetDialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        (bottomSheetDialog as? BottomSheetDialog)?.behavior?.isHideable = true
        isCancelable = false
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Shadows the supplied inflater with one built on the activity's theme wrapper, so the
        // sheet and its rows take the library theme.
        val inflater = LayoutInflater.from(requireActivity().getContextThemeWrapper())
        // Inflated without a parent; the returned root becomes the fragment's view.
        _binding = ComponentFiltersLayoutBinding.inflate(inflater)
        _binding.sendMailTitle.apply {
            text = getString(R.string.zcrma_filter_by)
            typeface =
            FontManager.getFont(context, FontManager.Style.SemiBold)
        }
        // Empties the row container so it holds only the rows added later by
        // createContentBasedOnFilters.
        _binding.contentView.removeAllViews()

        // Bundle.getBoolean returns a primitive false when the key is missing, so this is null
        // only when savedInstanceState itself is null, which means first creation. On recreation,
        // init is skipped so the view model keeps its earlier selections.
        if (savedInstanceState?.getBoolean("isRecreated") == null) {
            viewModel.init(filterFields)
        }
        _binding.btnCancel.setOnClickListener {
            dismiss()
        }
        // If getSelectedCriteria returns null, nothing happens and the sheet stays open.
        _binding.applyButton.setOnClickListener {
            viewModel.getSelectedCriteria()?.let {
                onPositiveButtonClicked?.invoke(it)
                dismiss()
            }
        }

        // Runs the callback first and then dismisses, so onClearButtonClicked runs before
        // onDismissClicked.
        _binding.clearButton.setOnClickListener {
            onClearButtonClicked?.invoke()
            dismiss()
        }

        // Uses the fragment's lifecycleScope. Collection pauses while the fragment is below
        // STARTED and is cancelled when the fragment is destroyed; collectLatest drops work for a
        // value that a newer one replaces.
        lifecycleScope.launchWhenStarted {
            // The state holds whether the selection is still the one the sheet opened with: Apply
            // is enabled once it differs.
            viewModel.applyButtonState.collectLatest {
                toggleApplyButton(!it)
            }
        }
        lifecycleScope.launchWhenStarted {
            // Unlike Apply, the emitted value is used directly: true enables Clear.
            viewModel.clearButtonState.collectLatest {
                toggleCloseButton(it)
            }
        }

        isCancelable = false
        // Apply starts disabled until the selection changes.
        toggleApplyButton(false)
        return _binding.root
    }

    /**
     * Runs for every dismissal path, after the framework's own dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissClicked?.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the bundle's presence is checked in onCreateView; the value stored does not matter.
        outState.putBoolean("isRecreated", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so _binding and the view model's field list are ready when rows
        // are built.
        createContentBasedOnFilters(savedInstanceState)
    }

    /**
     * Joins names with a comma and a space, e.g. names A and B give "A, B"; an empty list gives an
     * empty string.
     */
    private fun convertLookUpToStringContent(users: List<LookupInfo>): String {
        return users.map { it.name }.joinToString(", ")
    }

    /**
     * Builds one row per field in the order of viewModel.filterFields. An UnknownType value stored
     * for a field wins over the field's data type and makes the row read-only. Otherwise the data
     * type chooses how the row shows and edits its value. Each row is appended to contentView only
     * after it has been fully wired.
     */
    private fun createContentBasedOnFilters(savedInstanceState: Bundle?) {
        // Iterates the Field of each FilterField held by the view model, not this fragment's own
        // filterFields.
        for (i in viewModel.filterFields.map {
            it.field
        }) {
            // Each call inflates a new row layout with freshly generated view ids.
            val itemBinding = generateNewIdToComponentFilterDynamicFieldLayout()
            var inputLayout = itemBinding.rootTextInputLayout
            var textField = itemBinding.rootAutoCompleteTextField
            // Single-line fields swap the default auto-complete layout for the dedicated
            // single-line one. textField then points at the single-line view, so every branch
            // below writes to the visible field.
            if (i.isSingleLineField) {
                inputLayout.visibility = View.GONE
                inputLayout = itemBinding.singleLineInputLayout
                textField = itemBinding.singleLineTextView
                inputLayout.visibility = View.VISIBLE
            }
            setTypeFaceForAllTextFields(itemBinding)
            // Sets the Apply and Clear button fonts once per row; repeating this gives the same
            // result each pass.
            _binding.applyButton.apply {
                typeface = FontManager.getFont(
                    _binding.root.context, FontManager.Style.Regular
                )
            }
            _binding.clearButton.apply {
                typeface = FontManager.getFont(
                    _binding.root.context, FontManager.Style.Regular
                )
            }
            // Checked before the data type, so a stored value the sheet cannot edit is only shown
            // and never changed.
            if (viewModel.getSelectedFilterData(i) is CRMAnalyticsQuery.Criteria.Value.UnknownType) {
                handleUnknownType(textField, i)
            } else {
                when (i.dataType) {
                    // Date and DateTime fields share the preset dropdown. Adapter labels are built
                    // from dateTimePickList in the same order, so adapter position N refers to
                    // dateTimePickList[N].
                    Field.DataType.DateTime, Field.DataType.Date -> {
                        inputLayout.hint = i.label.toString()
                        setDateTimeDropDownContent(
                            _binding.root.context, textField, itemBinding, i, SpinnerAdapter(
                                _binding.root.context.getContextThemeWrapper(),
                                R.layout.custom_spinner_item,
                                R.id.spinner_text,
                                viewModel.dateTimePickList.map { pick ->
                                    _binding.root.context.getString(pick)
                                }.toList()
                            )
                        )
                    }
                    Field.DataType.Lookup -> {
                        // Lookup field
                        textField.setText(convertLookUpToStringContent(viewModel.getSelectedRecords(i)))
                        // The text shown first is the stored selection joined by
                        // convertLookUpToStringContent.
                        inputLayout.hint = i.label.toString()
                        // The listener holds the view model weakly and reads the selection when
                        // tapped, so the dialog opens with the latest choice. If the reference has
                        // been cleared, the dialog opens with an empty list.
                        val weakReferenceViewModel = WeakReference(viewModel)
                        val lookupTextFieldClickListener: (view: View) -> Unit = { view ->
                            showLookupDialog(textField, i, weakReferenceViewModel.get()?.getSelectedRecords(i) ?: listOf())
                        }
                        // The end icon and a tap on the field both open the same dialog.
                        inputLayout.setEndIconOnClickListener {
                            lookupTextFieldClickListener(it)
                        }
                        textField.setOnClickListener { view ->
                            lookupTextFieldClickListener(view)
                        }
                    }
                    // With nothing stored, an empty Lookup is used, so the field starts blank.
                    Field.DataType.OwnerLookup, Field.DataType.UserLookup -> {
                        // User Lookup
                        val selectedUsers =
                            viewModel.getSelectedFilterData(i) ?: CRMAnalyticsQuery.Criteria.Value.Lookup(
                                mutableListOf()
                            )
                        // Any non-null value stored for these types is cast to Lookup.
                        // mapToRecordInfo then converts it to RecordInfo, and the labels of those
                        // records fill the field.
                        val selectedRecords = (selectedUsers as CRMAnalyticsQuery.Criteria.Value.Lookup)
                            .mapToRecordInfo(_binding.root.context)
                        textField.setText(convertRecordInfoToStringContent(selectedRecords))
                        inputLayout.hint = i.label.toString()
                        val weakReferenceViewModel = WeakReference(viewModel)
                        // At tap time the stored value is read again with a safe cast, falling
                        // back to an empty Lookup. The user dialog therefore starts from the
                        // current selection.
                        val lookupTextFieldClickListener: (view: View) -> Unit = { view ->
                            weakReferenceViewModel.get()?.let { model ->
                                val currentUsers =
                                    model.getSelectedFilterData(i) as? CRMAnalyticsQuery.Criteria.Value.Lookup
                                        ?: CRMAnalyticsQuery.Criteria.Value.Lookup(mutableListOf())
                                showSelectUsersDialog(
                                    textField,
                                    i,
                                    currentUsers.mapToRecordInfo(_binding.root.context)
                                )
                            }
                        }
                        inputLayout.setEndIconOnClickListener {
                            lookupTextFieldClickListener(it)
                        }
                        textField.setOnClickListener { view ->
                            lookupTextFieldClickListener(view)
                        }
                    }
                    // Picklist values are stored as plain strings and shown comma-joined, e.g.
                    // "Open, Closed".
                    Field.DataType.PickList -> {
                        textField.setText(convertPickListToStringContent(viewModel.getSelectedPickLists(i)))
                        inputLayout.hint = i.label.toString()

                        // Same weak-reference pattern as the lookup row: the selection is read
                        // when the field is tapped, not when the row is built.
                        val weakReferenceViewModel = WeakReference(viewModel)
                        val lookupTextFieldClickListener: (view: View) -> Unit = { view ->
                            showPickListDialog(textField, i, weakReferenceViewModel.get()?.getSelectedPickLists(i) ?: listOf())
                        }
                        inputLayout.setEndIconOnClickListener {
                            lookupTextFieldClickListener(it)
                        }
                        textField.setOnClickListener { view ->
                            lookupTextFieldClickListener(view)
                        }
                    }
                    // Text fields split three ways: tag fields open the tag picker, single-line
                    // fields take typed text, and any other text field is read-only.
                    Field.DataType.Text -> {
                        if(i.isTagField) {
                            textField.setText(convertLookUpToStringContent(viewModel.getSelectedTags(i)))
                            inputLayout.hint = i.label.toString()
                            val weakReferenceViewModel = WeakReference(viewModel)
                            val lookupTextFieldClickListener: (view: View) -> Unit = { view ->
                                showTagsDialog(textField, i, weakReferenceViewModel.get()?.getSelectedTags(i) ?: listOf())
                            }
                            inputLayout.setEndIconOnClickListener {
                                lookupTextFieldClickListener(it)
                            }
                            textField.setOnClickListener { view ->
                                lookupTextFieldClickListener(view)
                            }
                        } else if(i.isSingleLineField) {
                            // The stored text is written before the watcher below is attached, so
                            // this first fill does not send an update back to the view model.
                            textField.setText(convertPickListToStringContent(viewModel.getSelectedSingleLines(i)))
                            inputLayout.hint = i.label.toString()

                            // Read by the watcher below so each edit goes to the current view
                            // model without the watcher holding a strong reference to it.
                            val weakReferenceViewModel = WeakReference(viewModel)
                            // Focus the field and bring up the keyboard
                            val lookupTextFieldClickListener: (view: View) -> Unit = { view ->
                                textField.requestFocus()
                                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT)
                            }
                            // Every edit replaces the stored value. Typing "Acme" stores
                            // SingleLine(["Acme"]), and clearing the field stores null, which
                            // removes this field's criterion.
                            textField.addTextChangedListener(
                                object : TextWatcher {
                                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                                    override fun afterTextChanged(s: Editable?) {
                                        val text = s?.toString().orEmpty()
                                        weakReferenceViewModel.get()?.updateSelectedFilterData(
                                            i,
                                            if (text.isEmpty()) null
                                            else CRMAnalyticsQuery.Criteria.Value.SingleLine(mutableListOf(text))
                                        )
                                    }
                                }
                            )
                            // Tapping either the field or its end icon only focuses it and
                            // requests the keyboard; no dialog is involved.
                            inputLayout.setEndIconOnClickListener {
                                lookupTextFieldClickListener(it)
                            }
                            textField.setOnClickListener { view ->
                                lookupTextFieldClickListener(view)
                            }
                        } else {
                            // Text fields that are neither tags nor single-line are shown
                            // read-only with whatever value is stored.
                            handleUnknownType(textField, i)
                        }
                    }
                    else -> {
                        // Any other data type is also shown read-only.
                        handleUnknownType(textField, i)
                    }
                }
            }
            // Rows are added to the container in field order.
            _binding.contentView.addView(itemBinding.root)
        }
    }

    /**
     * Joins the strings unchanged, e.g. ["A", "B"] gives "A, B".
     */
    private fun convertPickListToStringContent(picklists: List<String>): String {
        return picklists.joinToString(", ") { it }
    }

    // Used to create new id to each input items
    private fun generateNewIdToComponentFilterDynamicFieldLayout() : ComponentFilterDynamicFieldLayoutBinding {
        // Inflated without a parent; the caller adds the root to contentView.
        val inflater = LayoutInflater.from(requireActivity().getContextThemeWrapper())

        val componentFilterDynamicFieldLayoutBinding = ComponentFilterDynamicFieldLayoutBinding.inflate(inflater)
        // The same layout is inflated once per field, so without new ids every row would repeat
        // the same view ids. Android saves and restores view state by id, so unique ids keep each
        // row's state apart.
        componentFilterDynamicFieldLayoutBinding.lastFilterTypeLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.rootTextInputLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.singleLineInputLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.calendarInputLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.endDateCalendarLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.startDateCalendarLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.integerInputLayout.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.lastFilterTypeTextView.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.rootAutoCompleteTextField.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.singleLineTextView.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.calendarTextView.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.endDateCalendarView.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.startDateCalendarView.id = View.generateViewId()
        componentFilterDynamicFieldLayoutBinding.integerInputTextView.id = View.generateViewId()
        return componentFilterDynamicFieldLayoutBinding
    }

    /**
     * Shows record labels comma-joined, e.g. two users labelled A and B give "A, B".
     */
    private fun convertRecordInfoToStringContent(users: List<RecordInfo>): String {
        return users.map { it.label }.joinToString(", ")
    }

    /**
     * Applies the regular font to the listed text views and input layouts of a row, whether or not
     * they are visible for this field type.
     */
    private fun setTypeFaceForAllTextFields(componentFilterDynamicFieldLayoutBinding: ComponentFilterDynamicFieldLayoutBinding) {
        val typeface =
            FontManager.getFont(_binding.root.context, FontManager.Style.Regular)
        componentFilterDynamicFieldLayoutBinding.rootAutoCompleteTextField.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.calendarTextView.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.endDateCalendarView.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.startDateCalendarView.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.integerInputTextView.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.lastFilterTypeTextView.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.rootTextInputLayout.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.calendarInputLayout.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.endDateCalendarLayout.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.startDateCalendarLayout.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.integerInputLayout.typeface = typeface
        componentFilterDynamicFieldLayoutBinding.lastFilterTypeLayout.typeface = typeface
    }

    /**
     * Makes the field read-only by disabling it at half opacity and attaching no listeners. The
     * stored value, if any, is flattened to text. When nothing is stored, the field's text is left
     * unchanged.
     */
    private fun handleUnknownType(
    textField: AutoCompleteTextView,
    filterField: Field,
    ) {
    // Disable the text field and set alpha
    textField.isEnabled = false
    textField.alpha = 0.5f
    // Retrieve the Content
        val selectedContent = viewModel.getSelectedFilterData(filterField)
    // Set the content to the text field
        selectedContent?.let {
            // Each value kind is reduced to a list of strings. Names that are null become empty
            // strings, so three lookups with the middle name missing show "A, , B".
            var content = listOf<String>()
            when(it) {
                is CRMAnalyticsQuery.Criteria.Value.Date -> {
                    content = it.values
                }
                is CRMAnalyticsQuery.Criteria.Value.Lookup -> {
                    content = it.values.map {
                        it.name ?: ""
                    }
                }
                is CRMAnalyticsQuery.Criteria.Value.ModuleLookup -> {
                    content = it.values.map {
                        it.name ?: ""
                    }
                }
                is CRMAnalyticsQuery.Criteria.Value.PickList -> {
                    content = it.values
                }
                is CRMAnalyticsQuery.Criteria.Value.SingleLine -> {
                    content = it.values
                }
                is CRMAnalyticsQuery.Criteria.Value.Tag -> {
                    content = it.values.map {
                        it.name ?: ""
                    }
                }
                is CRMAnalyticsQuery.Criteria.Value.UnknownType -> {
                    content = listOf(it.value)
                }
            }
            textField.setText(if(content.isNotEmpty())content.joinToString(", ") else "")
        }
    }

    /**
     * Attaches the preset adapter, styles its dropdown, and wires item clicks. It then selects the
     * stored preset, or the first entry, by running the click listener directly. That direct call
     * makes the row's sub-panels and the view model match from the start.
     */
    private fun setDateTimeDropDownContent(
        context: Context,
        dateTimeAutoCompleteTextView: AutoCompleteTextView,
        componentFilterDynamicFieldLayoutBinding: ComponentFilterDynamicFieldLayoutBinding,
        filter: Field,
        spinnerAdapter: SpinnerAdapter
    ) {
        // The adapter's entries come from dateTimePickList, which is why positions are resolved
        // through that list later.
        dateTimeAutoCompleteTextView.setAdapter(spinnerAdapter)
        // Retrieve the drawable
        val drawable = ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)

        // Apply a color filter to the drawable
        drawable?.colorFilter = LightingColorFilter(
            0xFF000000.toInt(),
            context.getContextThemeWrapper().getAttributeColor(R.attr.componentCardBackgroundColor)
        )

        // Set the drawable background using setDropDownBackgroundDrawable
        dateTimeAutoCompleteTextView.setDropDownBackgroundDrawable(drawable)

        // The dropdown list is shown when the field loses focus.
        dateTimeAutoCompleteTextView.onFocusChangeListener =
        View.OnFocusChangeListener { view, b ->
            if (!b) {
                // handle focus lost
                dateTimeAutoCompleteTextView.showDropDown()
            }
        }
        // Each pick, whether made by the user or by the direct calls below, records the position
        // and updates the view model. Exceptions are logged as non-fatal instead of crashing the
        // sheet.
        dateTimeAutoCompleteTextView.setOnItemClickListener { adapterView, view, i, l ->
            try {
                selectDateTimeType(
                    spinnerAdapter,
                    i,
                    filter,
                    context,
                    componentFilterDynamicFieldLayoutBinding
                )
            } catch (ex: Exception) {
                AnalyticsLogger.handleNonFatalException(ex)
            }
        }
        // Set default if there is a past memory existing
        val pastSelections = viewModel.getSelectedFilterData(filter)
        // Only a stored Date value can restore a preset; any other stored kind falls through to
        // the first entry.
        val unWrapped =
            if (pastSelections is CRMAnalyticsQuery.Criteria.Value.Date) pastSelections else null
        val filterDateTypeKey =
            unWrapped?.toFilterDateType()
        if (filterDateTypeKey != null) {
            // The stored preset's resource id is located in dateTimePickList, and its label is
            // shown without filtering the dropdown, because the second argument of setText is
            // false.
            val index =
                viewModel.dateTimePickList.indexOf(filterDateTypeKey.resId)
            dateTimeAutoCompleteTextView.setText(
                spinnerAdapter.getItem(index),
                false
            )
            // Calling the listener directly runs the same code as a user pick. This shows the
            // matching sub-panel and writes the value to the view model, which setText alone would
            // not do.
            dateTimeAutoCompleteTextView.onItemClickListener?.onItemClick(
                null, dateTimeAutoCompleteTextView, index, 0
            )
        } else {
            // With no stored Date, the first entry is selected, and handleDateTimeSelection
            // decides what that entry stores.
            dateTimeAutoCompleteTextView.setText(
                spinnerAdapter.getItem(0),
                false
            )
            dateTimeAutoCompleteTextView.onItemClickListener?.onItemClick(
                null, dateTimeAutoCompleteTextView, 0, 0
            )
        }
    }

    private fun selectDateTimeType(
        spinnerAdapter: SpinnerAdapter,
        position: Int,
        filter: Field,
        context: Context,
        componentFilterDynamicFieldLayoutBinding: ComponentFilterDynamicFieldLayoutBinding
    ) {
        // Records the chosen position on the adapter before the selection is applied.
        spinnerAdapter.selectedPosition = position
        handleDateTimeSelection(
            position,
            context,
            filter,
            componentFilterDynamicFieldLayoutBinding
        )
    }

    /**
     * Translates the preset at position into a view model update and the matching sub-panel. Plain
     * presets hide every panel and store a computed date value. "last" shows a count and unit,
     * "specific_date" shows one calendar field, and "custom" shows a start and end pair. Any
     * unlisted entry clears the field's criterion.
     */
    private fun handleDateTimeSelection(
        position: Int,
        context: Context,
        filter: Field,
        componentFilterDynamicFieldLayoutBinding: ComponentFilterDynamicFieldLayoutBinding
    ) {
        val lastFilterDynamicFieldsRoot =
            componentFilterDynamicFieldLayoutBinding.lastFilterDynamicFieldsRoot
        val constraintDatePickerRoot =
            componentFilterDynamicFieldLayoutBinding.calendarInputLayout
        val calendarTextView = componentFilterDynamicFieldLayoutBinding.calendarTextView
        val rangeLayout = componentFilterDynamicFieldLayoutBinding.rangeLayout
        val startDateInputLayout = componentFilterDynamicFieldLayoutBinding.startDateCalendarView
        val endDateInputLayout = componentFilterDynamicFieldLayoutBinding.endDateCalendarView
        // Only the three presets with their own panels skip this; each of them sets all three
        // visibilities itself.
        if (!listOf(R.string.custom, R.string.specific_date, R.string.last).contains(
                viewModel.dateTimePickList[position]
            )
        ) {
            // Hide all
            lastFilterDynamicFieldsRoot.visibility = View.GONE
            constraintDatePickerRoot.visibility = View.GONE
            rangeLayout.visibility = View.GONE
        }
        when (viewModel.dateTimePickList[position]) {
            // Each plain preset stores the date value derived from its FilterDateType through
            // toDateTimeValue.
            R.string.today -> {
                viewModel.updateSelectedFilterData(
                    filter,
                    FilterDateType.Today.toDateTimeValue()
                )
            }

            R.string.this_week -> {
                viewModel.updateSelectedFilterData(
                    filter,
                    FilterDateType.ThisWeek.toDateTimeValue()
                )
            }

            R.string.this_month -> {
                viewModel.updateSelectedFilterData(
                    filter,
                    FilterDateType.ThisMonth.toDateTimeValue()
                )
            }

            R.string.this_quarter -> {
                viewModel.updateSelectedFilterData(
                    filter,
                    FilterDateType.ThisQuarter.toDateTimeValue()
                )
            }

            R.string.this_year -> {
                viewModel.updateSelectedFilterData(
                    filter,
                    FilterDateType.ThisYear.toDateTimeValue()
                )
            }

            R.string.this_fiscal_year -> {
                viewModel.updateSelectedFilterData(
                    filter,
                    FilterDateType.ThisFiscalYear.toDateTimeValue()
                )
            }

            // "Last N units": the count goes in integerInputTextView and the unit in a second
            // dropdown, and both are written to the view model through selectLastDate.
            R.string.last -> {
                lastFilterDynamicFieldsRoot.visibility = View.VISIBLE
                constraintDatePickerRoot.visibility = View.GONE
                rangeLayout.visibility = View.GONE

                // Listeners below reach the view model through this reference when they fire.
                val weakViewModelReference = WeakReference(viewModel)

                // Reads the stored count and unit for this field, used to prefill both inputs.
                val lastCriteria =
                    viewModel.getSelectedLastDate(filter)
                val integerField =
                    componentFilterDynamicFieldLayoutBinding.integerInputTextView
                // Writes the stored pair straight back, so the view model holds a "last" criterion
                // even if the user edits nothing.
                viewModel.selectLastDate(filter, lastCriteria.count, lastCriteria.type)
                // This runs before the new watcher is attached. A watcher left from an earlier
                // visit would write the same count and stored type, so the value does not change.
                integerField.setText(lastCriteria.count.toString())
                // Tapping the count field focuses it and requests the soft keyboard.
                integerField.setOnClickListener {
                    integerField.requestFocus()
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(integerField, InputMethodManager.SHOW_IMPLICIT)
                }
                val lastCountWatcher =
                    object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            // Empty or non-numeric text is ignored, leaving the last valid count
                            // in the view model. The type passed is the one currently stored.
                            val count = s?.toString()?.toIntOrNull() ?: return
                            weakViewModelReference.get()?.let { model ->
                                model.selectLastDate(filter, count, model.getSelectedLastDate(filter).type)
                            }
                        }
                    }
                (integerField.tag as? TextWatcher)?.let { integerField.removeTextChangedListener(it) }
                integerField.tag = lastCountWatcher
                integerField.addTextChangedListener(lastCountWatcher)
                val lastFilterDropdown =
                    componentFilterDynamicFieldLayoutBinding.lastFilterTypeTextView
                // Retrieve the drawable
                val drawable = ContextCompat.getDrawable(context, R.drawable.rounded_edge_background)

                // Apply a color filter to the drawable
                drawable?.colorFilter = LightingColorFilter(
                    0xFF000000.toInt(), context.getContextThemeWrapper().getAttributeColor(R.attr.componentCardBackgroundColor)
                )

                // Set the drawable background using setDropDownBackgroundDrawable
                lastFilterDropdown.setDropDownBackgroundDrawable(drawable)
                // Labels follow LastFilterType.entries order, so adapter position i maps to
                // entries[i] and a type's ordinal maps back to its position.
                val lastFilterType = SpinnerAdapter(
                    _binding.root.context.getContextThemeWrapper(),
                    R.layout.custom_spinner_item,
                    R.id.spinner_text,
                    FilterDateType.LastFilterType.entries.map { type ->
                        context.getString(viewModel.getResIdForLastFilterType(type))
                    }.toList()
                )
                lastFilterDropdown.setAdapter(lastFilterType)

                // The unit dropdown list is shown when the field loses focus.
                lastFilterDropdown.onFocusChangeListener =
                View.OnFocusChangeListener { view, b ->
                    if (!b) {
                        // handle focus lost
                        lastFilterDropdown.showDropDown()
                    }
                }

                // A unit pick uses the typed count. If the text is not a number, the stored count
                // is used instead, e.g. an empty field with stored count 7 keeps 7.
                lastFilterDropdown.setOnItemClickListener { adapterView, view, i, l ->
                    weakViewModelReference.get()?.let {
                        lastFilterType.selectedPosition = i
                        it.selectLastDate(
                            filter,
                            integerField.text.toString()
                                .toIntOrNull() ?: it.getSelectedLastDate(filter).count,
                            FilterDateType.LastFilterType.entries[i]
                        )
                    }
                }
                // Shows the stored unit by ordinal without filtering. The direct listener call
                // then records the position and writes the pair again; the listener ignores the id
                // argument.
                lastFilterDropdown.setText(
                    lastFilterType.getItem(lastCriteria.type.ordinal),
                    false
                )
                lastFilterDropdown.onItemClickListener?.onItemClick(
                    null,
                    lastFilterDropdown,
                    lastCriteria.type.ordinal,
                    1L
                )
            }

            // Shows one calendar field prefilled with the stored or default single date.
            R.string.specific_date -> {
                lastFilterDynamicFieldsRoot.visibility = View.GONE
                val value = viewModel.getSelectedSpecificDate(
                    filter,
                    true
                )
                constraintDatePickerRoot.visibility = View.VISIBLE
                rangeLayout.visibility = View.GONE
                val dateText = viewModel.getCalendarDisplayLabel(
                    value
                )

                val weakViewModelReference = WeakReference(viewModel)
                calendarTextView.setText(dateText)
                // Stores the first date of the value, so the view model holds a specific date even
                // before the picker opens.
                viewModel.selectSpecificDate(
                    filter,
                    value.value.first()
                )
                // The picker opens with the selection read at tap time, with from set to 0.
                calendarTextView.setOnClickListener {
                    weakViewModelReference.get()?.let { viewModel ->
                        showDatePicker(
                            filter,
                            calendarTextView,
                            0,
                            viewModel.getSelectedSpecificDate(
                                filter,
                                false
                            )
                        )
                    }
                }
            }

            // Shows a start and end field. The label pair fills them in order, and both dates are
            // stored at indexes 0 and 1.
            R.string.custom -> {
                lastFilterDynamicFieldsRoot.visibility = View.GONE
                constraintDatePickerRoot.visibility = View.GONE
                rangeLayout.visibility = View.VISIBLE
                val value = viewModel.getSelectedDateRange(
                    filter,
                    true
                )
                val dateText = viewModel.getCalendarDisplayLabel(
                    value
                )
                val leftCalendarTextField: String = dateText.first
                val rightCalendarTextField: String = dateText.second
                val weakViewModelReference = WeakReference(viewModel)
                startDateInputLayout.setText(leftCalendarTextField)
                endDateInputLayout.setText(rightCalendarTextField)
                // Index 0 is the range start and index 1 the end, the same indexes showDatePicker
                // passes to selectRangeDate.
                viewModel.selectRangeDate(
                    filter,
                    value.value.first(),
                    0
                )
                viewModel.selectRangeDate(
                    filter,
                    value.value.second(),
                    1
                )

                // The start field opens the picker with from 0, so the end date becomes the latest
                // selectable day.
                startDateInputLayout.setOnClickListener {
                    weakViewModelReference.get()?.let {
                        showDatePicker(
                            filter,
                            startDateInputLayout, 0,
                            it.getSelectedDateRange(
                                filter,
                                false
                            )
                        )
                    }
                }
                // The end field opens the picker with from 1, so the start date becomes the
                // earliest selectable day.
                endDateInputLayout.setOnClickListener {
                    weakViewModelReference.get()?.let {
                        showDatePicker(
                            filter,
                            endDateInputLayout, 1,
                            it.getSelectedDateRange(
                                filter,
                                false
                            ),
                        )
                    }
                }
            }

            else -> {
                // An entry with no mapping hides all panels and stores null, which removes this
                // field's date criterion.
                lastFilterDynamicFieldsRoot.visibility = View.GONE
                constraintDatePickerRoot.visibility = View.GONE
                rangeLayout.visibility = View.GONE
                viewModel.updateSelectedFilterData(
                    filter,
                    null
                )
            }
        }
    }

    /**
     * Opens the record picker for a lookup field. Offline, it shows a toast and opens nothing.
     * Current selections become RecordInfo entries, with a null name turned into text by toString.
     * The confirm and cancel callbacks both store whatever list the dialog returns and show it in
     * the field.
     */
    internal fun showLookupDialog(
        view: AutoCompleteTextView,
        filter: Field,
        selectedLookups: List<LookupInfo>
    ) {
        if (!CommonUtils.isNetworkAvailable(_binding.root.context)) {
            ToastHelper.showLongToast(
                _binding.root.context,
                _binding.root.context.getString(R.string.zcrma_unable_to_connect_try_again_later)
            )
            return
        }
        val lookupDialogFragment = QueryListDialogFragment.getInstance(
            selectedLookups.map { RecordInfo(it.id, it.name.toString(), null) }.toMutableList(),
            DataSourceType.Records::class.java.name,
            filter
        )
        // Shown through childFragmentManager, so the dialog belongs to this sheet rather than to
        // the host activity.
        lookupDialogFragment.show(childFragmentManager, QUERY_LIST_FRAGMENT_TAG)

        // Callbacks are assigned after show, which is enough because the dialog only calls them on
        // a user action.
        lookupDialogFragment.onPositiveButtonClicked = {
            viewModel.selectRecords(
                it,
                filter
            )
            view.clearFocus()
            view.setText(convertLookUpToStringContent(it.map { LookupInfo(it.id, it.label) }))
        }

        // The cancel path stores the returned list exactly as the confirm path does.
        lookupDialogFragment.onNegativeButtonClicked = {
            viewModel.selectRecords(
                it,
                filter
            )
            view.clearFocus()
            view.setText(convertLookUpToStringContent(it.map { LookupInfo(it.id, it.label) }))
        }
    }

    /**
     * Opens the picklist picker. Each stored value is used as both id and label of its RecordInfo,
     * and returned labels are stored and shown comma-joined. Offline, it shows a toast and opens
     * nothing.
     */
    internal fun showPickListDialog(
        view: AutoCompleteTextView,
        filter: Field,
        selectedPicklists: List<String>
    ) {
        if (!CommonUtils.isNetworkAvailable(_binding.root.context)) {
            ToastHelper.showLongToast(
                _binding.root.context,
                _binding.root.context.getString(R.string.zcrma_unable_to_connect_try_again_later)
            )
            return
        }
        val lookupDialogFragment = QueryListDialogFragment.getInstance(
            selectedPicklists.map { RecordInfo(it, it, null) }.toMutableList(),
            DataSourceType.Picklist::class.java.name,
            filter
        )
        lookupDialogFragment.show(childFragmentManager, QUERY_LIST_FRAGMENT_TAG)

        lookupDialogFragment.onPositiveButtonClicked = {
            viewModel.selectPicklists(
                it,
                filter
            )
            view.clearFocus()
            view.setText(convertPickListToStringContent(it.map { it.label }))
        }

        lookupDialogFragment.onNegativeButtonClicked = {
            viewModel.selectPicklists(
                it,
                filter
            )
            view.clearFocus()
            view.setText(convertPickListToStringContent(it.map { it.label }))
        }
    }

    /**
     * Opens the user picker with the given RecordInfo list, under USER_LIST_FRAGMENT_TAG. Offline,
     * it shows a toast and opens nothing. Either callback builds a new Lookup from the returned
     * records and stores it in place of the previous value.
     */
    internal fun showSelectUsersDialog(view: AutoCompleteTextView, filter: Field, selectedUsers: List<RecordInfo>) {
        if (!CommonUtils.isNetworkAvailable(_binding.root.context)) {
            ToastHelper.showLongToast(
                _binding.root.context,
                _binding.root.context.getString(R.string.zcrma_unable_to_connect_try_again_later)
            )
            return
        }
        val lookupDialogFragment = QueryListDialogFragment.getInstance(
            selectedUsers,
            DataSourceType.Users::class.java.name,
            filter
        )
        lookupDialogFragment.show(childFragmentManager, USER_LIST_FRAGMENT_TAG)

        // mapFromRecordInfo's return value is not used; initialLookup, created with a mutable
        // list, is the value stored.
        lookupDialogFragment.onPositiveButtonClicked = {
            val initialLookup = CRMAnalyticsQuery.Criteria.Value.Lookup(mutableListOf())
            initialLookup.mapFromRecordInfo(_binding.root.context, it)
            viewModel.updateSelectedFilterData(
                filter,
                initialLookup
            )
            view.clearFocus()
            view.setText(convertRecordInfoToStringContent(it))
        }

        lookupDialogFragment.onNegativeButtonClicked = {
            val initialLookup = CRMAnalyticsQuery.Criteria.Value.Lookup(mutableListOf())
            initialLookup.mapFromRecordInfo(_binding.root.context, it)
            viewModel.updateSelectedFilterData(
                filter,
                initialLookup
            )
            view.clearFocus()
            view.setText(convertRecordInfoToStringContent(it))
        }
    }

    /**
     * Opens the tag picker with the current tags as RecordInfo entries. The returned list goes to
     * selectTags and is shown by name. Offline, it shows a toast and opens nothing.
     */
    internal fun showTagsDialog(view: AutoCompleteTextView, filter: Field, selectedTags: List<LookupInfo>) {
        if (!CommonUtils.isNetworkAvailable(_binding.root.context)) {
            ToastHelper.showLongToast(
                _binding.root.context,
                _binding.root.context.getString(R.string.zcrma_unable_to_connect_try_again_later)
            )
            return
        }
        val lookupDialogFragment = QueryListDialogFragment.getInstance(
            selectedTags.map { RecordInfo(it.id, it.name.toString(), null) }.toMutableList(),
            DataSourceType.Tags::class.java.name,
            filter
        )
        lookupDialogFragment.show(childFragmentManager, QUERY_LIST_FRAGMENT_TAG)

        lookupDialogFragment.onPositiveButtonClicked = {
            viewModel.selectTags(
                it,
                filter
            )
            view.clearFocus()
            view.setText(convertLookUpToStringContent(it.map { LookupInfo(it.id, it.label) }))
        }

        lookupDialogFragment.onNegativeButtonClicked = {
            viewModel.selectTags(
                it,
                filter
            )
            view.clearFocus()
            view.setText(convertLookUpToStringContent(it.map { LookupInfo(it.id, it.label) }))
        }
    }

    /**
     * Chooses the picker's opening date and bounds from the selection. A specific date opens on
     * that date with no bounds. For a range from 5 to 20, the start picker (from 0) opens on 5 and
     * allows nothing after 20, and the end picker (from 1) opens on 20 and allows nothing before
     * 5. Any other type opens on the current date with no bounds.
     */
    private fun showDatePicker(filter: Field, textField: AutoCompleteTextView, from: Int, selectedFilter: FilterDateType) {
        val weakViewModelReference = WeakReference(viewModel)
        var startDate: Calendar = Calendar.getInstance()
        var selectableDateStart: Calendar? = null
        var selectableDateEnd: Calendar? = null
        if (selectedFilter is FilterDateType.SpecificDate) {
            startDate = selectedFilter.value.first()
        } else if(selectedFilter is FilterDateType.DateRange) {
            if(from == 0) {
                startDate = selectedFilter.value[from]
                selectableDateEnd = selectedFilter.value[1]
            } else {
                startDate = selectedFilter.value[from]
                selectableDateStart = selectedFilter.value[0]
            }
        }
        // The field shows the opening date as soon as the picker is requested, before any choice
        // is made.
        textField.setText(startDate.getFormattedCalendarString(true, false))
        // A picked date is stored as the specific date or as range end from, depending on the type
        // read when the field was tapped, and is then shown in the field.
        val datePickerDialogFragment = DatePickerDialogFragment(
            startDate,
            selectableDateStart,
            selectableDateEnd
        ) { calendar ->
            weakViewModelReference.get()?.let { model ->
                if (selectedFilter is FilterDateType.SpecificDate) {
                    model.selectSpecificDate(filter, calendar)
                } else {
                    model.selectRangeDate(filter, calendar, from)
                }
            }
            textField.setText(calendar.getFormattedCalendarString(true, false))
        }
        datePickerDialogFragment.show(
            childFragmentManager,
            DATE_PICKER_FRAGMENT_TAG
        )
    }

    /**
     * A disabled Apply button is dimmed to 30% opacity; an enabled one is fully opaque.
     */
    internal fun toggleApplyButton(active: Boolean) {
        _binding.applyButton.isEnabled = active
        if (active) _binding.applyButton.alpha = 1f else _binding.applyButton.alpha = 0.3f
    }

    /**
     * Same enabled and dimmed rule as Apply, applied to the Clear button.
     */
    internal fun toggleCloseButton(active: Boolean) {
        _binding.clearButton.isEnabled = active
        if (active) _binding.clearButton.alpha = 1f else _binding.clearButton.alpha = 0.3f
    }

    /**
     * Must be called before the sheet's view is created, because onCreateView passes this list to
     * the view model only on first creation.
     */
    fun setData(filterFields : List<FilterField>) {
        this.filterFields = filterFields
    }

    /**
     * Supplies the dialog theme used when the bottom sheet dialog is built.
     */
    override fun getTheme(): Int = R.style.ExportReportBottomSheetDialogTheme

    companion object {
        /**
         * Public tags are for callers showing the sheet or the user picker; the others name the
         * child dialogs this sheet shows.
         */
        const val TAG = "ComponentFiltersBottomSheet"
        const val USER_LIST_FRAGMENT_TAG = "SelectUserFragment"
        private const val DATE_PICKER_FRAGMENT_TAG = "datePicker"
        private const val ROOT_SPINNER_ID = 0L
        private const val LAST_TYPE_SPINNER_ID = 1L
        private const val QUERY_LIST_FRAGMENT_TAG =  "QueryListDialogFragment"
    }
}
