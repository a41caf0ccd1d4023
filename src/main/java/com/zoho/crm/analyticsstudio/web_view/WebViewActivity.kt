/*
 * Shows one web page in an in-app screen, opened with a URL and a title passed as intent extras.
 * onCreate colours the system bars from theme attributes, copies the extras into the view model
 * and configures the web view. It then installs a client that lets only https navigations through
 * and hands the URL to the IAM SDK's web session call for the signed-in user. The client shows a
 * progress bar until the first page finishes, then reveals the container and loads the URL once
 * more; isLoaded limits that to a single time.
 */
package com.zoho.crm.analyticsstudio.web_view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProvider

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.crm.analytics.utils.presentation.getAttributeColor
import com.zoho.crm.analytics.utils.presentation.getAttributeValue
import com.zoho.crm.analyticsstudio.ResourceIds
import com.zoho.crm.analyticsstudio.common.ErrorState
import com.zoho.crm.analyticsstudio.databinding.ActivityWebviewBinding
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger
import com.zoho.crm.analyticsstudio.theme.ThemeManager
import com.zoho.crm.analyticsstudio.view.base.ZCRMAnalyticsBaseActivity
import com.zoho.crm.sdk.android.exception.ZCRMException

class WebViewActivity : ZCRMAnalyticsBaseActivity<WebViewViewModel, ActivityWebviewBinding>() {

    /**
     * Night-mode state captured in onCreate; onResume compares it with the current setting.
     */
    private var isNightMode: Boolean = false

    /**
     * Inflates with the activity's own layoutInflater; the inflater and container arguments are
     * not used.
     */
    override fun getViewBinding(inflater: LayoutInflater?, container: ViewGroup?): ActivityWebviewBinding =
        ActivityWebviewBinding.inflate(layoutInflater)

    override fun getViewModel(): WebViewViewModel =
        ViewModelProvider(this).get(WebViewViewModel::class.java)

    private fun setActivityStatusAndNavBarColor(statusBarColor: Int, navBarColor: Int) {
        window?.statusBarColor = statusBarColor
        window?.navigationBarColor = navBarColor
        // The status-bar text colour attribute alone decides the flags, and the result replaces
        // the whole systemUiVisibility. A value of 0 sets the light status and navigation bar
        // flags, 1 keeps the current flags minus the light status bar flag, and any other value
        // clears every flag.
        getAttributeValue(ResourceIds.attr.statusBarTextColor).also { id ->
            var flags = when (id) {
                0 -> View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                1 -> window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                else -> 0
            }
            window?.decorView?.systemUiVisibility = flags
        }
    }

    private fun setToolBar() {
        binding.toolBarTitle.text = mViewModel.name
        binding.toolBar.setNavigationOnClickListener { finish() }
    }

    private fun setWebClient() {
        binding.webView.webViewClient = object : WebViewClient() {

            // Only https links are loaded inside the web view
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request or any scheme other than https returns true, which cancels the
                // navigation; an http URL, for example, is simply dropped.
                return if (request?.url?.toString()?.startsWith("https://") == true)
                    false
                else true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (!isLoaded)
                    binding.progressBar.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs once: the first finished page hides the progress bar, shows the container
                // and loads the same URL again. isLoaded is set right after, so the callbacks of
                // that second load skip both this block and the progress bar in onPageStarted.
                if (url != null && !isLoaded) {
                    binding.progressBar.visibility = View.GONE
                    binding.webViewContainer.visibility = View.VISIBLE
                    view?.loadUrl(url)
                    isLoaded = true
                }
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * Shared by onPageStarted and onPageFinished; false until the first page finishes.
     */
    var isLoaded = false

    override fun finish() {
        super.finish()
        overridePendingTransition(
            com.zoho.crm.analyticslibrary.ResourceIds.anim.slide_in_from_left,
            com.zoho.crm.analyticslibrary.ResourceIds.anim.slide_out_to_right
        )
    }

    override fun handleError(errorState: ErrorState) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recorded first so onResume can detect a theme change made while this screen was away.
        isNightMode = ThemeManager.isNightMode(applicationContext)

        setActivityStatusAndNavBarColor(
            getAttributeColor(ResourceIds.attr.homeStatusBarColor),
            getAttributeColor(ResourceIds.attr.homeNavigationBarColor)
        )

        setContentView(binding.root)

        // Missing extras fall back to empty strings. The name must be set before setToolBar reads
        // it, and the URL before the web session call.
        mViewModel.url = intent.getStringExtra("WEB_URL") ?: ""

        mViewModel.name = intent.getStringExtra("WEB_URL_NAME") ?: ""

        binding.webView.settings.apply {
            // JavaScript and DOM storage are enabled for the page; file and content URLs and mixed
            // http content are refused, and Safe Browsing is on.
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            safeBrowsingEnabled = true
        }

        setWebClient()
        setToolBar()

        // When no user is signed in, no token request is made.
        IAMOAuth2SDK.getInstance(this).currentUser?.let { user ->
            IAMOAuth2SDK.getInstance(this)
                .loadWebSession(mViewModel.url, user, object : IAMTokenCallback() {
                    override fun onTokenFetchComplete(iamToken: IAMToken?) {
                        AnalyticsLogger.logInfo("Token fetch succeed")
                    }

                    override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
                        // Only invalid_external_url falls back to loading the URL directly,
                        // without the session. Every failure, including that one, is logged.
                        if (errorCode == IAMErrorCodes.invalid_external_url) {
                            binding.webView.loadUrl(mViewModel.url)
                        }
                        AnalyticsLogger.logFailureOf(ZCRMException("IAM_Token_Fetch_Failed", "IAM_Token_Fetch_Failed"))
                    }

                    override fun onTokenFetchInitiated() {
                        AnalyticsLogger.logInfo("Token fetching")
                    }
                }, binding.webView)
        }
    }

    override fun onResume() {
        super.onResume()
        // recreate() reruns onCreate, so the bar colours and isNightMode are read again under the
        // new theme.
        if (isNightMode != ThemeManager.isNightMode(applicationContext))
            recreate()
    }


}
