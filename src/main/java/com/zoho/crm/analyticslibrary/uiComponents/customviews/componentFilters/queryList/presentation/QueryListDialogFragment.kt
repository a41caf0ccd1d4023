/*
 * Shows a dialog where the user searches a paged list of records, ticks several of them, and sees
 * each pick as a removable chip. getInstance packs the pre-selected records, a data source type
 * name and an optional Field into the arguments. onCreateView unpacks them, builds the view model,
 * seeds the chips, asks for the first page and sends every edit of the search box to
 * viewModel.search. onViewCreated starts two collectors and a scroll listener: one collector
 * renders query results, the other adds or removes chips for selection events, and the listener
 * asks for more pages near the end of the list. Row clicks go to the view model rather than
 * straight to the chips, and the OK and Cancel buttons hand a list to the matching callback before
 * dismissing.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAScreenAction
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.CustomErrorViewType
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.databinding.SelectUserDialogLayoutBinding
import com.zoho.crm.analyticslibrary.model.newCriteria.Field
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.repository.ZCRMAErrorState
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.DataSourceType
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.ListDataSet
import com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.queryList.presentation.models.RecordInfo
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.ItemDecorator
import kotlinx.coroutines.flow.collectLatest

/**
 * Holds no selection state of its own; the view model owns the selected and pre-selected records,
 * and the adapter and the chip group mirror them.
 */
