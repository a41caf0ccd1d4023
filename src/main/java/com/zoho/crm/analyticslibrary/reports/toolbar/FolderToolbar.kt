/*
 * A toolbar built on MotionLayout that holds a Toolbar passed in by the caller, a search field and
 * a two-button switch between folder and category views. Opening and closing search run
 * MotionLayout transitions. onTransitionStarted then sets isSearchFocused, tells
 * onSearchFocusChangeListener and moves keyboard focus, so search text reaches queryChangeListener
 * only while the search state is the target. A switch selection, whether made by the user or by
 * selectLeft/selectRight, runs a transition and then reports through onSwitchStateChange.
 * isProgrammaticSelection keeps a code-driven check from being handled twice.
 */
package com.zoho.crm.analyticslibrary.reports.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ReportFoldersToolbarLayoutBinding
import com.zoho.crm.analyticslibrary.reports.eventHandler.ReportFolderType
import com.zoho.crm.analyticslibrary.reports.utils.ReportUtils
import com.zoho.crm.analyticslibrary.uiComponents.customviews.AnalyticsSearchView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper

class FolderToolbar : MotionLayout, ReportUtils.FolderToolbarEventListener, MotionLayout.TransitionListener {

    /**
     * Inflated and attached to this view while the object is built, before the init block runs.
     * Every transition call and the transition listener go through binding.root.
     */
    private val binding = ReportFoldersToolbarLayoutBinding.inflate(LayoutInflater.from(context.getContextThemeWrapper()), this, true)
    override var queryChangeListener: ((String) -> Unit)? = null
    override var onClearClickListener: (() -> Unit)? = null
    override var onFolderTypeChangeListener: ((ReportFolderType) -> Unit)? = null
    override var onSearchFocusChangeListener: ((Boolean) -> Unit)? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context) : super(context, null)

    init {
        binding.root.addTransitionListener(this)
        binding.folderSearchView.hint = context.getString(R.string.zcrma_search_hint, context.getString(R.string.zcrma_switch_folder))
        binding.folderSearchView.listener = (object : AnalyticsSearchView.Listener {
            override fun onClicked(): Boolean {
                return true
            }

            override fun onSearchActionTriggered(value: String) {
                // Text is forwarded only while isSearchFocused is true, so edits made while search
                // is closed never reach queryChangeListener.
                if (isSearchFocused)
                    queryChangeListener?.invoke(value)
            }

            override fun onTextChanged(value: String) {
                if (isSearchFocused)
                    queryChangeListener?.invoke(value)
            }
        })
        binding.searchClearTextView.setOnClickListener {
            onClearClickListener?.invoke()
            // isVisible = false makes the button GONE, while showClearOption switches it between
            // VISIBLE and INVISIBLE, so the two paths leave different layout space.
            it.isVisible = false
        }
        binding.searchClickPlaceHolder.setOnClickListener {
            openSearch(duration = 250)
        }
        binding.searchViewBackIcon.setOnClickListener {
            closeSearch(duration = 250)
        }
        binding.filterSwitchView.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (!isChecked || isProgrammaticSelection) return@addOnButtonCheckedListener
            switchState(
                when {
                    // Unchecked events are ignored above, so onSwitchStateChange is invoked only
                    // for selections.
                    checkedId == R.id.switch_option_folder && isChecked -> ReportFolderType.FOLDER
                    checkedId == R.id.switch_option_filter && isChecked -> ReportFolderType.CATEGORY
                    else -> ReportFolderType.FOLDER
                },
                duration = 0,
                isUserInteracted = true
            )
        }
    }

    var onSwitchStateChange: ((reportFolderType: ReportFolderType, isUserInteracted: Boolean) -> Unit)? = null
    var showClearOption: Boolean = false
        set(value) {
            field = value
            binding.searchClearTextView.isInvisible = !value
        }
    var searchStatusMessage = ""
        set(value) {
            field = value
            binding.searchStatusTextView.text = value
        }
    /**
     * Written only in onTransitionStarted; it gates query forwarding.
     */
    private var isSearchFocused: Boolean = false
    private var isProgrammaticSelection: Boolean = false

    /**
     * Public overloads turn the animate flag into 250 ms or 0. Calls with the named duration
     * argument resolve to the private Int overloads below.
     */
    fun closeSearch(animate: Boolean = true) {
        closeSearch(duration = if (animate) 250 else 0)
    }

    fun openSearch(animate: Boolean = true){
        openSearch(duration = if (animate) 250 else 0)
    }

    private fun closeSearch(duration: Int) {
        // Closing runs only when currentState equals folder_toolbar_end_state; in any other state
        // the call does nothing.
        if (binding.root.currentState == R.id.folder_toolbar_end_state) {
            binding.root.setTransition(R.id.search_close_transition)
            binding.root.setTransitionDuration(duration)
            binding.root.transitionToEnd()
        }
    }

    private fun openSearch(duration: Int) {
        // Unlike closing, opening has no state check and always starts the open transition.
        binding.root.setTransition(R.id.search_open_transition)
        binding.root.setTransitionDuration(duration)
        binding.root.transitionToEnd()
    }

    private fun switchState(folderType: ReportFolderType, duration: Int, isUserInteracted: Boolean) {
        if (folderType == ReportFolderType.CATEGORY) {
            binding.root.setTransition(R.id.on_filter_selected_animation)
            binding.root.setTransitionDuration(duration)
            binding.root.transitionToEnd()
        } else {
            binding.root.setTransition(R.id.on_folder_selected_animation)
            binding.root.setTransitionDuration(duration)
            binding.root.transitionToEnd()
        }
        // Called as soon as the transition starts, not when it completes, so listeners see the new
        // type before the animation ends.
        onSwitchStateChange?.invoke(folderType, isUserInteracted)
    }

    fun addToolbar(toolbar: Toolbar) {
        // The frame holds one toolbar at most. A view that still has a parent cannot be added to
        // another ViewGroup, so the toolbar is first detached from its old parent.
        binding.toolbarFrame.removeAllViews()
        toolbar.parent?.let {
            (it as ViewGroup).removeView(toolbar)
        }
        binding.toolbarFrame.addView(toolbar)
    }


    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
    }

    /**
     * Focus follows the target state when a transition begins. Transitions ending in any other
     * state leave focus and isSearchFocused unchanged.
     */
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        if (endId == R.id.folder_toolbar_end_state) {
            isSearchFocused = true
            onSearchFocusChangeListener?.invoke(true)
            binding.folderSearchView.focusSearchView()
        } else if (endId == R.id.folder_toolbar_start_state) {
            isSearchFocused = false
            onSearchFocusChangeListener?.invoke(false)
            binding.folderSearchView.clearFocus()
            // Hides the soft keyboard using this layout's window token. If the service is missing,
            // the safe cast yields null and nothing happens.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)

        }
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }

    /**
     * Checks the folder button without triggering the listener, then applies FOLDER immediately
     * with isUserInteracted false.
     */
    fun selectLeft() {
        isProgrammaticSelection = true
        binding.filterSwitchView.check(R.id.switch_option_folder)
        isProgrammaticSelection = false
        switchState(ReportFolderType.FOLDER, 0, false)
    }

    /**
     * Same as selectLeft but selects the category button and applies CATEGORY.
     */
    fun selectRight() {
        isProgrammaticSelection = true
        binding.filterSwitchView.check(R.id.switch_option_filter)
        isProgrammaticSelection = false
        switchState(ReportFolderType.CATEGORY, 0, false)
    }
}
