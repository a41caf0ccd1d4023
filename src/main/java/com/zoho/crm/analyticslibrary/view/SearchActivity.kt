/*
 * Runs a dashboard search screen with a search field in the toolbar. Each query change goes
 * through an IEventListener to searchDashboards. That method asks AnalyticsController for
 * dashboards and either filters them by name or falls back to the recent history kept in
 * DashboardHistoryDBHelper, then rebuilds the adapter. When a shared-preference flag says more
 * records exist, a second fetch is debounced by one second, and fetchSearchResults appends
 * dashboards that are not yet listed. Views are built in code as lazy properties, constrained in
 * buildLayout and colored in applyTheme. Tapping a result moves it to the front of a stored
 * history of at most five entries and opens ComponentsListActivity.
 */
package com.zoho.crm.analyticslibrary.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.adaptor.DashboardListAdaptor
import com.zoho.crm.analyticslibrary.adaptor.ListBorderDecorator
import com.zoho.crm.analyticslibrary.adaptor.OnItemClickListener
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsCustomAssets
import com.zoho.crm.analyticslibrary.client.ZCRMAnalyticsUIUtils
import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.SDKInitializationException
import com.zoho.crm.analyticslibrary.controller.AnalyticsBulkRecords
import com.zoho.crm.analyticslibrary.controller.AnalyticsController
import com.zoho.crm.analyticslibrary.data.CommonUtils
import com.zoho.crm.analyticslibrary.database.searchHistory.DashboardHistoryDBHelper
import com.zoho.crm.analyticslibrary.database.searchHistory.ZCRMDashboardLite
import com.zoho.crm.analyticslibrary.theme.FontManager
import com.zoho.crm.analyticslibrary.theme.Themes
import com.zoho.crm.analyticslibrary.view.base.BaseActivity
import com.zoho.crm.analyticslibrary.view.componentListPage.ComponentsListActivity
import com.zoho.crm.sdk.android.api.handler.ResponseCallback
import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.exception.ZCRMException

import java.util.Locale

/**
 * Every view is created lazily on first access, so the call order in onCreate decides when each
 * view is built and attached. The adapter, layout and search view must exist before setupListener
 * starts routing query events.
 */
internal class SearchActivity : BaseActivity() {

    //Layout
    private val toolbar: Toolbar by lazy {
        findViewById(R.id.action_bar)
    }
    private val parentLayout: ConstraintLayout by lazy {
        createParentLayout()
    }
    private val searchView: SearchView by lazy {
        createSearchView()
    }
    private val dashboardRecyclerView: RecyclerView by lazy {
        createDashboardRecyclerView()
    }
    private val noResultImage: ImageView by lazy {
        createNoResultImage()
    }
    private val messageView: TextView by lazy {
        createMessageView()
    }

    private val clearSearchTextView: TextView by lazy {
        createClearButton()
    }
    private val msgLayout: ConstraintLayout by lazy {
        createMsgLayout()
    }

    /**
     * Currently displayed list; adapter positions index into it, so every reassignment must be
     * followed by setSelectedIds and refreshAdapter.
     */
    private var dashboards: List<ZCRMDashboardLite> = arrayListOf()
    /**
     * Unfiltered server list for the last non-empty query; only searchDashboards writes it.
     */
    private var searchResults: List<ZCRMDashboardLite>? = null
    /**
     * Ids of every entry in dashboards, rebuilt after each change so fetchSearchResults can skip
     * dashboards already shown.
     */
    private var selectedIds: List<Long> = emptyList()
    private lateinit var searchIcon: ImageView
    private var dashboardAdapter: DashboardListAdaptor? = null
    /**
     * Guards onItemClick so a second tap cannot start another navigation; onResume sets it back to
     * true.
     */
    private var clickable = true

    /**
     * Assigned in setupListener; the query listener installed by initSearchView calls it, so
     * setupListener must run before the first query event.
     */
    lateinit var listener: IEventListener

    /**
     * Latest text passed to onEvent; fetchSearchResults discards responses whose query no longer
     * equals it.
     */
    private var searchQuery = ""
    /**
     * The delayed fetch task, kept so a newer event or onDestroy can remove it from handler2.
     */
    private var pendingSearch: Runnable? = null
    /**
     * Created by the no-argument constructor during construction, so it posts to the looper of the
     * thread that creates the activity.
     */
    private val handler2 = Handler()