internal class QueryListDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * because of the !! below.
     */
    private var _binding: SelectUserDialogLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * Number of rows from the end at which a further page is requested, e.g. with 30 rows the last
     * index is 29, so a last fully visible position of 23 gives 29 - 23 = 6 and triggers
     * pagination.
     */
    private val mThresholdToPaginate = 6

    /**
     * Created with the fragment rather than with its view, so the same adapter instance is
     * attached to each newly inflated RecyclerView.
     */
    private val adapter = QueryListAdapter()

    private lateinit var viewModel: QueryListViewModel

    /**
     * Receives the current selection when OK is tapped; a plain field, so a fragment recreated by
     * the system starts with it null and the tap passes nothing on.
     */
    var onPositiveButtonClicked: ((List<RecordInfo>) -> Unit)? = null

    /**
     * Receives the pre-selected list when Cancel is tapped, letting the caller restore what it
     * passed in.
     */
    var onNegativeButtonClicked: ((List<RecordInfo>) -> Unit)? = null


    /**
     * Chips are matched by label, not id, so two records with the same label show as one chip.
     */
    private fun addChip(queryInfo: RecordInfo) {
        val chipGroup = binding.chipGroupFilter

        val chips = chipGroup.children.map { (it as Chip).text }

        if (chips.contains(queryInfo.label)) return

        val chip = Chip(binding.root.context)
        chip.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        chip.setText(queryInfo.label)
        chip.ellipsize = TextUtils.TruncateAt.END
        chip.maxLines = 1
        // Caps a chip at 45% of the screen width, e.g. 486 px on a 1080 px wide screen, with
        // longer labels ellipsized at the end.
        chip.maxWidth = (chip.resources.displayMetrics.widthPixels * 0.45).toInt()
        chip.closeIcon =
            ContextCompat.getDrawable(binding.root.context, R.drawable.analytics_close_icon)
        chip.isCloseIconVisible = true
        chip.isClickable = true
        chip.isCheckable = false
        // Clears the adapter row and the view model selection but leaves the chip in place; chips
        // are only removed in removeChip, which runs from the selectQueryInfoForChip collector.
        chip.setOnCloseIconClickListener {
            adapter.uncheckItem(queryInfo.id)
            viewModel.deSelectInfo(queryInfo)
        }
        binding.chipGroupFilter.addView(chip)
    }

    private fun focusSearchView() {
        binding.selectUsersTextView.requestFocus()
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        inputMethodManager?.showSoftInput(binding.selectUsersTextView, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun observeData() {
        // Scoped to the view lifecycle, so collection pauses while the dialog is stopped and ends
        // when its view is destroyed; collectLatest drops the handling of an older value once a
        // newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.queriedInfo.collectLatest { response ->
                when (response) {
                    is Response.Fetching -> {
                        // Only the first page swaps the list for the progress bar; later pages
                        // keep the rows already shown on screen.
                        if (viewModel.pageNo == 1) showProgressBar()
                    }

                    is Response.Success -> {
                        // Skips rendering once the fragment has no context, since the focus and
                        // keyboard calls below need one.
                        if (context != null) {
                            if (viewModel.pageNo == 1) focusSearchView()
                            showContent()
                            // The list is replaced on page 1 or whenever a search query is set,
                            // and appended to otherwise.
                            updateData(
                                response.data,
                                viewModel.pageNo == 1 || viewModel.searchQuery != null
                            )
                        }
                    }

                    is Response.Failed -> {
                        handleError(response.error)
                    }
                    // Null means nothing has been emitted yet, so nothing is drawn.
                    null -> {}
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Each emitted pair is a record and a flag: true adds its chip, false removes it.
            viewModel.selectQueryInfoForChip.collectLatest { pair ->
                pair?.let {
                    val (info, isAddChip) = it
                    if (isAddChip) addChip(info) else removeChip(info)
                    // The selection count is what the limit is compared against, so this must run after
                    // every add or remove.
                    updateSelectionCriteria()
                }
            }
        }
    }

    private fun performQuery(it: CharSequence?) {
        // The query is trimmed; input made only of spaces, e.g. "   ", becomes "" and the box is
        // cleared so no spaces stay visible.
        val query = it?.trim()?.toString() ?: ""
        if (query == "" && it.toString() != "")
            // setText fires onTextChanged again, so performQuery runs a second time with the empty
            // text before this call reaches search.
            binding.selectUsersTextView.setText(query)

        viewModel.search(query)
    }

    /**
     * Removes every chip whose text equals the record's label, matching the label-based check in
     * addChip.
     */
    private fun removeChip(queryInfo: RecordInfo) {
        if (binding.chipGroupFilter.childCount > 0) {
            // Matches are gathered first and removed afterwards so the chip group's children are
            // not changed while being iterated.
            val toRemove = mutableListOf<Chip>()
            binding.chipGroupFilter.let {
                it.forEach { child ->
                    if (child is Chip && child.text == queryInfo.label) {
                        toRemove.add(child)
                    }
                }
            }
            toRemove.forEach { chip ->
                binding.chipGroupFilter.removeView(chip)
            }
        }
    }

    private fun setRVAdapter() {

        binding.userRecyclerView.adapter = adapter

        binding.userRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        binding.userRecyclerView.addItemDecoration(
            ItemDecorator(getContextThemeWrapper(requireContext()), getAttributeColor(getContextThemeWrapper(requireContext()), R.attr.itemDecoratorColor))
        )

        // Checking or unchecking a row only updates the view model; the chip change comes back
        // through selectQueryInfoForChip.
        adapter.onItemClickListener = { info, isCheck ->
            requireActivity().runOnUiThread {
                if (isCheck)
                    viewModel.selectInfo(info)
                else
                    viewModel.deSelectInfo(info)
            }
        }

        // Runs when a row is tapped while adapter.allowSelection is false. getLimitForSelection
        // gives a string resource and an optional count, and the count is only formatted into the
        // message when present.
        adapter.onOverSelectionListener = {
            val (stringId, countValue) = viewModel.getLimitForSelection()
            val message = if (countValue == null) getString(stringId)
            else getString(stringId, countValue)
            ToastHelper.showLongToast(requireContext(), message)
        }
        // Without an item animator, rows are redrawn in place when a page or a check state
        // changes.
        binding.userRecyclerView.itemAnimator = null

    }

    private fun showContent() {
        // Turns the swipe indicator off each time, since that view is used only as a container and
        // cannot be pulled to refresh.
        binding.swipeRefreshView.isRefreshing = false
        binding.userRecyclerView.visibility = View.VISIBLE
        binding.progressBarViewStub.progressBar.visibility = View.GONE
        binding.emptyContentImage.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        binding.swipeRefreshView.isRefreshing = false
        binding.progressBarViewStub.progressBar.visibility = View.VISIBLE
        binding.userRecyclerView.visibility = View.INVISIBLE
    }
    private fun unFocusSearchView() {
        binding.selectUsersTextView.clearFocus()
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val token = binding.selectUsersTextView.windowToken
        if (token != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(token, 0)
        }
    }

    /**
     * Chooses between the empty image and the list, then hands the adapter the records along with
     * the ids of every selected record so those rows are drawn checked.
     */
    private fun updateData(foldersDataState: ListDataSet<RecordInfo>, clearExistingData: Boolean) {
        val records = foldersDataState.data

        // An empty result shows the empty image only when enableLoading is false; otherwise the
        // list stays visible.
        if (records.isEmpty()) {
            if (!viewModel.enableLoading) {
                binding.emptyContentImage.visibility = View.VISIBLE
                binding.userRecyclerView.visibility = View.INVISIBLE
            } else {
                binding.emptyContentImage.visibility = View.INVISIBLE
                binding.userRecyclerView.visibility = View.VISIBLE
            }
        } else {
            binding.emptyContentImage.visibility = View.INVISIBLE
            binding.userRecyclerView.visibility = View.VISIBLE
        }
        adapter.updateDataSet(
            records,
            viewModel.getAllSelectedQueryInfos().map { it.id },
            clearExistingData,
            viewModel.enableLoading
        )

        // A first page starts at the top, so a new search does not keep the scroll position of the
        // old results.
        if (viewModel.pageNo == 1) {
            binding.userRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * With a limit of 5, four selections leave allowSelection true and a fifth turns it false; a
     * null count means there is no limit.
     */
    private fun updateSelectionCriteria() {
        val (_, countValue) = viewModel.getLimitForSelection()
        adapter.allowSelection =
            if (countValue == null) true else viewModel.getAllSelectedQueryInfos().size < countValue
    }

    override fun getTheme(): Int {
        return R.style.AnalyticsAlertDialogTheme
    }

    /**
     * Asks the SDK exception handler how this error should be shown, then either embeds a layout,
     * shows an alert, shows a toast, or toasts and dismisses. Both back and refresh on the screen
     * action close the dialog.
     */
    fun handleError(errorState: ZCRMAErrorState) {

        val errorActivity = ZCRMAnalyticsActivity.QUERY_LIST_FRAGMENT
        // Taken from the binding, so this must run while the view exists.
        val context = binding.root.context
        val module = Module.ANALYTICS

        val screenAction = object : ZCRMAScreenAction {
            override fun back() {
                dismiss()
            }

            override fun refresh() {
                dismiss()
            }
        }


        when (ZCRMAnalyticsSDK.getInstance().exceptionHandler.getCustomErrorViewType(
            errorState.exception,
            errorActivity,
            module,
            false
        )) {
            CustomErrorViewType.LAYOUT -> {
                val layout =
                    ZCRMAnalyticsSDK.getInstance().exceptionHandler.setCustomErrorLayout(
                        context,
                        errorState.exception,
                        errorActivity,
                        screenAction,
                        module
                    )
                // A custom layout replaces the list area inside errorFrameLayout and leaves the
                // dialog open.
                binding.errorFrameLayout.visibility = View.VISIBLE
                binding.swipeRefreshView.visibility = View.GONE
                binding.errorFrameLayout.addView(layout.view)
            }

            CustomErrorViewType.ALERT -> {
                val exceptionDialog =
                    ZCRMAnalyticsSDK.getInstance().exceptionHandler.setCustomAlertView(
                        context,
                        errorState.exception,
                        errorActivity,
                        screenAction
                    )
                exceptionDialog.show(requireActivity(), errorActivity)
            }

            CustomErrorViewType.TOAST -> {
                val toastString =
                    ZCRMAnalyticsSDK.getInstance().exceptionHandler.setCustomToastMsg(
                        errorState.exception,
                        errorActivity,
                        screenAction
                    )
                ToastHelper.showShortToast(context, toastString)
            }

            // The default handling groups exceptions into connection problems, missing permissions
            // or features, and everything else; each group shows its own toast and then closes the
            // dialog.
            CustomErrorViewType.DEFAULT -> {
                val colorPlaceHolder =
                    getAttributeColor(context, R.attr.alertDialogBackgroundColor)
                binding.errorFrameLayout.visibility = View.VISIBLE
                binding.swipeRefreshView.visibility = View.INVISIBLE
                when (errorState.exception) {
                    is ZCRMAnalyticsException.EncryptionException.HandshakeFailed,
                    ZCRMAnalyticsException.ConnectionLost,
                    is ZCRMAnalyticsException.APIRequestFailure,
                    ZCRMAnalyticsException.NoNetworkOnPagination,
                    ZCRMAnalyticsException.NoNetwork,
                    ZCRMAnalyticsException.NoNetworkOnRefresh,
                    ZCRMAnalyticsException.SocketTimeout -> {
                        ToastHelper.showLongToast(
                            context,
                            context.getString(R.string.zcrma_unable_to_connect_try_again_later)
                        )
                        dismiss()
                    }

                    ZCRMAnalyticsException.FeatureDisabled,
                    ZCRMAnalyticsException.FeatureNotEnabled,
                    ZCRMAnalyticsException.FeatureNotSupported,
                    ZCRMAnalyticsException.FreeEdition,
                    ZCRMAnalyticsException.NoPermission,
                    ZCRMAnalyticsException.NoPermissionDashboards,
                    ZCRMAnalyticsException.NoPermissionDependantModule -> {
                        ToastHelper.showLongToast(
                            context,
                            context.getString(R.string.zcrma_insufficient_privileges)
                        )
                        dismiss()
                    }

                    else -> {
                        ToastHelper.showLongToast(
                            context,
                            context.getString(R.string.zcrma_something_went_wrong)
                        )
                        dismiss()
                    }
                }
            }

            // The handler deals with the error without a view, and the dialog closes.
            CustomErrorViewType.NO_VIEW -> {
                ZCRMAnalyticsSDK.getInstance().exceptionHandler.handlePassiveError(
                    errorState.exception,
                    errorActivity,
                    screenAction
                )
                dismiss()
            }

            CustomErrorViewType.NO_ACTION -> {
                ZCRMAnalyticsSDK.getInstance().exceptionHandler.handleNoActionError(
                    errorState.exception,
                    errorActivity,
                    screenAction
                )
                dismiss()

            }
            else -> {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the layout's own background and shape show through.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setOnShowListener {
            // Sized once shown: 80% of the screen each way, e.g. 864 x 1920 on a 1080 x 2400
            // display. Both branches of the portrait check read heightPixels, so orientation gives
            // the same height.
            val widthDialog = (resources.displayMetrics.widthPixels * 0.8).toInt()
            val heightDialog = ((if (DeviceDisplayType.isPortrait(dialog.context))
                (resources.displayMetrics.heightPixels)
            else
                (resources.displayMetrics.heightPixels)) * 0.8).toInt()
            dialog.window?.setLayout(widthDialog, heightDialog)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated through the themed context wrapper so the theme attributes the layout reads
        // resolve, and not attached to a parent.
        _binding = SelectUserDialogLayoutBinding.inflate(
            inflater.cloneInContext(
                getContextThemeWrapper(requireContext())
            ), null, false
        )

        val dataSourceStr =
            arguments?.getString(DATA_SOURCE_TYPE_KEY) ?: ""

        // The string is matched against the class names of the DataSourceType objects, so callers
        // must pass such a name; a missing or unknown string falls back to Records.
        val dataSourceType = when (dataSourceStr) {
            DataSourceType.Picklist.javaClass.name -> DataSourceType.Picklist
            DataSourceType.Tags.javaClass.name -> DataSourceType.Tags
            DataSourceType.Records.javaClass.name -> DataSourceType.Records
            DataSourceType.Users.javaClass.name -> DataSourceType.Users
            else -> DataSourceType.Records
        }

        // API 33 and above use the typed getParcelable; older versions cast the untyped result. A
        // missing field becomes a Field built from empty strings and null.
        val field =
            (if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getParcelable(
                    FIELD_KEY,
                    Field::class.java
                )
            } else {
                arguments?.getParcelable<Parcelable>(FIELD_KEY) as? Field
            }) ?: Field("", "", null, "")

        val modelFactory = GenericQueryViewModelFactory(
            requireActivity().application,
                dataSourceType,
                field
        )

        // Scoped to this fragment, so the same view model is reused while the fragment lives, even
        // across recreated views.
        viewModel = ViewModelProvider(
            this, modelFactory
        )[QueryListViewModel::class.java]

        setRVAdapter()

        // Drops pre-selected records that have an id but no label, since they could not be shown
        // as chips, e.g. id "12" with label "" is removed while id "" with label "" is kept.
        arguments?.let {
            (if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelableArrayList(
                    QUERY_KEY,
                    RecordInfo::class.java
                )
            } else {
                it.getParcelableArrayList<RecordInfo>(QUERY_KEY)
            })?.let { allSelectList ->
                val mList = allSelectList.map { record ->
                    if (record.label.isEmpty() && record.id.isNotEmpty()) {
                        null
                    } else {
                        record
                    }
                }.filterNotNull()
                // Set before chips are drawn, because the chips come from the view model's
                // selected list and Cancel later returns this same list.
                viewModel.preSelectedQueryInfo = mList
                viewModel.getAllSelectedQueryInfos().forEach { record ->
                    addChip(record)
                }
            }
        }

        viewModel.getQueryInfos(binding.root.context, false, true)

        //Search keyboard action listener for filter recycler view
        val actionListener = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
            }
            false
        }
        binding.selectUsersTextView.setOnEditorActionListener(actionListener)
        binding.selectUsersTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit starts a new search through performQuery.
                performQuery(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.okBtn.setOnClickListener {
            // OK passes on the current selection; Cancel below passes on the filtered pre-selected
            // list.
            onPositiveButtonClicked?.invoke(viewModel.getAllSelectedQueryInfos())
            dismiss()
        }

        binding.cancelBtn.setOnClickListener {
            onNegativeButtonClicked?.invoke(viewModel.preSelectedQueryInfo)
            dismiss()
        }
        // Disabled so the list cannot be pulled to refresh; the view only provides the refreshing
        // indicator that the show methods reset.
        binding.swipeRefreshView.setEnabled(false)
        binding.selectUsersTextView.hint =
            getString(R.string.zcrma_search_hint, "")
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the dialog's views are not held after they are destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here because viewLifecycleOwner exists only once the view has been created.
        observeData()
        binding.userRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag hides the keyboard so it does not cover the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    unFocusSearchView()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Last index of the adapter. findLastCompletelyVisibleItemPosition returns -1 when
                // no row is fully visible, e.g. 3 rows give 2 - (-1) = 3, which still triggers a
                // load.
                val totalItemCount = adapter.itemCount - 1
                val lastVisibleItemPosition =
                    (binding.userRecyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                val shouldPaginate =
                    totalItemCount - lastVisibleItemPosition <= mThresholdToPaginate

                // Checked on every scroll callback, so triggerPagination can be called many times
                // while the list stays within the threshold.
                if (shouldPaginate) {
                    viewModel.triggerPagination()
                }
            }
        })
    }

    companion object {
        private const val DATA_SOURCE_TYPE_KEY = "dataSourceType"
        private const val QUERY_KEY = "query_list"
        private const val FIELD_KEY = "field"
        /**
         * Builds the dialog with its arguments; dataSourceType should be the class name of a
         * DataSourceType object, and a null field is simply left out, which onCreateView turns
         * into an empty Field.
         */
        fun getInstance(
            queryInfos: List<RecordInfo>,
            dataSourceType: String,
            field: Field? = null
        ) : QueryListDialogFragment {
            val dialog = QueryListDialogFragment()
            val args = Bundle()
            args.putParcelableArrayList(QUERY_KEY, ArrayList(queryInfos))
            args.putString(DATA_SOURCE_TYPE_KEY, dataSourceType)
            field?.let {
                args.putParcelable(FIELD_KEY, it)
            }
            dialog.arguments = args
            return dialog
        }
    }


}
