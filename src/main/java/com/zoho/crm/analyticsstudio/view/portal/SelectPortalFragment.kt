/*
 * Shows the portals (ZCRMOrganization items) a user can pick and hands the chosen one to a
 * Listener, usually the host activity. onViewCreated restores saved state, wires the toolbar and
 * swipe refresh, starts watching the ViewModel's portalsResponse and switchPortalResponse, and
 * then requests portals if none are loaded yet. Tapping a portal goes straight to the listener
 * when no portal is stored in preferences. Otherwise the user confirms, the ViewModel switches
 * portals, and the result either reaches the listener or opens a failure alert. currentDialogName
 * records the open dialog so it can be saved and reopened after the fragment is recreated.
 */
package com.zoho.crm.analyticsstudio.view.portal

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analyticslibrary.data.DeviceDisplayType
import com.zoho.crm.analyticslibrary.data.getAttributeColor
import com.zoho.crm.analyticslibrary.data.removeAllAndAddView
import com.zoho.crm.analyticslibrary.utilities.getContextThemeWrapper
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.common.State
import com.zoho.crm.analyticsstudio.common.showAlert
import com.zoho.crm.analyticsstudio.data.CommonUtils
import com.zoho.crm.analyticsstudio.data.getApplicationContext
import com.zoho.crm.analyticsstudio.databinding.FragmentSelectPortalBinding
import com.zoho.crm.analyticsstudio.extensions.restartApplication
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.theme.FontManager
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NetworkErrorView
import com.zoho.crm.analyticsstudio.uiComponents.utility.ZCRMAlertDialogBuilder
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseFragment
import com.zoho.crm.analyticsstudio.view.portal.recycler.PortalsRecyclerAdapter
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest

/**
 * Hosts the portal list, a shared loading dialog and several alerts, all driven by
 * SelectPortalViewModel state.
 */
internal class SelectPortalFragment() : ZCRMAnalyticsBaseFragment<SelectPortalViewModel, FragmentSelectPortalBinding>() {

    /**
     * Stays null when the system recreates the fragment through the no-argument constructor, until
     * restoreState takes it from the hosting activity.
     */
    private var listener: Listener? = null

    /**
     * Built on first use because getLoadingDialog needs requireContext(), so the first access must
     * happen while the fragment is attached.
     */
    private val mLoadingAlertDialog : AlertDialog by lazy { getLoadingDialog() }

    /**
     * Set only by the first successful portals response. The refresh runnable and
     * onOptionsItemSelected check isInitialized, but the dialog callbacks assume it is already
     * set.
     */
    private lateinit var mPortalsAdapter: PortalsRecyclerAdapter

    /**
     * Set by the delayed swipe refresh and cleared by the next SUCCESS emission.
     */
    private var isRefreshing = false

    /**
     * Keeps the pending delayed refresh so a later swipe or onDestroy can remove it from mHandler.
     */
    private var runnable: Runnable? = null

    /**
     * Name of the dialog believed to be open. It is saved as "CURRENT_DIALOG" and read by
     * restoreDialog. Each dialog's dismiss or cancel listener clears it only while it still holds
     * that dialog's own name, so a newer dialog's name is not wiped.
     */
    private var currentDialogName: String? = null


    /**
     * Lazy, so it is evaluated once on first access and keeps that value even if a portal gets
     * stored later. It is true only for first-time selection, when no portal is stored, and it
     * controls the logout menu, the up arrow and the toolbar margin.
     */
    private val shouldShowLogout by lazy {
        AppPreferenceManager.getPortal(requireContext()) ==null
    }

    /**
     * Callbacks to the host. onLogout and onCloseClicked have empty default bodies, so
     * implementers may skip them.
     */
    internal interface Listener {

        /**
         * companyInfo and baseCurrency come from mViewModel.getCompanyDetails() and may be null.
         */
        fun onPortalSelected(portal:ZCRMOrganization,companyInfo: ZCRMCompanyInfo?,baseCurrency: ZCRMCurrency?)

        fun onRequestFailed(exception: ZCRMException)

        fun onLogout(){}

        fun onCloseClicked(){}
    }

