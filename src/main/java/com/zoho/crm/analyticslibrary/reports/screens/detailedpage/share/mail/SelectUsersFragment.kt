/*
 * Shows a searchable list of mail recipients plus a chip row of the selected ones, all driven by a
 * SendMailViewModel shared with the parent fragment. onCreateView inflates the themed layout and
 * wires the adapter. It loads users only when the view model has none, then starts collecting
 * selectedUsers. Each Success emission, and each Failed emission carrying data, rebuilds the chips
 * from items flagged isSelected. List taps, chip close icons, typing and pull-to-refresh all call
 * back into the view model, and its next emission redraws the screen.
 */
package com.zoho.crm.analyticslibrary.reports.screens.detailedpage.share.mail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.analyticslibrary.databinding.MailSelectUsersBinding
import com.zoho.crm.analyticslibrary.repository.Response
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.ThemeManager
import com.zoho.crm.analyticslibrary.utilities.ToastHelper
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.utilities.runOnMain
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest

class SelectUsersFragment : Fragment() {

    companion object {
        const val TAG = "SelectUsersFragment"
    }

    /**
     * Scoped to requireParentFragment(), so this fragment must be hosted as a child fragment, and
     * it shares one view model instance with its parent.
     */
    private val parentViewModel: SendMailViewModel by viewModels(ownerProducer = { requireParentFragment() })

    lateinit var binding: MailSelectUsersBinding
    private val userAdapter = UsersRVAdapter()

    /**
     * Each chip created by addChip is recorded here together with the recipient it shows.
     */
    private val selectedUsersChip = mutableListOf<Pair<Chip, MailRecipient>>()
    /**
     * Receives the size of the view model's selectedRecipients. It fires once in onCreateView and
     * again on every Success emission, so it must be assigned before the view is created to get
     * the first count.
     */
    var onSelectedUserCountChanged: ((Int) -> Unit)? = null

