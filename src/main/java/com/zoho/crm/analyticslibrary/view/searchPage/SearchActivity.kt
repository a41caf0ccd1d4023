/*
 * Runs a search screen where every text change in a toolbar SearchView is stored in the view model
 * and sent to a single SearchFragment through its searchQueryListener. onCreate first attaches or
 * reuses that fragment and builds the toolbar menu with the search item expanded. It then sets the
 * content view and picks up an optional custom toolbar from the SDK UI configs. A pre-draw
 * listener that runs once sizes the search field from measured toolbar widths, and renderUI
 * reapplies the theme colours on each resume.
 */
package com.zoho.crm.analyticslibrary.view.searchPage

import android.app.SearchManager
import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ActionMenuView
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.R as AppCompatR
import com.zoho.crm.analyticslibrary.Module
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsSDK
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsSDKUIConfigs
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorDialog
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsErrorLayout
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.getAttributeDrawable
import com.zoho.crm.analyticslibrary.data.isNotNull
import com.zoho.crm.analyticslibrary.databinding.ActivitySearchBinding
import com.zoho.crm.analyticslibrary.utilities.applyAnalyticsTheme
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticslibrary.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticslibrary.view.dashboardsPage.ErrorState
import java.lang.ref.WeakReference

class SearchActivity :
    ZCRMAnalyticsBaseActivity<SearchViewModel, ActivitySearchBinding>(R.attr.searchActivity) {


    /**
     * Set in attachFragment to either a freshly added fragment or the one the fragment manager
     * already holds under the tag SearchFragment.
     */
    private lateinit var mSearchFragment: SearchFragment
    /**
     * Weak handle on this activity that the search view listeners go through. It is set first
     * thing in onCreate, before the base class runs.
     */
    private var searchActivityRef: WeakReference<SearchActivity>? = null
    /**
     * Assigned only when the search menu item's action view is a SearchView. Both the query
     * listener and the pre-draw listener read it.
     */
    lateinit var toolBarSearchView: SearchView
    /**
     * Toolbar from the custom dashboard config, or null when the config supplies none. The
     * pre-draw listener measures its children.
     */
    private var analyticsToolBar: Toolbar? = null

    /**
     * Looked up from the SDK singleton on every access rather than cached.
     */
    private val uiConfigs: ZCRMAnalyticsSDKUIConfigs
        get() = ZCRMAnalyticsSDK.getInstance().mConfigs.uiConfigs

    override fun getViewBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): ActivitySearchBinding {
        // Ignores both parameters and inflates with the activity's own layoutInflater.
        return ActivitySearchBinding.inflate(layoutInflater)
    }

    override fun getViewModel(): SearchViewModel {
        // Scoped to this activity, so the same SearchViewModel and its search word outlive a
        // configuration change.
        return ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    override val analyticsActivity: ZCRMAnalyticsActivity
        get() = ZCRMAnalyticsActivity.SEARCH_ACTIVITY

    override fun onCreate(savedInstanceState: Bundle?) {
        searchActivityRef = WeakReference(this)
        super.onCreate(savedInstanceState)
        // Without an initialised SDK the screen closes before any view work. The return matters
        // because the later steps read SDK configs.
        if (!ZCRMAnalyticsSDK.isInitialized()) {
            finish()
            return
        }
        try {
            ZCRMAnalyticsUIUtils.getInstance()
        } catch (e: SDKInitializationException) {
            finish()
        }

        // The fragment and menu are set up on the binding before setContentView shows its root.
        attachFragment()
        setToolbarMenuItems()
        setContentView(binding.root)
        // analyticsToolBar is assigned after the pre-draw listener is registered. This works
        // because the listener only reads it at the first draw, after onCreate has returned.
        uiConfigs.getCustomDashboardToolbar(
            this,
            Module.ANALYTICS
        )?.let {
            analyticsToolBar = it.toolbar
        }
    }


    private fun attachFragment() {
        // After recreation the fragment manager may already hold the tagged fragment, so it is
        // reused instead of adding a second copy to the container.
        if (supportFragmentManager.findFragmentByTag("SearchFragment") == null) {
            mSearchFragment = SearchFragment()
            val bundle = Bundle()
            // The fragment receives its module as a serializable argument under the key module.
            bundle.putSerializable("module", Module.ANALYTICS)
            mSearchFragment.arguments = bundle
            supportFragmentManager.commit {
                add(
                    binding.searchFragmentContainer.id,
                    mSearchFragment,
                    "SearchFragment"
                )
            }
        } else {
            mSearchFragment =
                supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        }
    }

    /**
     * Builds the search toolbar from the shared components menu and drops the summary and refresh
     * entries. It keeps search always visible, wires the SearchView, tints the remaining icons and
     * makes the back arrow close the activity.
     */
    private fun setToolbarMenuItems() {
        val iconColor = getAttributeColor(this, R.attr.toolbarMenuIconColor)

        val menu = R.menu.components_menu
        binding.searchToolBar.inflateMenu(menu)
        binding.searchToolBar.setNavigationIcon(R.drawable.zcrma_back_arrow)
        binding.searchToolBar.setNavigationIconColor(iconColor)

        // The overflow drawable is mutated before tinting, so the colour filter does not spread to
        // other users of the same drawable.
        binding.searchToolBar.overflowIcon?.mutate()?.setColorFilter(LightingColorFilter(-0x1000000, iconColor))
        binding.searchToolBar.title = ""

        binding.searchToolBar.menu?.removeItem(R.id.component_view_summary)
        binding.searchToolBar.menu.removeItem(R.id.component_refresh)
        binding.searchToolBar.menu.findItem(R.id.component_search)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val searchMenuItem = binding.searchToolBar.menu
        setSearchView(getContextThemeWrapper(this), searchMenuItem)
        setToolbarIconTint(binding.searchToolBar.menu)
        binding.searchToolBar.setNavigationOnClickListener { finish() }

    }

    /**
     * Tints each icon still in the menu with the theme's toolbarMenuIconColor, mutating it first
     * so shared drawable state is left alone. Items without an icon are skipped.
     */
    private fun setToolbarIconTint(menu: Menu) {
        menu.removeItem(R.id.component_view_summary)
        for (i in 0 until menu.size()) {
            val menuIcon = menu.getItem(i).icon
            menuIcon?.let {
                menuIcon.mutate()
                menuIcon.setColorFilter(
                    LightingColorFilter(
                        -0x1000000,
                        getAttributeColor(getContextThemeWrapper(this), R.attr.toolbarMenuIconColor)
                    )
                )
            }
        }
    }

    private fun setSearchView(searchContext: Context, menu: Menu) {
        val searchItem = menu.findItem(R.id.component_search)
        searchItem.icon?.setColorFilter(
            LightingColorFilter(
                -0x1000000,
                getAttributeColor(
                    getContextThemeWrapper(searchContext),
                    R.attr.toolbarMenuIconColor
                )
            )
        )
        // Everything below runs only when the search item's action view is a SearchView; otherwise
        // the toolbar keeps the bare item.
        val searchView: SearchView? = searchItem?.actionView as? SearchView
        if (searchView != null) {
            toolBarSearchView = searchView
            searchView.setPadding(0, 0, 8, 0)
            searchView.gravity = Gravity.CENTER
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            // Adds the flag while keeping any existing IME options; it stops the keyboard from
            // opening a full-screen extracted editor, for example in landscape.
            searchView.imeOptions = searchView.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            // Links the field to whatever searchable configuration is registered for this
            // activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView.applyAnalyticsTheme(
                binding.root.context,
                searchContext.getString(R.string.zcrma_search_components)
            )
            // The field starts expanded with its clear button hidden, since the query is still
            // empty. The query listener toggles that button afterwards.
            searchView.isIconified = false
            searchView.findViewById<ImageView>(AppCompatR.id.search_close_btn)!!.visibility = View.GONE
            // The listener removes itself on its first call, so the width is computed once, after
            // the toolbars have been measured.
            toolBarSearchView.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    searchActivityRef?.get()?.let { searchActivity ->
                        searchActivity.toolBarSearchView.viewTreeObserver.removeOnPreDrawListener(
                            this
                        )
                        // Fit the search view into the toolbar width left by its buttons and menu
                        val count = analyticsToolBar?.childCount ?: 0
                        var menuItemWidth = 0
                        for (i in 0 until count) {
                            val child = analyticsToolBar?.getChildAt(i)
                            val menuButton = child is AppCompatImageButton
                            if (menuButton) {
                                (child as AppCompatImageButton).setColorFilter(
                                    LightingColorFilter(
                                        -0x1000000,
                                        getAttributeColor(
                                            getContextThemeWrapper(searchContext),
                                            R.attr.toolbarMenuIconColor
                                        )
                                    )
                                )
                            }
                            if (child is ActionMenuView || menuButton) {
                                menuItemWidth += child?.measuredWidth ?: 0
                            }
                        }
                        // Example: a 1080px search toolbar, with a 120px image button and a 240px
                        // ActionMenuView in the custom toolbar, gives menuItemWidth 360. At a
                        // density where 16dp is 48px, maxWidth becomes 672px. With no custom
                        // toolbar, nothing is subtracted but the 16dp.
                        searchActivity.toolBarSearchView.maxWidth =
                            searchActivity.binding.searchToolBar.measuredWidth - menuItemWidth - CommonUtils.dpToPx(16)
                    }
                    // Returning true lets the current draw go ahead.
                    return true
                }
            })
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submitting runs the same path as typing, so the fragment gets the query
                    // either way.
                    return onQueryTextChange(query)
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // The clear button follows the raw text, so any character, even a single
                    // space, shows it.
                    if (newText.isEmpty()) {
                        hideCloseIcon()
                    } else {
                        showCloseIcon()
                    }
                    val query = newText.trim()
                    // Whitespace-only input, such as three spaces, trims to empty and is wiped
                    // from the field, which calls this listener again with empty text. Text like "
                    // ab " takes the else branch and is stored and forwarded untrimmed.
                    if (query.isEmpty() && newText.isNotEmpty()) {
                        toolBarSearchView.setQuery(query, true)

                    } else {
                        searchActivityRef?.get()?.let {
                            mViewModel.mSearchWord = newText
                            if (mViewModel.mSearchWord.isNotNull()) {
                                showResult(mViewModel.mSearchWord)
                            }
                        }
                    }
                    return true
                }
            })
        }
    }

    /**
     * Stores the word and passes it to the fragment's searchQueryListener. A null word or an unset
     * listener means nothing is sent.
     */
    private fun showResult(searchWord: String?) {
        searchWord?.let { word ->
            mViewModel.mSearchWord = searchWord
            WeakReference(mSearchFragment).get()?.let { fragment ->
                fragment.searchQueryListener?.onEventChange(word)
            }
        }
    }

    private fun showCloseIcon() {
        // Finds the clear button anywhere in the activity's view hierarchy; the !! throws if the
        // layout has no such view.
        findViewById<ImageView>(AppCompatR.id.search_close_btn)!!.visibility = View.VISIBLE
    }

    private fun hideCloseIcon() {
        findViewById<ImageView>(AppCompatR.id.search_close_btn)!!.visibility = View.GONE
    }

    private fun getIconFromAttribute(resId: Int): Drawable? {
        val contextThemeWrapper = getContextThemeWrapper(this)
        return getAttributeDrawable(this, resId)?.apply {
            val menuIconColor =
                getAttributeColor(contextThemeWrapper, R.attr.toolbarMenuIconColor)
            if (menuIconColor != 0) {
                setColorFilter(LightingColorFilter(-0x1000000, menuIconColor))
            }
        }
    }

    /**
     * Applies the page theme's background and title bar colours. onResume calls this again, so the
     * colours are re-read each time the screen comes back.
     */
    override fun renderUI() {
        super.renderUI()
        binding.root.setBackgroundColor(zPageTheme.backgroundColor)
        binding.searchToolBar.setBackgroundColor(zPageTheme.titleBarColor)
    }

    override fun onResume() {
        super.onResume()
        renderUI()
    }

    override fun handleDefaultError(errorState: ErrorState) {
    }

    override fun handleLayoutError(
        errorView: ZCRMAnalyticsErrorLayout, errorState: ErrorState
    ) {
    }

    override fun handleToastError(message: String, errorState: ErrorState) {
    }

    override fun handleAlertError(alertDialog: ZCRMAnalyticsErrorDialog, errorState: ErrorState) {
    }
}