    /**
     * The non-null assertion throws if the base class passes a null inflater. The layout is
     * inflated without a parent.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): FragmentSelectPortalBinding =
        FragmentSelectPortalBinding.inflate(inflater!!)



    /**
     * Scoped to this fragment, so the same instance, and its cached portalsResponse, survives
     * configuration changes.
     */
    override fun getViewModel(): SelectPortalViewModel {
        return ViewModelProvider(this)[SelectPortalViewModel::class.java]
    }



    /**
     * Network changes are forwarded to the base class only once a portals response exists. Before
     * that, the no-network error view handles the offline case.
     */
    override fun onNetworkAvailable() {
        if(mViewModel.portalsResponse.value != null){
            super.onNetworkAvailable()
        }
    }

    override fun onNetworkDisconnected() {
        if (mViewModel.portalsResponse.value != null){
            super.onNetworkDisconnected()
        }
    }

    /**
     * restoreState runs before the observers are attached so the listener and the dialog name are
     * in place first. It may reopen a dialog, which needs mViewModel.lastAccessedPortal.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Gives back the same instance getViewModel returns, since both use this fragment as the
        // owner.
        mViewModel = ViewModelProvider(this)[SelectPortalViewModel::class.java]
        binding.portalsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        if(savedInstanceState != null){
            restoreState(savedInstanceState)
        }
        attachToolbar()
        setListeners()
        handleObserver()

        // Fetches only when nothing is cached. After recreation, the existing value reaches the
        // collector started in handleObserver instead.
        if(mViewModel.portalsResponse.value == null){
            if(CommonUtils.isNetworkAvailable(context)){
                mViewModel.getPortals(true)
            } else {
                attachNoNetworkErrorView{
                    mViewModel.getPortals(true)
                }
            }
        }

        // The network prompt bar is attached on phones, or on any device while no portal is stored
        // yet.
        if (DeviceDisplayType.isMobile(requireContext()) || AppPreferenceManager.getPortal(requireContext()) == null) {
            setNetworkPromptViewTo(binding.networkBarContainer)
        }
    }

    /**
     * Intentionally left with an empty body and called from onResume.
     */
    override fun renderUI() {

    }


    /**
     * Only fragments built through this constructor start with a listener. Recreated instances
     * rely on the "isListenerAttached" flag in restoreState.
     */
    constructor(listener: Listener) : this() {
        this.listener = listener
    }

    /**
     * Creates the adapter once with the fetched list and the stored portal, then installs the tap
     * callback and the divider decoration.
     */
    private fun setUpAdapter(portalList: List<ZCRMOrganization?>){
        mPortalsAdapter = PortalsRecyclerAdapter(
            requireContext(),
            portalList as ArrayList<ZCRMOrganization>,
            AppPreferenceManager.getPortal(requireContext())
        )

        binding.portalsRecyclerView.adapter = mPortalsAdapter

        mPortalsAdapter.apply {
            // With a stored portal, a tap asks for confirmation when online, or shows a network
            // alert that unselects the portal when it closes. With no stored portal, the choice
            // goes straight to changePortal.
            dataCallback = callBack@{ portal ->
                val ctx = this@SelectPortalFragment.context ?: return@callBack
                if (AppPreferenceManager.getPortal(ctx) != null) {
                    if (CommonUtils.isNetworkAvailable(ctx)) {
                        showPortalChangeConfirmationAlert(portal)
                    } else {
                        showNetworkAlert{
                            mPortalsAdapter.unSelectPortal(portal)
                        }
                    }
                } else {
                    changePortal(portal)
                }
            }
        }
        addItemDecorator()

        // After recreation the confirmation dialog is reopened before the adapter exists, so the
        // portal it refers to is marked selected here once the adapter is built.
        if (currentDialogName == "PORTAL_CONFIRMATION_DIALOG" && mViewModel.lastAccessedPortal != null) {
            mPortalsAdapter.selectPortal(mViewModel.lastAccessedPortal!!)
        }
    }