    /**
     * The context is held weakly. If it has been collected, toasts and chips are skipped, but the
     * list adapter still updates.
     */
    private fun attachObservers(context: WeakReference<Context>) {
        // Tied to the view lifecycle, so collection pauses below STARTED and stops when the view
        // is destroyed, which keeps binding access inside the view's lifetime.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            parentViewModel.selectedUsers.collectLatest { recipientsResponse ->
                when (recipientsResponse) {
                    is Response.Fetching<*> -> {
                        binding.swipeRefreshView.isRefreshing = true
                    }

                    is Response.Success<MutableList<MailRecipient>> -> {
                        // The count comes from the view model's selectedRecipients, not from
                        // counting the flagged items in this emission.
                        onSelectedUserCountChanged?.invoke(parentViewModel.selectedRecipients.size)
                        binding.swipeRefreshView.isRefreshing = false
                        // On an empty result the list is hidden and the empty image is shown. The
                        // adapter is not updated, so it keeps its previous items while hidden.
                        if (recipientsResponse.data.isNotEmpty()) {
                            binding.swipeRefreshView.visibility = View.VISIBLE
                            binding.emptyContentImage.visibility = View.GONE
                            userAdapter.updateDataSet(recipientsResponse.data)
                        } else {
                            binding.swipeRefreshView.visibility = View.GONE
                            binding.emptyContentImage.visibility = View.VISIBLE
                        }
                        // Chips are cleared and recreated from this emission, so they show only
                        // the selected users present in the emitted data.
                        binding.chipGroupFilter.removeAllViews()
                        recipientsResponse.data.forEach {
                            if (it.isSelected) {
                                context.get()?.let { context ->
                                    addChip(context, it)
                                }
                            }
                        }
                    }

                    is Response.Failed<*> -> {
                        binding.swipeRefreshView.isRefreshing = false
                        context.get()?.let {
                            if (recipientsResponse.error.exception == ZCRMAnalyticsException.NoNetwork) {
                                ToastHelper.showShortToast(it, R.string.zcrma_unable_to_connect_try_again_later)
                            } else {
                                ToastHelper.showShortToast(it, getString(R.string.zcrma_something_went_wrong))
                            }
                        }
                        // A failure may still carry data. When it does, the list and chips are
                        // rebuilt as on success, but visibility is not toggled and no count is
                        // reported.
                        recipientsResponse.data?.let { data ->
                            userAdapter.updateDataSet(data)
                            binding.chipGroupFilter.removeAllViews()
                            data.forEach {
                                if (it.isSelected) {
                                    context.get()?.let { context ->
                                        addChip(context, it)
                                    }
                                }
                            }
                        }
                    }
                    null -> {}
                }
            }
        }
        // The text watcher reaches the view model only through this weak reference. If the
        // reference is cleared, queries are dropped.
        val weakReference = WeakReference(parentViewModel)
        binding.selectUsersTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var query = s?.trim()?.toString() ?: ""
                // Clear input that consists only of whitespace
                if (query.isEmpty() && query != s.toString()) {
                    binding.selectUsersTextView.setText(query)
                }
                weakReference.get()?.getAllUsers(query, true, false)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    private fun setUpFontStyles() {
        // Returns early while detached, since requireContext() below would throw.
        context ?: return
        binding.selectUsersInputLayout.typeface = FontManager.getFont(requireContext(), FontManager.Style.Regular)
        binding.selectUsersTextView.typeface = FontManager.getFont(requireContext(), FontManager.Style.Regular)
        binding.noMatchingResultLabel.typeface = FontManager.getFont(requireContext(), FontManager.Style.Regular)
    }

    /**
     * Closing the chip deselects the user in the view model and refreshes that adapter row. The
     * chip itself disappears when the next emission rebuilds the group.
     */
    private fun addChip(context: Context, user: MailRecipient) {
        runOnMain {
            val chip = Chip(context.getContextThemeWrapper())
            chip.text = user.fullName
            chip.closeIcon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.analytics_close_icon
            )
            chip.isChipIconVisible = false
            chip.isCloseIconVisible = true
            chip.isClickable = true
            chip.isCheckable = false
            binding.chipGroupFilter.addView(chip)

            chip.setOnCloseIconClickListener {
                parentViewModel.updateMailRecipient(user, false)
                userAdapter.notifyItemSetChange(user)
            }
            selectedUsersChip.add(Pair(chip, user))
        }
    }

    private fun setupRecyclerViews(context: Context) {
        binding.userRecyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // Tapping a row only forwards the new selection to the view model. Chips and counts
            // follow from the view model's next emission.
            userAdapter.onItemClickListener = { user, isSelected ->
                parentViewModel.updateMailRecipient(user, isSelected)
            }
            adapter = userAdapter
        }
    }

    /**
     * Clears the whole selection, then asks the parent to show the details again if it implements
     * SendMailEvent.
     */
    fun close() {
        parentViewModel.clearSelectedRecipients()
        (parentFragment as? SendMailEvent)?.showDetails(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated through an inflater cloned with the ThemeManager theme, with no parent, so
        // layout params from container are not applied.
        binding = MailSelectUsersBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(activity, ThemeManager.getThemeRes(requireContext()))), null, false)
        context?.let {
            setupRecyclerViews(it)
            setUpFontStyles()
            // Users are fetched only when the view model holds none, so recreating this view
            // reuses a list that is already loaded.
            if (parentViewModel.isUserListEmpty()) {
                parentViewModel.getAllUsers(showProgress = true, forceRefresh = false)
            }
            attachObservers(WeakReference(it))

            binding.swipeRefreshView.setOnRefreshListener {
                // Refresh always queries with an empty string, whatever text is in the search
                // field.
                parentViewModel.getAllUsers("", false, true)
            }
        }
        // Reports the current count right away, before the collector delivers its first emission.
        onSelectedUserCountChanged?.invoke(parentViewModel.selectedRecipients.size)
        return binding.root
    }
}
