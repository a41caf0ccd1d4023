/*
 * Hosts a SelectPortalFragment in which the user picks a CRM portal, then stores that choice
 * through AppPreferenceManager. The fragment reports back through its Listener callbacks:
 * onPortalSelected, onRequestFailed, onLogout and onCloseClicked. On the first selection, when no
 * portal is stored yet, the activity returns RESULT_OK to its caller. When a stored portal is
 * being replaced, it clears org, language and cached data, writes new org details and relaunches
 * DashboardsActivity in a fresh task. Some request failures swap the fragment for a full-screen
 * error view that offers logout.
 */
package com.zoho.crm.analyticsstudio.view.portal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.apptics.crash.AppticsNonFatals
import com.zoho.crm.analytics.utils.domain.CurrencyFormatter
import com.zoho.crm.analyticslibrary.data.Languages
import com.zoho.crm.analyticsstudio.R
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.common.getEnvironmentString
import com.zoho.crm.analyticsstudio.common.showSessionExpiredAlertAndLogout
import com.zoho.crm.analyticsstudio.controller.ZCRMAnalyticsSDKManager
import com.zoho.crm.analyticsstudio.databinding.LayoutSelectPortalBinding
import com.zoho.crm.analyticsstudio.exception.ZCRMInvalidApplicationContextException
import com.zoho.crm.analyticsstudio.extensions.logout
import com.zoho.crm.analyticsstudio.extensions.restartApplication
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager
import com.zoho.crm.analyticsstudio.repo.preference.OrgDetails
import com.zoho.crm.analyticsstudio.repo.preference.PortalDetails
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoCRMAccountView
import com.zoho.crm.analyticsstudio.uiComponents.errorviews.NoPermissionView
import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseViewModel
import com.zoho.crm.analyticsstudio.view.login.LoginActivity
import com.zoho.crm.analyticsstudio.zia.commons.runOnMain
import com.zoho.crm.sdk.android.crud.ZCRMCurrency
import com.zoho.crm.sdk.android.crud.ZCRMOrganization
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.setup.metadata.ZCRMCompanyInfo
import java.lang.ref.WeakReference
import java.util.Currency
import org.json.JSONObject

/**
 * Acts as the fragment's listener, because it passes itself into the SelectPortalFragment
 * constructor.
 */