    /**
     * Adds a 2dp gap below list items and paints a rounded divider inside that gap.
     */
    private fun addItemDecorator() {
        binding.portalsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Divider color comes from the theme's settingsDividerColor, with a 1dp stroke.
            private val paint = Paint().apply {
                color = requireContext().getAttributeColor(R.attr.settingsDividerColor)
                strokeWidth = CommonUtils.dpToPx(1f).toFloat()
                style = Paint.Style.FILL_AND_STROKE
                isAntiAlias = true
            }
            // Fills the gap with the card background color so the gap matches the card behind the
            // divider.
            private val backgroundPaint = Paint().apply {
                color = context!!.getAttributeColor(R.attr.settingsCardBackgroundColor)
                strokeWidth = CommonUtils.dpToPx(1f).toFloat()
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
            }

            // No divider is drawn next to items of view type 0
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // A gap is added only when both this item and the next are of a non-zero view
                // type. For example, with a type-0 item at 0 and type-1 items at 1 to 3, positions
                // 1 and 2 get 2dp, position 0 gets none, and position 3 is the last item.
                val childPosition = parent.getChildAdapterPosition(view)
                if (childPosition == RecyclerView.NO_POSITION) return
                val viewType = parent.adapter!!.getItemViewType(childPosition)
                // An IndexOutOfBoundsException from the adapter when it asks for the position
                // after the last item is treated as "no gap".
                try {
                    val nextViewType = parent.adapter!!.getItemViewType(childPosition + 1)
                    if (viewType == 0 || nextViewType == 0) return
                } catch (ex: IndexOutOfBoundsException) {
                    return
                }
                outRect.bottom = CommonUtils.dpToPx(2)
            }

            // Runs the same view-type test as getItemOffsets so that drawing lands only in gaps
            // that were reserved.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