    private lateinit var dbHelper: DashboardHistoryDBHelper
    private lateinit var searchCloseButton: ImageView
    private lateinit var searchText: EditText

    override fun onThemeChanged() {
        recreate()
    }

    /**
     * Finishes the current activity and applies a slide-to-bottom transition animation.
     */
    override fun finish() {
        // overridePendingTransition must follow finish to replace this exit with no enter
        // animation and a slide_to_bottom exit.
        super.finish()
        overridePendingTransition(0, R.anim.slide_to_bottom)
    }

    /**
     * Called when the activity is created. Initializes the layout, sets up the search view, handles listeners,
     * retrieves dashboard data from the database, and initializes the dashboard adapter.
     *
     * @param savedInstanceState A [Bundle] object containing the activity's previously saved state, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            // Reports the launch to the host; if the SDK is not initialized, the exception ends
            // the activity before any database or view work.
            ZCRMAnalyticsUIUtils.getInstance().getActivityLaunchListener()?.invoke(ZCRMAnalyticsActivity.SEARCH_ACTIVITY)
        }catch (e : SDKInitializationException){
            finish()
            return
        }

        dbHelper = DashboardHistoryDBHelper(applicationContext)
        // Stored history seeds the first list, so the screen opens showing recent dashboards.
        dashboards = dbHelper.getDashboards()
        setSelectedIds(dashboards)
        // The adapter is created before buildLayout, so the recycler view already has it when it
        // is laid out.
        initDashboardAdapter()
        buildLayout()
        initSearchView()
        setupListener()
        // setContentView comes last, after every lazy view has been built, constrained and themed
        // for search.
        setContentView(parentLayout)
    }

    /**
     * Fetches more matches for query and appends only dashboards whose c() value is not already in
     * selectedIds, so repeated fetches do not duplicate rows. Responses for a query that is no
     * longer searchQuery are dropped, because the user has typed further.
     */
    private fun fetchSearchResults(query: String) {
        if (dashboards.isEmpty()) {
            // With an empty list, the header shows the results label while the fetch is running.
            messageView.text = getString(R.string.searchResult)
        }
        AnalyticsController.getInstance().getDashboards(false, query,object :
            ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
            // Failures are only printed; the list and the message stay as they were.
            override fun a(exception: ZCRMException) {
                exception.printStackTrace()
            }
            override fun b(t: AnalyticsBulkRecords<List<ZCRMDashboard>>) {
                if(query == searchQuery){
                    val tempDashboardList : MutableList<ZCRMDashboardLite> = arrayListOf()
                    t.data.forEach { dashboard ->
                        if(!selectedIds.contains(dashboard.c())){
                            tempDashboardList.add(
                                ZCRMDashboardLite(
                                    dashboard.c(),
                                    dashboard.d(),
                                    dashboard.e()
                                )
                            )
                        }
                    }
                    dashboards += tempDashboardList
                    setSelectedIds(dashboards)
                    // After this appended fetch, false is passed to the adapter's more-records
                    // flag.
                    dashboardAdapter!!.setHasMoreRecords(false)
                    refreshAdapter()

                    if(dashboards.isNotEmpty()){
                        noResultImage.visibility = View.GONE
                    }else{
                        noResultImage.visibility = View.VISIBLE
                    }

                    // The empty-query cases never arise here, because the debounced task only
                    // calls this method for non-empty text.
                    if (query!= "" && dashboards.isNotEmpty()) {
                        messageView.text = getString(R.string.searchResult)
                    } else if (query!= "" && dashboards.isEmpty()) {
                        messageView.text = getString(R.string.searchNoMatchFound)
                    }
                }
            }
        })
    }
    /**
     * Deletes all stored history, then reruns searchDashboards with the current text. With empty
     * text, that rerun finds no history and shows the no-recent label, and textWatcher then hides
     * this button.
     */
    private fun createClearButton(): TextView {
        return TextView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.resources.getDimension(R.dimen.dashboardList))
            setTextColor(themes.getSearchPageTheme().getActionTextColor())
            setPadding(CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16))
            text = getString(R.string.searchClear)

            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val dbHelper = DashboardHistoryDBHelper(applicationContext)
                    dbHelper.deleteAll()
                    searchDashboards(searchText.text.toString())
                }

            })
        }
    }

    /**
     * Creates and returns a parent layout with specified configurations.
     *
     * @return A ConstraintLayout parent layout.
     */
    private fun createParentLayout(): ConstraintLayout {
        return ConstraintLayout(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * textWatcher is declared later in the class, but this view is lazy and first used in
     * onCreate, by which point that property is set. Setting messageView.text is what shows or
     * hides the clear button.
     */
    private fun createMessageView(): TextView {
        return TextView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.resources.getDimension(R.dimen.dashboardList))
            setPadding(CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16), CommonUtils.dpToPx(16))
            gravity = Gravity.START
            addTextChangedListener(textWatcher)
        }
    }

    private fun createMsgLayout(): ConstraintLayout {
        return ConstraintLayout(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Starts hidden with elevation 10, so when shown it draws above the list it overlaps in
     * parentLayout.
     */
    private fun createNoResultImage(): ImageView {
        return ImageView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            elevation = 10f
            visibility = View.GONE
            id = View.generateViewId()
        }
    }

    /**
     * A height of 0 means match constraints, so buildLayout's top and bottom constraints decide
     * the list height.
     */
    private fun createDashboardRecyclerView(): RecyclerView {
        return RecyclerView(applicationContext).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0
            )
        }
    }

    /**
     * The cursor style depends on the theme: black only for the White theme in non-dark mode,
     * white in every other case.
     */
    private fun createSearchView(): SearchView {
        return SearchView(
            ContextThemeWrapper(
                this@SearchActivity, if (themes.getTheme() == Themes.White && !themes.isDark()) R.style.searchViewCursorBlack else R.style.searchViewCursorWhite
            )
        ).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Finds SearchView's inner close button, text field and magnifier icon by their android:id
     * names. applyTheme later uses the close button and text field, so this must run before it.
     */
    private fun initSearchView() {
        supportActionBar?.v(false)
        supportActionBar?.D("")
        toolbar.addView(backIcon)
        toolbar.addView(searchView)
        // Not iconified by default keeps the text field expanded instead of collapsing it to an
        // icon.
        searchView.isIconifiedByDefault = false

        searchView.setQueryHint(getString(R.string.searchHint))
        searchView.requestFocus()

        searchCloseButton =
            searchView.findViewById(searchView.context.resources.getIdentifier("android:id/search_close_btn", null, null))
        val searchTextId: Int = searchView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        searchText = searchView.findViewById(searchTextId)
        searchIcon = searchView.findViewById(searchView.context.resources.getIdentifier("android:id/search_mag_icon", null, null))
        val iconParent = searchIcon.parent as ViewGroup
        // The magnifier is removed from its parent as well as hidden, so it takes no space beside
        // the text.
        iconParent.removeView(searchIcon)
        searchIcon.visibility = View.GONE
        searchText.hint = getString(R.string.searchHint)
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.searchTextSize))
        searchText.typeface = FontManager.getTypeface(applicationContext, FontManager.Style.Regular)

        // Submit and every text change both go to listener.onEvent, so each keystroke starts a
        // search.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                listener.onEvent(query)
                return true
            }

            override fun onQueryTextChange(newText1: String): Boolean {
                listener.onEvent(newText1)
                return true
            }
        })
    }

    /**
     * Builds a read-only snapshot of ids; it is called after every reassignment of dashboards to
     * keep selectedIds in step.
     */
    private fun setSelectedIds(list: List<ZCRMDashboardLite>){
        val tempSelectedIds : MutableList<Long> = arrayListOf()
        list.forEach {
            tempSelectedIds.add(it.id)
        }
        selectedIds = tempSelectedIds.toList()
    }
    /**
     * Collects all names and the names marked isSelected, and creates the adapter only once; later
     * list changes go through refreshAdapter.
     */
    private fun initDashboardAdapter() {
        val arrayList: MutableList<String> = ArrayList()
        val selectedList = mutableListOf<String?>()
        dashboards.forEach {
            arrayList.add(it.name)
            if(it.isSelected)
                selectedList.add(it.name)
        }
        dashboardRecyclerView.layoutManager =
            LinearLayoutManager(applicationContext)
        if (dashboardAdapter == null) {
            dashboardAdapter =
                DashboardListAdaptor(applicationContext, selectedList, arrayList,object :
                    OnItemClickListener {
                    // pos indexes into dashboards, so that list must match what the adapter is
                    // currently showing.
                    override fun onItemClick(v: View, pos: Int) {
                        if (clickable) {
                            disableClickable()
                            val oldDashboards = dbHelper.getDashboards()
                            val dashboard = dashboards[pos]
                            if(oldDashboards.isNotEmpty()){
                                // Keeps the first four stored entries and puts the tapped
                                // dashboard in front, giving at most five. Example: stored
                                // [A,B,C,D,E], tapping F gives [F,A,B,C,D] and tapping B gives
                                // [B,A,C,D]. Matching uses ZCRMDashboardLite equality.
                                val recentDashboards = ArrayList(oldDashboards.take(if(oldDashboards.size < 4) oldDashboards.size else 4))
                                if(oldDashboards.contains(dashboard)){
                                    recentDashboards.remove(dashboard)
                                    recentDashboards.add(0,dashboard)
                                    // History is rewritten by deleting everything and inserting
                                    // the new list, so the store holds exactly this list.
                                    dbHelper.deleteAll()
                                    dbHelper.insertDashboards(recentDashboards)
                                }else{
                                    recentDashboards.add(0,dashboard)
                                    dbHelper.deleteAll()
                                    dbHelper.insertDashboards(recentDashboards)
                                }
                            }else{
                                dbHelper.deleteAll()
                                dbHelper.insertDashboards(listOf(dashboard))
                            }

                            // The chosen id is saved as currentDashboardID in the themePref
                            // preferences, and the name travels as the DashboardName extra.
                            val sharedPrefs = getSharedPreferences("themePref", 0)
                            sharedPrefs.edit().putLong("currentDashboardID", dashboards[pos].id).apply()
                            val intent = Intent(applicationContext, ComponentsListActivity::class.java)
                            intent.putExtra("DashboardName", dashboards[pos].name)
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            ContextCompat.startActivity(applicationContext, intent, null)
                        }
                    }
                })
            // Theme colors, the adapter binding and a ListBorderDecorator tinted with the search
            // bar color are all set up inside the null check, so they happen once.
            dashboardAdapter?.setTheme(themes)
            dashboardAdapter?.setBorderColor(themes.getBorderColor())
            dashboardRecyclerView.adapter = dashboardAdapter
            val listBorderDecorator = ListBorderDecorator(applicationContext, 0, 0)
            listBorderDecorator.setColor(themes.getSearchBarColor())
            dashboardRecyclerView.h(listBorderDecorator)
        }
    }

    /**
     * Shows the clear button only while messageView reads exactly the recent-dashboards label, so
     * clearing is offered only above the history list.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No implementation needed
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(s.toString() == getString(R.string.searchRecent)){
                clearSearchTextView.visibility = View.VISIBLE
            }else{
                clearSearchTextView.visibility = View.GONE
            }
        }
        override fun afterTextChanged(s: Editable?) {
            // No implementation needed
        }
    }

    override fun onDestroy() {
        // Removes any queued fetch so it cannot run after the activity is destroyed.
        cancelPendingSearch()
        super.onDestroy()
        messageView.removeTextChangedListener(textWatcher)
    }
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the taps that onItemClick blocked once the user returns, and reapplies the
        // theme on every resume.
        enableClickable()
        applyTheme()
    }

    /**
     * Applies the current theme to various UI elements such as recyclerviews, text views, and background colors.
     */
    override fun applyTheme() {
        super.applyTheme()
        dashboardRecyclerView.setBackgroundColor(themes.getToolbarColor())
        // The message strip uses a fixed dark or light grey chosen by isDark, not a theme color.
        msgLayout.setBackgroundColor( Color.parseColor(if (themes.isDark()) "#272727" else "#ededed"))
        messageView.setTextColor(Color.parseColor("#808080"))
        messageView.typeface = FontManager.getTypeface(applicationContext, FontManager.Style.Regular)

        clearSearchTextView.setTextColor(themes.getAccentTintColor())
        clearSearchTextView.typeface = FontManager.getTypeface(applicationContext, FontManager.Style.Regular)

        // A custom no-results image resource wins; the elvis branch uses the theme icon only when
        // getNoResultsImage returns null.
        ZCRMAnalyticsCustomAssets.getNoResultsImage()?.let {
            noResultImage.setImageResource(it)
        }?: noResultImage.setImageDrawable(themes.getNoResultsIcon(applicationContext))

        supportActionBar?.s(ColorDrawable(themes.getSearchPageTheme().getBackgroundColor()))
        supportActionBar?.elevation = 10f
        searchText.setTextColor(themes.getSearchPageTheme().getTextColor())
        searchText.setHintTextColor(themes.getSearchPageTheme().getHintColor())
        searchCloseButton.setImageDrawable(themes.getCloseIcon(applicationContext))
        searchCloseButton.setImageDrawable(themes.getCloseIcon(applicationContext))
        parentLayout.setBackgroundColor(themes.getToolbarColor())
    }

    /**
     * Reads the hasMoreRecords flag from themePref, defaulting to false. This class only reads it,
     * and it controls both the debounced fetch and the adapter flag.
     */
    private fun hasMoreRecords(): Boolean {
        val sharedPref = applicationContext.getSharedPreferences("themePref", 0)
        return sharedPref.getBoolean("hasMoreRecords", false)
    }

    /**
     * Requests dashboards for query with true as the first argument, where fetchSearchResults
     * passes false. A non-empty query keeps names that contain it; an empty query shows stored
     * history instead. The result replaces dashboards entirely.
     */
    private fun searchDashboards(query: String) {
        var filteredDashboardList: MutableList<ZCRMDashboardLite> = arrayListOf()
        var isRecentDashboards = false
        noResultImage.visibility = View.GONE
        AnalyticsController.getInstance().getDashboards(true,query,object : ResponseCallback<AnalyticsBulkRecords<List<ZCRMDashboard>>> {
                override fun a(exception: ZCRMException) {
                    exception.printStackTrace()
                }
                override fun b(t: AnalyticsBulkRecords<List<ZCRMDashboard>>) {
                    val dashboardList = arrayListOf<ZCRMDashboardLite>()
                    t.data.forEach {
                        dashboardList.add(ZCRMDashboardLite(it.c(), it.d(), it.e()))
                    }

                    if (query != "") {
                        searchResults = dashboardList
                        searchResults!!.forEach {
                            // Both sides are lowercased with the default locale, so the query
                            // "sal" matches "Sales Overview".
                            if (it.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                                filteredDashboardList.add(it)
                            }
                        }
                        isRecentDashboards = false
                    } else {
                        val recentDashboards = dbHelper.getDashboards()
                        filteredDashboardList = ArrayList(recentDashboards)
                        // For an empty query this flag equals "history is non-empty", so the first
                        // and last message branches together cover every empty-query case.
                        isRecentDashboards = filteredDashboardList.isNotEmpty()
                    }
                    // Message choice: an empty query with history shows the recent label. A
                    // non-empty query with no matches and no more records shows the no-match label
                    // and image. Any other non-empty query shows the results label. An empty query
                    // without history shows the no-recent label.
                    if(query == "" && filteredDashboardList.isNotEmpty() && isRecentDashboards) {
                        messageView.text = getString(R.string.searchRecent)
                    }else if(query != "" &&  filteredDashboardList.isEmpty() && !hasMoreRecords()){
                        messageView.text = getString(R.string.searchNoMatchFound)
                        noResultImage.visibility = View.VISIBLE
                    }else if(query != ""){
                        messageView.text = getString(R.string.searchResult)
                    }else if(query == "" &&  filteredDashboardList.isEmpty() && !isRecentDashboards){
                        messageView.text = getString(R.string.searchNoRecent)
                    }

                    dashboards = filteredDashboardList
                    setSelectedIds(dashboards)
                    // The adapter flag is true only for a non-empty query while the stored flag is
                    // set.
                    dashboardAdapter!!.setHasMoreRecords(query != "" && hasMoreRecords())
                    refreshAdapter()
                }
            })
    }

    /**
     * Does nothing when no task is queued; otherwise it removes the task and clears the reference.
     */
    private fun cancelPendingSearch() {
        pendingSearch?.let {
            handler2.removeCallbacks(it)
            pendingSearch = null
        }
    }
    /**
     * Pushes names and selected names from dashboards into the existing adapter and redraws every
     * row. It needs initDashboardAdapter to have run, since it dereferences the adapter with !!.
     */
    private fun refreshAdapter(){
        val uniqueDashboardNameList: MutableList<String> = arrayListOf()
        val selectedList = mutableListOf<String?>()
        dashboards.forEach {
            uniqueDashboardNameList.add(it.name)
            if(it.isSelected)
                selectedList.add(it.name)
        }

        dashboardAdapter!!.setSelectedDashboards(selectedList)
        dashboardAdapter!!.setDashboardNames(uniqueDashboardNameList)
        dashboardAdapter!!.notifyDataSetChanged()
    }

    /**
     * Blocks both the back icon and list taps while a navigation is starting.
     */
    private fun disableClickable() {
        backIcon.isClickable = false
        clickable = false
    }

    private fun enableClickable() {
        backIcon.isClickable = true
        clickable = true
    }

    /**
     * Sets the first message from stored history, then installs the listener that runs every query
     * event through searchDashboards.
     */
    private fun setupListener() {
        val recentList = dbHelper.getDashboards()
        messageView.text = getString(if (recentList.isEmpty()) R.string.searchNoRecent else R.string.searchRecent)
        messageView.visibility = View.VISIBLE
        listener = object : IEventListener {
            override fun onEvent(newText: String) {
                searchDashboards(newText)
                // searchQuery is updated after searchDashboards is called; fetchSearchResults
                // compares against it when its response arrives.
                searchQuery = newText
                if(hasMoreRecords()) {
                    // Canceling first means only the last event within 1000 ms triggers a fetch.
                    // Typing "a", "ab" and "abc" quickly fetches only for "abc".
                    cancelPendingSearch()
                    pendingSearch = Runnable {
                        if (newText != "") {
                            fetchSearchResults(newText)
                        }
                    }
                    handler2.postDelayed(pendingSearch!!, 1000)
                }
            }
        }
    }

    /**
     * Places the message at the start of msgLayout and the clear button at its end. It then stacks
     * msgLayout at the top of parentLayout, the list from msgLayout's bottom to the parent bottom,
     * and noResultImage across the whole parent.
     */
    private fun buildLayout(){
        msgLayout.addView(messageView)
        msgLayout.addView(clearSearchTextView)
        ConstraintSet().run {
            clone(msgLayout)

            f(messageView.id, msgLayout.id)
            f(clearSearchTextView.id, msgLayout.id)

            connect(messageView.id, ConstraintSet.START, msgLayout.id, ConstraintSet.START)
            connect(clearSearchTextView.id, ConstraintSet.END, msgLayout.id, ConstraintSet.END)

            applyTo(msgLayout)
        }

        parentLayout.addView(msgLayout)
        parentLayout.addView(dashboardRecyclerView)
        parentLayout.addView(noResultImage)

        ConstraintSet().run {
            clone(parentLayout)

            connect(msgLayout.id, ConstraintSet.LEFT, parentLayout.id, ConstraintSet.LEFT, CommonUtils.dpToPx(0))
            connect(msgLayout.id, ConstraintSet.RIGHT, parentLayout.id, ConstraintSet.RIGHT)
            connect(msgLayout.id, ConstraintSet.TOP, parentLayout.id, ConstraintSet.TOP)

            connect(dashboardRecyclerView.id, ConstraintSet.LEFT, parentLayout.id, ConstraintSet.LEFT)
            connect(dashboardRecyclerView.id, ConstraintSet.RIGHT, parentLayout.id, ConstraintSet.RIGHT)
            connect(dashboardRecyclerView.id, ConstraintSet.TOP, msgLayout.id, ConstraintSet.BOTTOM)
            connect(dashboardRecyclerView.id, ConstraintSet.BOTTOM, parentLayout.id, ConstraintSet.BOTTOM)

            connect(noResultImage.id, ConstraintSet.LEFT, parentLayout.id, ConstraintSet.LEFT)
            connect(noResultImage.id, ConstraintSet.RIGHT, parentLayout.id, ConstraintSet.RIGHT)
            connect(noResultImage.id, ConstraintSet.TOP, parentLayout.id, ConstraintSet.TOP)
            connect(noResultImage.id, ConstraintSet.BOTTOM, parentLayout.id, ConstraintSet.BOTTOM)

            applyTo(parentLayout)
        }
    }

    companion object
}