class SelectPortalActivity :
    ZCRMAnalyticsBaseActivity<ZCRMAnalyticsBaseViewModel, LayoutSelectPortalBinding>(),
    SelectPortalFragment.Listener {

    /**
     * Set in onCreate through attachSelectPortalFragment. onRequestFailed removes it, so it must
     * be initialized before any failure callback arrives.
     */
    private lateinit var selectPortalFragment: SelectPortalFragment

    /**
     * Both parameters are ignored, and the binding is inflated with the activity's own
     * layoutInflater and no parent.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?) =
        LayoutSelectPortalBinding.inflate(layoutInflater)

    override fun getViewModel() = ViewModelProvider(this)[ZCRMAnalyticsBaseViewModel::class.java]

    /**
     * After a configuration change, the FragmentManager restores the fragment under its class-name
     * tag. Looking it up first reuses that instance instead of adding a second copy to the
     * container.
     */
    private fun attachSelectPortalFragment() {
        if (!::selectPortalFragment.isInitialized) {
            supportFragmentManager.findFragmentByTag(SelectPortalFragment::class.java.simpleName)
                ?.let { selectPortalFragment = it as SelectPortalFragment }
                ?: run {
                    // Passes this activity to the fragment so that its callbacks reach the
                    // Listener methods below.
                    selectPortalFragment = SelectPortalFragment(this)
                    supportFragmentManager.beginTransaction()
                        .add(
                            binding.fragmentContainer.id,
                            selectPortalFragment,
                            SelectPortalFragment::class.java.simpleName
                        )
                        .commit()
                }
        }
    }

    /**
     * Builds a SwipeRefreshLayout with a generated view id and match-parent ConstraintLayout
     * params. This method does not add it to any parent.
     */
    private fun initSwipeRefreshView(): SwipeRefreshLayout {
        return SwipeRefreshLayout(this).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding's fragment container must be in the view hierarchy before the add
        // transaction executes.
        setContentView(binding.root)
        attachSelectPortalFragment()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the slide-to-left exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_to_left)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Back is ignored until a portal is stored, so the user cannot leave this screen on first
        // launch without choosing one.
        AppPreferenceManager.getPortal(this)?.let { super.onBackPressed() }
    }

    override fun handleError(errorState: ErrorState) {
    }

    override fun onRequestFailed(exception: ZCRMException) {
        // Only these four codes are handled; any other failure code leaves the screen unchanged.
        when (exception.code) {
            "NO_PERMISSION" -> {
                // Removes the portal list before the error view is added, so the error view is the
                // only content over the root.
                supportFragmentManager.beginTransaction()
                    .remove(selectPortalFragment)
                    .commit()
                val noPermissionView = NoPermissionView(this, false).apply {
                    id = View.generateViewId()
                    layoutParams = FrameLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    // On success, isUserLoggingOut is reset and LoginActivity is started. On
                    // failure, the flag is reset and a toast is posted through runOnMain, because
                    // the toast needs the activity context on the UI side.
                    onLogout = {
                        logoutAndRemoveUser(onSuccess = {
                            isUserLoggingOut = false
                            Intent(applicationContext, LoginActivity::class.java).also {
                                // NEW_TASK is required when starting from the application context.
                                // CLEAR_TASK drops the existing back stack so that Back cannot
                                // return here.
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextCompat.startActivity(applicationContext, it, null)
                            }
                        }, onFailed = {
                            isUserLoggingOut = false
                            runOnMain {
                                Toast.makeText(
                                    this@SelectPortalActivity,
                                    getString(R.string.logoutFailedMsg),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                    }
                }
                binding.root.addView(noPermissionView)
                notifyFullScreenView()
            }
            "NO_CRM_ACCOUNT" -> {
                supportFragmentManager.beginTransaction()
                    .remove(selectPortalFragment)
                    .commit()
                // Follows the same removal, logout and relaunch flow as the NO_PERMISSION branch,
                // using a different error view.
                val noCRMAccountView = NoCRMAccountView(this).apply {
                    id = View.generateViewId()
                    layoutParams = FrameLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    onLogout = {
                        logoutAndRemoveUser(onSuccess = {
                            isUserLoggingOut = false
                            Intent(applicationContext, LoginActivity::class.java).also {
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ContextCompat.startActivity(applicationContext, it, null)
                            }
                        }, onFailed = {
                            isUserLoggingOut = false
                            runOnMain {
                                Toast.makeText(
                                    this@SelectPortalActivity,
                                    getString(R.string.logoutFailedMsg),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                    }
                }
                binding.root.addView(noCRMAccountView)
                notifyFullScreenView()
            }
            "INVALID_TOKEN" -> {
                showSessionExpiredAlertAndLogout()
            }
            "INITIALIZATION_ERROR" -> {
                // If the application is not a ZohoCRMAnalytics, the cast yields null, get()
                // returns null and no restart happens.
                val application = WeakReference(application as? ZohoCRMAnalytics)
                application.get()?.let {
                    it.restartApplication()
                }
            }
        }
    }

    override fun onLogout() {
        // Logout needs the app's own Application subclass. Any other type is reported as a
        // non-fatal, tagged with the method name, and no logout takes place.
        val analyticsApplication = application as? ZohoCRMAnalytics
        if (analyticsApplication != null) {
            // Once logout completes, the zoom-out exit animation is applied with no enter
            // animation.
            analyticsApplication.logout(onCompleted = {
                overridePendingTransition(
                    0, R.anim.zoom_out
                )
            })
        } else {
            val zcrmInvalidApplicationException =
                ZCRMInvalidApplicationContextException()
            val properties = JSONObject().apply {
                put("method", "onLogout()")
            }
            AppticsNonFatals.logNonFatalWithProperties(
                zcrmInvalidApplicationException, properties
            )
        }
    }

    override fun onCloseClicked() {
        super.onCloseClicked()
    }

    override fun onPortalSelected(portal: ZCRMOrganization, companyInfo: ZCRMCompanyInfo?, baseCurrency: ZCRMCurrency?) {
        // The stored portal decides the path. With none stored, this is a first selection and the
        // result goes back to the caller; with one stored, this is a switch and the app relaunches
        // into dashboards.
        when (AppPreferenceManager.getPortal(this@SelectPortalActivity)) {
            null -> {
                val resultIntent = Intent()
                // The caller receives the chosen portal's id under the "portal_id" extra.
                resultIntent.putExtra("portal_id", portal.id)
                // The fifth argument reads the stored portal before it is overwritten. In this
                // branch it is null, because that same lookup just returned null.
                AppPreferenceManager.setPortal(
                    this@SelectPortalActivity,
                    PortalDetails(
                        portal.name,
                        portal.id.toString(),
                        portal.apiUrl,
                        portal.type,
                        AppPreferenceManager.getPortal(this)?.id,
                        getEnvironmentString(this, portal.type),
                        true,
                        portal.domainName
                    )
                )
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
            else -> {
                // Here the fifth argument is the id of the portal being replaced, because it is
                // read before setPortal stores the new one.
                AppPreferenceManager.setPortal(
                    this@SelectPortalActivity,
                    PortalDetails(
                        portal.name,
                        portal.id.toString(),
                        portal.apiUrl,
                        portal.type,
                        AppPreferenceManager.getPortal(this)?.id,
                        getEnvironmentString(this, portal.type),
                        true,
                        portal.domainName
                    )
                )
                // The clears must run before updateOrgDetails; otherwise the fresh org details
                // would be wiped. If companyInfo is null, org details stay cleared.
                AppPreferenceManager.clearOrg(this@SelectPortalActivity)
                AppPreferenceManager.clearLanguage(this)
                companyInfo?.let {
                    updateOrgDetails(applicationContext, companyInfo, baseCurrency)
                }
                // Clears SDK caches and the module-info table so no data from the previous portal
                // survives into the new session.
                ZCRMAnalyticsSDKManager.clearAllCache(applicationContext)
                ZohoCRMAnalytics.RoomDBHelper.getInstance(applicationContext).moduleInfoDao()
                    .clearData()

                // A fresh task is started and this activity finishes, so Back from the dashboards
                // cannot return to the old portal's screens.
                Intent(applicationContext, DashboardsActivity::class.java).also {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ContextCompat.startActivity(applicationContext, it, null)
                }
                overridePendingTransition(
                    com.zoho.crm.analyticslibrary.R.anim.slide_in_from_right,
                    com.zoho.crm.analyticslibrary.R.anim.slide_out_to_left
                )
                finish()
            }
        }
    }

    private fun updateOrgDetails(context: Context, companyInfo: ZCRMCompanyInfo, baseCurrency: ZCRMCurrency?) {
        // Requires a non-null currencyLocale; a null value throws here. An unsupported short code
        // falls back to Languages.EnglishUS.
        val shortCode = companyInfo.currencyLocale!!
        val locale: Languages = if (Languages.isLanguageSupported(shortCode)) {
            Languages.getLanguageOf(shortCode)
        } else {
            Languages.EnglishUS
        }

        val numeralSystem = baseCurrency?.format?.numeralSystem
        // Only the INDIAN numeral system selects INDIAN grouping. A null baseCurrency, format or
        // numeral system gives INTERNATIONAL.
        val formatType = if (numeralSystem == ZCRMCurrency.Format.NumeralSystem.INDIAN) {
            CurrencyFormatter.FormatType.INDIAN
        } else {
            CurrencyFormatter.FormatType.INTERNATIONAL
        }
        // Without a base currency, the currency of the chosen locale stands in for the currency
        // code.
        val currencyCode = baseCurrency?.isoCode
            ?: runCatching { Currency.getInstance(locale.locale).currencyCode }.getOrNull()
            ?: locale.locale.isO3Language
        // Must be non-null, because it is force-unwrapped when OrgDetails is built.
        val currencySymbol = companyInfo.currencySymbol
        // Takes the first character of each separator string and falls back to '.' and ',' when
        // any link in the chain is null. An empty string makes first() throw.
        val decPoint = baseCurrency?.format?.decimalSeparator?.toCharArray()?.first() ?: '.'
        val thousandSeparator = baseCurrency?.format?.thousandSeparator?.toCharArray()?.first() ?: ','
        // Decimal places default to 2 when the base currency or its format is missing.
        val precision = baseCurrency?.format?.decimalPlaces ?: 2
        AppPreferenceManager.setOrgDetails(context, OrgDetails(currencyCode, locale, currencySymbol!!, decPoint, thousandSeparator, precision, formatType))
    }

    /**
     * A no-op while no action bar has been set, because supportActionBar is then null.
     */
    internal fun setDisplayHomeUpAsEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /**
     * Installs the toolbar as the action bar with its title hidden. After this call,
     * setDisplayHomeUpAsEnabled has a bar to act on.
     */
    internal fun setUpActionBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