                if (parent.adapter != null && parent.adapter!!.itemCount > 0) {
                    val count = parent.childCount
                    for (i in 0 until count) {
                        val child = parent.getChildAt(i)
                        val childPos = parent.getChildAdapterPosition(child)
                        if (childPos != RecyclerView.NO_POSITION) {
                            var showDivider = true
                            val viewType = parent.adapter!!.getItemViewType(childPos)

                            // If the lookup fails, this default of 0 is never used, because the
                            // catch returns first.
                            var nextViewType = 0
                            try {
                                nextViewType = parent.adapter!!.getItemViewType(childPos + 1)
                            } catch (ex: IndexOutOfBoundsException) {
                                // Returns rather than continuing, so a failed lookup stops drawing
                                // for every remaining child in this pass.
                                return
                            }

                            if (viewType == 0 || nextViewType == 0) showDivider = false
                            if (showDivider) {
                                // Background strip inset 1dp on each side, covering the 2dp gap
                                // below the child.
                                c.drawRect(
                                    (child.left + CommonUtils.dpToPx(1f)).toFloat(),
                                    child.bottom.toFloat(),
                                    (child.right - CommonUtils.dpToPx(1f)).toFloat(),
                                    (child.bottom + CommonUtils.dpToPx(2f)).toFloat(),
                                    backgroundPaint
                                )
                                // Divider inset 20dp from the left and 16dp from the right, with a
                                // 2dp corner radius, drawn over the background strip.
                                c.drawRoundRect(
                                    (child.left + CommonUtils.dpToPx(20f)).toFloat(),
                                    child.bottom.toFloat(),
                                    (child.right - CommonUtils.dpToPx(16f)).toFloat(),
                                    (child.bottom + CommonUtils.dpToPx(2f)).toFloat(),
                                    (CommonUtils.dpToPx(2f)).toFloat(),
                                    (CommonUtils.dpToPx(2f)).toFloat(),
                                    paint
                                )
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Cancels the loading dialog and shows a non-cancelable message. OK removes the portal from
     * the list.
     */
    private fun portalValidationFailedAlert(portal: ZCRMOrganization) {
        currentDialogName = PORTAL_VALIDATION_FAILED_ALERT
        mLoadingAlertDialog.cancel()
        ZCRMAlertDialogBuilder(requireContext())
            .setMessage(R.string.selectPortalDeactivated)
            .setButton(AlertDialog.BUTTON_POSITIVE, R.string.zcrma_ok) {
                mPortalsAdapter.removePortal(portal)
                // The size counts the adapter's whole dataSet, which can hold more than
                // ZCRMOrganization items, as the filterIsInstance in switchPortalFailedAlert
                // shows. When it reaches 2, the multi-org flag is cleared and the host is finished
                // or the app is restarted.
                if (mPortalsAdapter.dataSet.size == 2) {
                    AppPreferenceManager.updateMultiOrgStatus(requireContext(),false)
                    if(activity != null){
                        when(activity){
                            is SelectPortalActivity -> activity?.finish()
                            is DashboardsActivity -> {
                                val requireApplication = requireActivity().application
                                // The safe cast gives null when the application is not
                                // ZohoCRMAnalytics, and the restart is then skipped.
                                val application = requireApplication.let { WeakReference(it as? ZohoCRMAnalytics) }
                                application.get()?.let { it.restartApplication() }
                            }
                        }
                    }
                }
            }
            .setCancelable(false)
            .setOnDismissListener{
                if (currentDialogName == PORTAL_CONFIRMATION_ALERT) {
                    currentDialogName = null
                }
            }.show()
    }

    /**
     * Shown when a switch fails with an unrecognized error code. OK drops the failed portal from
     * the list.
     */
    private fun switchPortalFailedAlert(portal: ZCRMOrganization) {
        currentDialogName = SWITCH_PORTAL_FAILED_ALERT
        ZCRMAlertDialogBuilder(requireContext())
            .setMessage(R.string.selectPortalDeactivated)
            .setButton(AlertDialog.BUTTON_POSITIVE, R.string.zcrma_ok) {

                mPortalsAdapter.removePortal(portal)
                val portals = mPortalsAdapter.dataSet.filterIsInstance<ZCRMOrganization>()
                val currentPortal = AppPreferenceManager.getPortal(requireContext())
                // Acts only when exactly one portal remains and one is stored. If that remaining
                // portal is the stored one, the screen is closed. Otherwise the app switches to
                // it. With two or more left, the user picks again.
                if (portals.size == 1 && currentPortal != null) {
                    // The portal's id is compared through toString() with the stored portal's id.
                    if (portals.first().id.toString() == currentPortal.id) {
                        listener?.onCloseClicked()
                    } else {
                        switchPortal(portals.first())
                    }
                }
            }
            .setOnDismissListener{
                if (currentDialogName == SWITCH_PORTAL_FAILED_ALERT) {
                    currentDialogName = null
                }
            }.show()
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    private fun updateAdapter(portalList: List<ZCRMOrganization>){
        mPortalsAdapter.updateDataSet(portalList)
        mPortalsAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        renderUI()
    }

    /**
     * Any exception while saving is logged as a non-fatal error, and super is still called.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // Records whether a listener existed so restoreState knows to take one from the
            // activity.
            outState.putBoolean("isListenerAttached", listener != null)
            outState.putParcelable(
                "PORTAL_RECYCLER_VIEW_STATE",
                binding.portalsRecyclerView.layoutManager?.onSaveInstanceState()
            )
            outState.putString("CURRENT_DIALOG", currentDialogName)
            outState.putBoolean("shouldShowLogout", shouldShowLogout)
        }catch (e:Exception){
            AppticsNonFatals.logNonFatal(e)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Precondition: when "isListenerAttached" is true, the hosting activity must implement
     * Listener, or the cast throws.
     */
    private fun restoreState(savedInstanceState: Bundle) {
        if (savedInstanceState.getBoolean("isListenerAttached", false)) listener = requireActivity() as Listener
        savedInstanceState.getParcelable<Parcelable>("PORTAL_RECYCLER_VIEW_STATE")?.let { state ->
            binding.portalsRecyclerView.layoutManager?.onRestoreInstanceState(state)
        }
        // A missing entry also resets currentDialogName to null. A non-null name reopens its
        // dialog before the adapter exists.
        savedInstanceState.getString("CURRENT_DIALOG").let {
            currentDialogName = it
            currentDialogName?.let { name -> restoreDialog(name) }
        }
    }

    /**
     * Reopens a dialog by its saved name. The first three cases require lastAccessedPortal, which
     * lives in the ViewModel and survives recreation.
     */
    private fun restoreDialog(dialogName: String) {
        when (dialogName) {
            PORTAL_VALIDATION_FAILED_ALERT -> portalValidationFailedAlert(mViewModel.lastAccessedPortal!!)
            SWITCH_PORTAL_FAILED_ALERT -> switchPortalFailedAlert(mViewModel.lastAccessedPortal!!)
            "PORTAL_CONFIRMATION_DIALOG" -> showPortalChangeConfirmationAlert(mViewModel.lastAccessedPortal!!)
            "LOADING_DIALOG", LOADING_ALERT -> mLoadingAlertDialog.show()
            // Reopened without an onClose callback, so closing it no longer unselects a portal.
            NETWORK_ALERT -> showNetworkAlert()
        }
    }

    /**
     * Removes any pending refresh so it cannot touch the binding after destruction, and dismisses
     * the loading dialog so it is not left showing.
     */
    override fun onDestroy() {
        runnable?.let { mHandler.removeCallbacks(it) }
        mLoadingAlertDialog.dismiss()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, then adds the logout menu only during first-time
        // selection.
        menu.clear()
        if (shouldShowLogout) {
            inflater.inflate(R.menu.select_portal_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Blocks further portal taps while logout proceeds. The return value claims every item
     * selection whenever logout is shown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (shouldShowLogout && item.itemId == R.id.logout) {
            if(::mPortalsAdapter.isInitialized){
                mPortalsAdapter.isClickable = false
            }
            listener?.onLogout()
        }
        return shouldShowLogout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The super call's return value is discarded, and binding.root is returned instead, so
        // binding must be usable once super returns.
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    /**
     * collectLatest cancels the handling of an older emission when a newer one arrives.
     * launchWhenCreated suspends collection while the lifecycle is below CREATED.
     */
    private fun handleObserver(){
        lifecycleScope.launchWhenCreated {
            mViewModel.portalsResponse.collectLatest { resource ->
                when(resource?.state){
                    State.SUCCESS -> {
                        binding.portalSwipeToRefresh.visibility = View.VISIBLE
                        binding.portalSwipeToRefresh.isRefreshing = false
                        if(isRefreshing){
                            isRefreshing = false
                        }

                        resource.data?.let {

                            // A detached fragment skips both the list update and the progress bar.
                            if (isDetached) {
                                return@let
                            } else {
                                binding.progressBar.visibility = View.GONE
                            }

                            // The first emission with data builds the adapter and immediately
                            // requests portals again with false. The success that follows goes
                            // through updateAdapter.
                            if (!::mPortalsAdapter.isInitialized) {
                                setUpAdapter(it)
                                if(CommonUtils.isNetworkAvailable(context)){
                                    mViewModel.getPortals(false)
                                } else if(mViewModel.portalsResponse.value == null){
                                    attachNoNetworkErrorView{
                                        mViewModel.getPortals(false)
                                    }
                                }
                            } else {
                                updateAdapter(it)
                            }
                        }

                    }

                    State.FAILED -> {
                        binding.portalSwipeToRefresh.visibility = View.VISIBLE
                        binding.portalSwipeToRefresh.isRefreshing = false

                        // Failures are logged and forwarded only when an exception is present.
                        resource?.errorState?.exception?.let{
                            AnalyticsLogger.logFailureOf(it)
                            listener?.onRequestFailed(it)
                        }
                    }

                    // While fetching, the progress bar replaces the swipe-refresh list.
                    State.FETCHING -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.portalSwipeToRefresh.visibility = View.GONE
                    }
                    else -> { }
                }

            }
        }

        // Observed with the activity as lifecycle owner, so this observer follows the activity's
        // lifecycle, not the fragment view's.
        mViewModel.switchPortalResponse.observe(requireActivity()) { resource ->
            when (resource.state) {
                State.SUCCESS -> {
                    mLoadingAlertDialog.cancel()
                    (resource.data as ZCRMOrganization?)?.let {
                        switchPortal(it)
                    }

                }

                State.FAILED -> {
                    mLoadingAlertDialog.cancel()
                    resource.errorState?.exception?.let {
                        // "API Request Failed" shows the offline view with a full reload. Token
                        // and initialization errors go to the listener. Any other code opens the
                        // switch-failure alert for the portal in resource.data.
                        when(it.code){
                            "API Request Failed" -> attachNoNetworkErrorView{ mViewModel.getPortals(true) }
                            "INVALID_TOKEN", "INITIALIZATION_ERROR" ->  listener?.onRequestFailed(it)
                             else ->  (resource.data as ZCRMOrganization?)?.let { portal -> switchPortalFailedAlert(portal) }
                        }
                    }
                }

                State.FETCHING -> {
                    ZCRMLogger.logInfo("Fetching portals data")
                }
                else -> { }
            }
        }
    }


    /**
     * The toolbar's navigation click goes back. Swipe refresh reloads the list when online, or
     * shows an offline alert.
     */
    private fun setListeners() {
        binding.toolBar.setNavigationOnClickListener{
            requireActivity().onBackPressed()
        }

        binding.portalSwipeToRefresh.setOnRefreshListener {
            if(CommonUtils.isNetworkAvailable(context)){
                // Debounces: a swipe within 200 ms of the previous one replaces the pending
                // refresh, so only one fetch runs.
                runnable?.let {
                    mHandler.removeCallbacks(it)
                }
                runnable = Runnable {
                    isRefreshing = true
                    binding.progressBar.visibility = View.VISIBLE
                    // The list is emptied before fetching, so the next SUCCESS refills it through
                    // updateAdapter.
                    if (::mPortalsAdapter.isInitialized) {
                        mPortalsAdapter.updateDataSet(emptyList())
                        mPortalsAdapter.notifyDataSetChanged()
                    }

                    binding.portalSwipeToRefresh.isRefreshing = false
                    mViewModel.getPortals(false)
                }
                runnable?.let { mHandler.postDelayed(it, 200) }
            } else{
                // Offline, the spinner is stopped at once and nothing is fetched.
                binding.portalSwipeToRefresh.isRefreshing = false
                context?.showAlert(com.zoho.crm.analyticslibrary.R.string.zcrma_no_network,R.string.zcrma_unable_to_connect_try_again_later)
            }
        }

    }

    /**
     * The options menu is enabled only when logout is shown. Toolbar setup below applies only
     * inside SelectPortalActivity.
     */
    private fun attachToolbar(){
        if (shouldShowLogout){

            setHasOptionsMenu(true)
        }
        binding.toolBarTitle.typeface = FontManager.getFont(requireContext(),FontManager.Style.SemiBold)

        if(requireActivity() is SelectPortalActivity){

            val activity = requireActivity() as SelectPortalActivity
            activity.setUpActionBar(binding.toolBar)
            // The up arrow appears only when logout is hidden, that is, when a portal is already
            // stored.
            activity.setDisplayHomeUpAsEnabled(!shouldShowLogout)
            // 48dp of start margin when logout is shown, otherwise 0.
            val marginStart = if(shouldShowLogout){
                48
            } else {
                0
            }
            (binding.toolBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(CommonUtils.dpToPx(marginStart), 0, 0, 0)

        }
    }


    /**
     * Cancels the loading dialog and sends the portal with the company details the ViewModel
     * holds.
     */
    private fun switchPortal(portal:ZCRMOrganization){
        mLoadingAlertDialog.cancel()
        val companyDetails = mViewModel.getCompanyDetails()
        listener?.onPortalSelected(portal,companyDetails?.info,companyDetails?.baseCurrency)
    }

    /**
     * lastAccessedPortal is stored so restoreDialog can reopen this alert for the same portal
     * after recreation.
     */
    private fun showPortalChangeConfirmationAlert(portal:ZCRMOrganization) {
        mViewModel.lastAccessedPortal = portal
        currentDialogName = "PORTAL_CONFIRMATION_DIALOG"
        ZCRMAlertDialogBuilder(requireContext())
            .setTitle(R.string.selectPortalAlert)
            .setButton(
                AlertDialog.BUTTON_POSITIVE, R.string.yes
            ) {
                context?.let {
                    // Connectivity is checked again because the network may drop while the dialog
                    // is open.
                    if (CommonUtils.isNetworkAvailable(it)) {
                        com.zoho.apptics.analytics.AppticsEvents.addEvent("ORG_SWITCHED-PORTALS_PAGE")
                        changePortal(portal)
                    } else {
                        showNetworkAlert{
                            mPortalsAdapter.unSelectPortal(portal)
                        }
                    }
                }
            }
            .setButton(
                AlertDialog.BUTTON_NEGATIVE, R.string.no
            ) {
                mPortalsAdapter.unSelectPortal(portal)

            }.setOnDismissListener{
                mPortalsAdapter.unSelectPortal(portal)
                if (currentDialogName == "PORTAL_CONFIRMATION_DIALOG") {
                    currentDialogName = null
                }
            }.show()
    }

    /**
     * Does nothing when no activity is attached. onClose runs on every dismiss.
     */
    private fun showNetworkAlert(onClose:(()-> Unit)? = null) {
        activity?.let { safeActivity ->
            currentDialogName = NETWORK_ALERT
            ZCRMAlertDialogBuilder(safeActivity)
                .setTitle(com.zoho.crm.analyticslibrary.R.string.zcrma_no_network)
                .setMessage(R.string.zcrma_unable_to_connect_try_again_later)
                .setButton(AlertDialog.BUTTON_POSITIVE, R.string.zcrma_ok)
                .setOnDismissListener{
                    if (currentDialogName == NETWORK_ALERT) {
                        currentDialogName = null
                    }
                    onClose?.invoke()
                }.show()
        }
    }

    /**
     * With a stored portal, a switch request is sent and its outcome arrives through
     * switchPortalResponse. Without one, the choice goes directly to the listener, which must be
     * non-null.
     */
    private fun changePortal(portal:ZCRMOrganization){
        if (AppPreferenceManager.getPortal(getApplicationContext()) != null) {
            mLoadingAlertDialog.show()
            currentDialogName = "LOADING_DIALOG"
            mViewModel.switchPortals(requireContext(), portal)
        } else {
            val companyDetails = mViewModel.getCompanyDetails()
            listener!!.onPortalSelected(portal, companyDetails?.info, companyDetails?.baseCurrency)
        }
    }

    /**
     * Inside SelectPortalActivity, the status and navigation bars take the settings background
     * color.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is SelectPortalActivity) {
            val window = activity?.window
            window?.let {
                it.statusBarColor = getAttributeColor(R.attr.settingsBGColor)
                it.navigationBarColor = getAttributeColor(R.attr.settingsBGColor)
            }
        }
    }


    /**
     * Replaces dataContainer's content with an error view. Its retry restores the list and the
     * network prompt and then runs onRefresh only when online, and otherwise shows a toast. Does
     * nothing when detached.
     */
    private fun attachNoNetworkErrorView(onRefresh: () -> Unit) {
        context?.let { localContext ->
            binding.progressBar.visibility = View.GONE
            val mNoNetworkErrorView = NetworkErrorView(context = localContext.getContextThemeWrapper()) {
                if (CommonUtils.isNetworkAvailable(context)) {
                    binding.dataContainer.removeAllAndAddView(binding.portalSwipeToRefresh)
                    setNetworkPromptViewTo(binding.networkBarContainer)
                    onRefresh.invoke()
                } else {
                    Toast.makeText(
                        localContext,
                        getString(com.zoho.crm.analyticslibrary.R.string.zcrma_no_network) + " " + getString(
                            R.string.zcrma_unable_to_connect_try_again_later
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Takes the root's background so the error view blends with the screen.
            mNoNetworkErrorView.background = binding.root.background
            binding.dataContainer.removeAllAndAddView(mNoNetworkErrorView)
        }
    }

    /**
     * The dialog cannot be cancelled by the user. Only the code's own cancel() calls fire the
     * cancel listener that clears LOADING_ALERT, and dismiss() leaves the name unchanged.
     */
    private fun getLoadingDialog() = ZCRMAlertDialogBuilder(requireContext())
        .setLoadingLayout()
        .setCancelable(false)
        .setOnCancelListener{
            if (currentDialogName == LOADING_ALERT) {
                currentDialogName = null
            }
        }
        .create().apply {
            // Showing the dialog, including a reopen from restoreDialog, records LOADING_ALERT as
            // the current dialog.
            setOnShowListener {
                currentDialogName = LOADING_ALERT
            }
        }

    /**
     * Dialog names stored in currentDialogName. "PORTAL_CONFIRMATION_DIALOG" and "LOADING_DIALOG"
     * are written as literals elsewhere in the class.
     */
    companion object{
        private const val  SWITCH_PORTAL_FAILED_ALERT = "SWITCH_PORTAL_FAILED_ALERT"
        private const val PORTAL_CONFIRMATION_ALERT = "PORTAL_CONFIRMATION_ALERT"
        private const val PORTAL_VALIDATION_FAILED_ALERT = "PORTAL_VALIDATION_FAILED_ALERT"
        private const val LOADING_ALERT = "LOADING_ALERT"
        private const val NETWORK_ALERT = "NETWORK_ALERT"


    }
}
