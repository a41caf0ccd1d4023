/*
 * Runs the main screen. It checks sign-in, may initialize the CRM SDK first, then initializes the
 * analytics library and replaces a progress bar with the library's fragment or with an error,
 * no-network or free-edition view. All views are built in code through lazy delegates and arranged
 * with ConstraintSet. The custom app bar holds the title, a settings icon showing the user's photo
 * and, outside sandbox portals, a Zia icon. Library events reach the activity through small Lambda
 * subclasses registered as listeners. A shared last-click timestamp in CommonDataInteractor
 * debounces the icon clicks and record opens, and the retryPending and active flags decide whether
 * the user photo is fetched again when the network returns.
 */
package com.zoho.crm.analyticsstudio.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsInitException;
import com.zoho.crm.analyticslibrary.client.exceptions.ZIAInitStatus;
import com.zoho.crm.analyticslibrary.client.zia.ZIAInitCallback;
import com.zoho.crm.analyticsstudio.AppCallback;
import com.zoho.crm.analyticsstudio.FrameworkInitCallback;
import com.zoho.crm.analyticsstudio.R;
import com.zoho.crm.analyticsstudio.common.UIUtilitiesKt;
import com.zoho.crm.analyticsstudio.common.UtilsKt;
import com.zoho.crm.analyticsstudio.controller.AnalyticsController;
import com.zoho.crm.analyticsstudio.controller.AnalyticsLibraryManager;
import com.zoho.crm.analyticsstudio.controller.CRMSDKException;
import com.zoho.crm.analyticsstudio.controller.CRMSDKManager;
import com.zoho.crm.analyticsstudio.controller.SDKInitCompletionTask;
import com.zoho.crm.analyticsstudio.data.CommonDataInteractor;
import com.zoho.crm.analyticsstudio.data.CommonUtils;
import com.zoho.crm.analyticsstudio.data.ExtensionsKt;
import com.zoho.crm.analyticsstudio.logger.AnalyticsLogger;
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.PhotoCallBack;
import com.zoho.crm.analyticsstudio.repo.database.photoProvider.ZCRMUserPhotoProvider;
import com.zoho.crm.analyticsstudio.repo.preference.AppPreferenceManager;
import com.zoho.crm.analyticsstudio.repo.preference.PortalDetails;
import com.zoho.crm.analyticsstudio.theme.Themes;
import com.zoho.crm.analyticsstudio.uiComponents.utility.ChartProgressBar;
import com.zoho.crm.analyticsstudio.view.base.BaseActivity;
import com.zoho.crm.analyticsstudio.view.portal.SelectPortalActivity;
import com.zoho.crm.analyticsstudio.view.settings.Settings;
import com.zoho.crm.analyticsstudio.zia.activity.ZiaActivity;
import com.zoho.crm.sdk.android.api.handler.ResponseCallback;
import com.zoho.crm.sdk.android.common.CommonUtil;
import com.zoho.crm.sdk.android.exception.ZCRMException;
import com.zoho.crm.sdk.android.setup.metadata.ZCRMOrg;
import com.zoho.crm.sdk.android.setup.users.ZCRMUser;
import com.zoho.zanalytics.ShakeForFeedback;
import com.zoho.zanalytics.ZAnalytics;

import java.lang.ref.WeakReference;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Main screen: hosts the analytics fragment, the custom app bar and the search button.
 */
public final class MainActivity extends BaseActivity {

    /**
     * Each view sits behind a Kotlin Lazy, so it is built on the first call to its getter and not
     * in the constructor. The factories call getApplicationContext, which needs the activity's
     * base context, and Android attaches that only after construction. Each Lazy builds its view
     * once and returns the same instance afterwards, so every getter call refers to one shared
     * view.
     */
    private final Lazy parentLayout$delegate;
    private final Lazy fragmentLayout$delegate;
    private final Lazy searchIcon$delegate;
    private final Lazy customAppBar$delegate;
    private final Lazy settingsIcon$delegate;
    private final Lazy ziaIcon$delegate;
    private final Lazy progressBar$delegate;
    /**
     * Set true at construction and false only in onDestroy. PhotoCallback checks it, so a photo
     * that arrives after the activity is destroyed is not loaded into its views.
     */
    private boolean active;
    // True once the profile photo has been loaded; while false the user is fetched again when the network returns.
    private boolean retryPending;

    /**
     * Only registers the view factories. None of them runs here.
     */
    public MainActivity() {
        parentLayout$delegate = LazyKt.lazy(new Function0<ConstraintLayout>() {
            @Override
            public ConstraintLayout invoke() {
                return createParentLayout();
            }
        });
        // Uses the same factory as the parent layout, but this delegate holds its own instance.
        // The fragment container is therefore a separate ConstraintLayout with its own generated
        // id, placed inside the parent by setupLayout.
        fragmentLayout$delegate = LazyKt.lazy(new Function0<ConstraintLayout>() {
            @Override
            public ConstraintLayout invoke() {
                return createParentLayout();
            }
        });
        searchIcon$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public ImageView invoke() {
                return createSearchIcon();
            }
        });
        customAppBar$delegate = LazyKt.lazy(new Function0<View>() {
            @Override
            public View invoke() {
                return createAppBarView();
            }
        });
        settingsIcon$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public ImageView invoke() {
                return createSettingsIcon();
            }
        });
        ziaIcon$delegate = LazyKt.lazy(new Function0<ImageView>() {
            @Override
            public ImageView invoke() {
                return createZiaIcon();
            }
        });
        progressBar$delegate = LazyKt.lazy(new Function0<ChartProgressBar>() {
            @Override
            public ChartProgressBar invoke() {
                return createProgressBar();
            }
        });
        active = true;
    }

    /**
     * Builds the loading indicator shown while the analytics library initializes. setupLayout adds
     * it and swapToAnalyticsFragment removes it. The generated id is needed because ConstraintSet
     * refers to children by id.
     */
    private final ChartProgressBar createProgressBar() {
        Context applicationContext = getApplicationContext();
        ChartProgressBar progressBar = new ChartProgressBar(applicationContext);
        progressBar.setId(View.generateViewId());
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(CommonUtils.Companion.dpToPx(35), CommonUtils.Companion.dpToPx(35));
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    /**
     * The search button is 50 dp square, larger than the 35 dp app bar icons. Its elevation places
     * it above siblings with lower elevation, such as the fragment container that setupLayout adds
     * after it.
     */
    private final ImageView createSearchIcon() {
        ImageView searchIcon = new ImageView(getApplicationContext());
        searchIcon.setId(View.generateViewId());
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(CommonUtils.Companion.dpToPx(50), CommonUtils.Companion.dpToPx(50));
        searchIcon.setLayoutParams(layoutParams);
        searchIcon.setElevation(20f);
        return searchIcon;
    }

    /**
     * Created bare. createAppBarView gives it the profile image, a ripple background and its click
     * handler, and applyTheme does not change it.
     */
    private final ImageView createSettingsIcon() {
        ImageView settingsIcon = new ImageView(getApplicationContext());
        settingsIcon.setId(View.generateViewId());
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(CommonUtils.Companion.dpToPx(35), CommonUtils.Companion.dpToPx(35));
        settingsIcon.setLayoutParams(layoutParams);
        return settingsIcon;
    }

    /**
     * Does nothing when CommonUtils reports Zia as unsupported. It is called after the analytics
     * library initializes successfully, and again from onNetworkAvailable while the library
     * reports YET_TO_INITIALIZE, so a start that was skipped can be retried later.
     */
    private final void initZia() {
        if (CommonUtils.Companion.isZiaSupported(this)) {
            AnalyticsLogger.Companion.logDebug("InitZia");
            AnalyticsLibraryManager.Companion.getInstance(this).initZia(new ZIAInitCallback() {
                @Override
                public void a() {
                    AnalyticsLogger.Companion.logDebug("InitZia success");
                }
            });
        }
    }

    /**
     * Its image, tint and circular background come from applyTheme. createAppBarView adds it to
     * the app bar only for non-sandbox portals, but applyTheme styles it in every case.
     */
    private final ImageView createZiaIcon() {
        ImageView ziaIcon = new ImageView(getApplicationContext());
        ziaIcon.setId(View.generateViewId());
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(CommonUtils.Companion.dpToPx(35), CommonUtils.Companion.dpToPx(35));
        ziaIcon.setLayoutParams(layoutParams);
        return ziaIcon;
    }

    /**
     * Reached through RecordPageAction when the analytics library reports a record click. It
     * fetches the organization first, because the fallback portal name comes from it, and then
     * opens the record's web URL with a VIEW intent.
     */
    private final void openRecordPage(final String moduleName, final long recordId) {
        AnalyticsController.Companion.getInstance().getOrganization(true, new ResponseCallback<ZCRMOrg>() {
            @Override
            public void b(ZCRMOrg responseObject) {
                String baseUrl = AnalyticsLibraryManager.Companion.getInstance(MainActivity.this).getBaseUrl();
                AnalyticsLogger.Companion.logInfo("intentToRecordPage on module " + moduleName);
                // A click passes when none has been recorded or when more than 500 ms have
                // elapsed. The timestamp is updated below whether or not the page opens. With taps
                // at 1000, 1400 and 1800 ms, only the first opens, because each rejected tap
                // restarts the window.
                if (CommonDataInteractor.Companion.getLastClickTime() == 0L
                        || SystemClock.elapsedRealtime() - CommonDataInteractor.Companion.getLastClickTime() > 500L) {
                    PortalDetails portalDetails = AppPreferenceManager.Companion.getPortalDetails(MainActivity.this);
                    String portalName;
                    // The saved portal name is used when present. With no saved details or no
                    // name, the name becomes "org" followed by the value the organization object
                    // returns.
                    if (portalDetails == null || (portalName = portalDetails.getPortalName()) == null) {
                        portalName = "org" + responseObject.e();
                    }
                    // Events, Tasks and Calls are opened under the Activities tab
                    String orgUrl = !"Events".equals(moduleName) && !"Tasks".equals(moduleName) && !"Calls".equals(moduleName)
                            ? baseUrl + "/crm/" + portalName + "/tab/" + moduleName + "/" + recordId
                            : baseUrl + "/crm/" + portalName + "/tab/Activities/" + recordId + "?sub_module=" + moduleName;
                    // With portal acme and record 42, Leads gives baseUrl +
                    // "/crm/acme/tab/Leads/42" and Calls gives baseUrl +
                    // "/crm/acme/tab/Activities/42?sub_module=Calls".
                    Intent crmIntent = new Intent("android.intent.action.VIEW");
                    crmIntent.setFlags(268435456);
                    crmIntent.setData(Uri.parse(orgUrl));
                    // The intent is started from the application context, not the activity. The
                    // URL goes to whichever app resolves the VIEW action for it.
                    ContextCompat.startActivity(MainActivity.this.getApplicationContext(), crmIntent, null);
                }

                CommonDataInteractor.Companion.setLastClickTime(SystemClock.elapsedRealtime());
            }

            // If the organization fetch fails, the user sees a short toast and nothing opens. The
            // click timestamp is not updated on this path.
            @Override
            public void a(ZCRMException exception) {
                Toast.makeText(MainActivity.this.getApplicationContext(),
                        MainActivity.this.getString(R.string.somethingWentWrong), 0).show();
            }

        });
    }

    /**
     * Runs once the user is signed in, either straight from onCreate or after the CRM SDK
     * initializes. It starts the library, sets up shake feedback, installs the custom app bar, and
     * wires up search and two more library listeners. getCustomAppBar builds the app bar on
     * whichever call comes first, here or in applyTheme.
     */
    private final void initAnalytics() {
        initAnalyticsLibrary();
        setupFeedback();
        // The support action bar is fetched again before each call, and each call is skipped when
        // the bar is null.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.w(16);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.x(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(this.getCustomAppBar());
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.F();
        }

        // Search opens only when the shared debounce accepts the click. The library's openSearch
        // receives the activity itself.
        this.getSearchIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (MainActivity.this.checkClickDebounce()) {
                    AnalyticsLibraryManager.Companion.getInstance(MainActivity.this.getApplicationContext())
                            .openSearch(MainActivity.this);
                }

            }
        });
        // These two listeners are registered after initialize has been called. The logout and
        // record-click listeners are set in initAnalyticsLibrary before it.
        AnalyticsLibraryManager.Companion.getInstance(this.getApplicationContext())
                .setHideSearchListener(new HideSearchIconAction());
        AnalyticsLibraryManager.Companion.getInstance(this.getApplicationContext())
                .setPortalSwitchListener(new PortalSelectionAction());
    }

    /**
     * Sets the logout and record-click listeners on the shared library instance before calling
     * initialize. On success the fragment replaces the progress bar and Zia starts, in that order.
     * On failure the exception type chooses the view that replaces the layout.
     */
    private final void initAnalyticsLibrary() {
        AnalyticsLogger.Companion.logInfo("Initializing Analytics");
        AnalyticsLibraryManager library = AnalyticsLibraryManager.Companion.getInstance(this.getApplicationContext());
        library.setLogoutListener(new LogoutAction());
        library.setRecordClickListener(new RecordPageAction());
        library.initialize(this.getApplicationContext(), new FrameworkInitCallback() {
            @Override
            public void onSuccess() {
                AnalyticsLogger.Companion.logDebug("Analytics-init");
                MainActivity.this.swapToAnalyticsFragment();
                MainActivity.this.initZia();
            }

            @Override
            public void onFailure(ZCRMAnalyticsInitException exception) {
                AnalyticsLogger.Companion.logInfo("Analytics Failed to initialize with exception: " + exception);
                // NO_NETWORK still shows the fragment, while API_REQUEST_FAILURE shows the
                // no-network view with its retry. MODULE_NOT_AVAILABLE, NO_PERMISSION,
                // SDK_INITIALIZATION_ERROR and INVALID_PORTAL_ID all show the error view. Any
                // other value changes nothing, so the progress bar stays on screen.
                switch (exception) {
                    case MODULE_NOT_AVAILABLE:
                        MainActivity.this.showErrorView();
                        break;
                    case NO_PERMISSION:
                        MainActivity.this.showErrorView();
                        break;
                    case API_REQUEST_FAILURE:
                        MainActivity.this.showNoNetworkView();
                        break;
                    case FEATURE_NOT_SUPPORTED:
                        MainActivity.this.showDefaultContent();
                        break;
                    case NO_NETWORK:
                        MainActivity.this.swapToAnalyticsFragment();
                        break;
                    case SESSION_EXPIRY:
                        ExtensionsKt.showSessionExpiredAlertAndLogout(MainActivity.this);
                        break;
                    case SDK_INITIALIZATION_ERROR:
                        MainActivity.this.showErrorView();
                        break;
                    case INVALID_PORTAL_ID:
                        MainActivity.this.showErrorView();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Shared factory for the parent layout and the fragment container. Each call returns a new
     * layout with a freshly generated id.
     */
    private final ConstraintLayout createParentLayout() {
        ConstraintLayout parentLayout = new ConstraintLayout(this.getApplicationContext());
        parentLayout.setId(View.generateViewId());
        parentLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        return parentLayout;
    }

    /**
     * Clears the parent first so that a repeated call does not add the same children twice;
     * Android rejects adding a view that already has a parent. The ConstraintSet is cloned after
     * the children are added so that it holds entries for their ids. The search icon is
     * constrained to two parent edges with 30 dp margins. setContentView runs last, once the
     * layout is complete.
     */
    private final void setupLayout() {
        this.getParentLayout().removeAllViews();
        this.getParentLayout().addView(this.getSearchIcon());
        this.getParentLayout().addView(this.getFragmentLayout());
        this.getParentLayout().addView(this.getProgressBar());
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.getParentLayout());
        constraintSet.d(this.getFragmentLayout().getId(), this.getParentLayout().getId());
        constraintSet.f(this.getFragmentLayout().getId(), this.getParentLayout().getId());
        constraintSet.d(this.getProgressBar().getId(), this.getParentLayout().getId());
        constraintSet.f(this.getProgressBar().getId(), this.getParentLayout().getId());
        constraintSet.connect(this.getSearchIcon().getId(), 2, this.getParentLayout().getId(), 2,
                CommonUtils.Companion.dpToPx(30));
        constraintSet.connect(this.getSearchIcon().getId(), 4, this.getParentLayout().getId(), 4,
                CommonUtils.Companion.dpToPx(30));
        constraintSet.applyTo(this.getParentLayout());
        this.setContentView(this.getParentLayout());
    }

    /**
     * With no signed-in user, the login screen starts and nothing else in onCreate runs. Otherwise
     * the user fetch and layout come first, so the progress bar shows while initialization
     * proceeds. The extra shouldFetchRequiredData decides between initializing the CRM SDK first
     * and starting analytics at once; it is false when absent or when the intent has no extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CRMSDKManager.Companion.isUserSignedIn()) {
            this.startLoginActivity();
        } else {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.l();
            }

            this.initCrmSdkUser();
            this.setupLayout();
            Bundle extras = this.getIntent().getExtras();
            boolean shouldFetchRequiredData;
            if (extras != null) {
                shouldFetchRequiredData = extras.getBoolean("shouldFetchRequiredData", false);
            } else {
                shouldFetchRequiredData = false;
            }

            if (shouldFetchRequiredData) {
                String domain = this.getString(R.string.domain);
                // Both callbacks post their work through runOnUiThread, because the views they
                // change may only be touched on the UI thread.
                CRMSDKManager.Companion.getInstance(this, domain).initialize(new SDKInitCompletionTask() {
                    @Override
                    public void onFailed(final CRMSDKException exception) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // NO_CRM_ACCOUNT shows an alert whose action clears account data
                                // and logs out. Any unlisted value does nothing and leaves the
                                // progress bar showing.
                                switch (exception) {
                                    case NO_PERMISSION:
                                        MainActivity.this.showErrorView();
                                        break;
                                    case NO_NETWORK:
                                        MainActivity.this.showNoNetworkView();
                                        break;
                                    case LOGIN_FAILED:
                                        ExtensionsKt.showLoginFailedAndLogout(MainActivity.this);
                                        break;
                                    case SESSION_EXPIRED:
                                        ExtensionsKt.showSessionExpiredAlertAndLogout(MainActivity.this);
                                        break;
                                    case NO_CRM_ACCOUNT:
                                        String title = MainActivity.this.getString(R.string.loginFailed);
                                        String message = MainActivity.this.getString(R.string.noCRMAccountMsg);
                                        UIUtilitiesKt.showAlertDialog(MainActivity.this, title, message, new NoCrmAccountAction());
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                MainActivity.this.initAnalytics();
                            }
                        });
                    }
                });
            } else {
                // Without the extra, analytics starts immediately on the thread running onCreate.
                this.initAnalytics();
            }
        }

    }

    /**
     * Clearing active keeps late photo callbacks from loading into this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.active = false;
    }

    /**
     * Built on the first getCustomAppBar call. The Zia icon is added unless the saved portal type
     * equals the sandbox type value. With no saved details the type is null, so the icon is added
     * whenever the sandbox value is not null. The settings icon first receives the default bitmap
     * and then the same mipmap resource through a second Glide request with 35 dp corners.
     * PhotoCallback later loads the user's own photo into it.
     */
    private final View createAppBarView() {
        ConstraintLayout customAppBar = new ConstraintLayout(this.getApplicationContext());
        customAppBar.setId(View.generateViewId());
        customAppBar.setLayoutParams(new ActionBar.LayoutParams(-1, -1));
        customAppBar.addView(this.getTitleView());
        customAppBar.addView(this.getSettingsIcon());
        String portalType = null;
        PortalDetails portalDetails = AppPreferenceManager.Companion.getPortalDetails(this.getApplicationContext());
        if (portalDetails != null) {
            portalType = portalDetails.getPortalType();
        }

        String sandboxType = UtilsKt.getOrganizationTypeValue(this.getApplicationContext(),
                CommonUtil.OrganizationType.SANDBOX);
        // Sandbox portals get no Zia icon
        if (!Objects.equals(portalType, sandboxType)) {
            customAppBar.addView(this.getZiaIcon());
        }

        Bitmap defaultBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.profile_noimage);
        loadProfileImage(defaultBitmap);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a)
                .d0(new RoundedCorners(CommonUtils.Companion.dpToPx(35)));
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.mipmap.profile_noimage);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(this.getSettingsIcon());
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(customAppBar);
        constraintSet.connect(this.getTitleView().getId(), 1, customAppBar.getId(), 2);
        constraintSet.connect(this.getTitleView().getId(), 2, customAppBar.getId(), 1);
        constraintSet.connect(this.getTitleView().getId(), 3, customAppBar.getId(), 3);
        constraintSet.connect(this.getTitleView().getId(), 4, customAppBar.getId(), 4);
        constraintSet.connect(this.getSettingsIcon().getId(), 1, customAppBar.getId(), 1, CommonUtils.Companion.dpToPx(0));
        constraintSet.connect(this.getSettingsIcon().getId(), 3, customAppBar.getId(), 3);
        constraintSet.connect(this.getSettingsIcon().getId(), 4, customAppBar.getId(), 4);
        constraintSet.connect(this.getZiaIcon().getId(), 2, customAppBar.getId(), 2, CommonUtils.Companion.dpToPx(0));
        constraintSet.connect(this.getZiaIcon().getId(), 3, customAppBar.getId(), 3);
        constraintSet.connect(this.getZiaIcon().getId(), 4, customAppBar.getId(), 4);
        constraintSet.applyTo(customAppBar);
        this.getTitleView().setText(this.getString(R.string.title));
        // The ColorStateList has one entry with an empty state set, which matches every state. The
        // ripple therefore always uses the theme's ripple color and has no content or mask
        // drawable.
        this.getSettingsIcon().setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[0]},
                new int[]{this.getCurrentTheme().getRippleColor()}), null, null));
        // Settings and Zia clicks both go through checkClickDebounce. An accepted click leaves the
        // search and settings icons unclickable until onResume calls enableClicks.
        this.getSettingsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (MainActivity.this.checkClickDebounce()) {
                    Intent settingsIntent = new Intent(MainActivity.this.getApplicationContext(), Settings.class);
                    settingsIntent.addFlags(268435456);
                    ContextCompat.startActivity(MainActivity.this.getApplicationContext(),
                            settingsIntent, null);
                    // Sets the transition animations for moving into Settings.
                    MainActivity.this.overridePendingTransition(R.anim.zoom_in,
                            R.anim.no_animation);
                }

            }
        });
        this.getZiaIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (MainActivity.this.checkClickDebounce()) {
                    Intent intent = new Intent(MainActivity.this.getApplicationContext(), ZiaActivity.class);
                    intent.addFlags(268435456);
                    ContextCompat.startActivity(MainActivity.this.getApplicationContext(),
                            intent, null);
                }

            }
        });
        return customAppBar;
    }

    /**
     * Loads any bitmap into the settings icon with 100 dp rounded corners and the cache option
     * shown. createAppBarView uses it for the placeholder and PhotoCallback uses it for the
     * fetched photo.
     */
    private final void loadProfileImage(Bitmap bitmap) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a)
                .d0(new RoundedCorners(CommonUtils.Companion.dpToPx(100)));
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(bitmap);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(this.getSettingsIcon());
    }

    /**
     * Turns on shake feedback and registers the current signed-in account as the feedback user.
     * The dark or light feedback style follows the current theme. A NullPointerException anywhere
     * in the block sends the user to the login screen, for example when getCurrentUser returns
     * null and its result is dereferenced.
     */
    private final void setupFeedback() {
        try {
            ShakeForFeedback.m();
            ShakeForFeedback.j(2);
            ShakeForFeedback.k(1.5F);
            ZAnalytics.User feedbackUser = ZAnalytics.j();
            IAMOAuth2SDK oAuthSdk = IAMOAuth2SDK.getInstance(this.getApplicationContext());
            UserData currentUser = oAuthSdk.getCurrentUser();
            feedbackUser.d(currentUser.e()).e(this, this.getCurrentTheme()
                    .isDarkTheme() ? R.style.feedBackThemeDark : R.style.feedBackThemeLight, null);
        } catch (NullPointerException e) {
            this.startLoginActivity();
        }

    }

    /**
     * Reapplies the theme colors on every resume and re-enables the icons that an accepted
     * debounced click disabled. The free-edition view, when present, gets fixed system UI
     * visibility flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.applyTheme();
        this.enableClicks();
        if (this.getFreeEditionView() != null) {
            LinearLayout freeEditionView = this.getFreeEditionView();
            freeEditionView.setSystemUiVisibility(4359);
        }

    }

    /**
     * Each network-available event can trigger both a user fetch and a Zia start. Repeated events
     * while no photo has loaded issue repeated user fetches.
     */
    @Override
    public void onNetworkAvailable() {
        if (!retryPending) {
            initCrmSdkUser();
        }

        if (AnalyticsLibraryManager.Companion.getInstance(this).getZiaInitStatus() == ZIAInitStatus.YET_TO_INITIALIZE) {
            initZia();
        }

    }

    /**
     * Runs on every resume, so colors follow getCurrentTheme each time the screen returns. Each
     * call loads fresh drawables from ContextCompat and tints them before setting them, so filters
     * from earlier calls are not reused.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.s(new ColorDrawable(this.getCurrentTheme().getPrimaryColor()));
        }

        this.getParentLayout().setBackgroundColor(this.getCurrentTheme().getBackgroundColor());
        this.getCustomAppBar().setBackgroundColor(this.getCurrentTheme().getPrimaryColor());
        this.getZiaIcon().setImageDrawable(this.getCurrentTheme().getZiaIconDrawable(
                this.getApplicationContext()));
        Drawable ziaCircle = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.circle);
        // Three cases for the Zia circle. The White light theme uses the fixed color #ededed at
        // alpha 100 and its own icon filter. Other light themes use alpha 50 and the same filter
        // on circle and icon. Dark themes set no alpha. Drawable.setAlpha takes values from 0 to
        // 255.
        if (!this.getCurrentTheme().isDarkTheme()) {
            if (this.getCurrentTheme().getThemeType() == Themes.White) {
                if (ziaCircle != null) {
                    ziaCircle.setColorFilter(new LightingColorFilter(-16777216, Color.parseColor("#ededed")));
                }

                if (ziaCircle != null) {
                    ziaCircle.setAlpha(100);
                }

                this.getZiaIcon().setColorFilter(new LightingColorFilter(-16777216, -16777216));
            } else {
                if (ziaCircle != null) {
                    ziaCircle.setColorFilter(new LightingColorFilter(-16777216, -1));
                }

                if (ziaCircle != null) {
                    ziaCircle.setAlpha(50);
                }

                this.getZiaIcon().setColorFilter(new LightingColorFilter(-16777216, -1));
            }
        } else {
            if (ziaCircle != null) {
                ziaCircle.setColorFilter(new LightingColorFilter(-16777216, -16777216));
            }

            this.getZiaIcon().setColorFilter(new LightingColorFilter(-16777216, -1));
        }

        this.getZiaIcon().setBackground(ziaCircle);
        Drawable bgImage = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.search);
        if (bgImage != null) {
            bgImage.setColorFilter(new LightingColorFilter(-16777216, -1));
        }

        this.getSearchIcon().setImageDrawable(bgImage);
        // The search button's circle uses the fixed color #0584ff for the White theme and the
        // theme's primary color for other light themes. Dark themes get one fixed filter.
        bgImage = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.circle);
        if (!this.getCurrentTheme().isDarkTheme()) {
            if (bgImage != null) {
                bgImage.setColorFilter(this.getCurrentTheme().getThemeType() == Themes.White
                        ? new LightingColorFilter(-16777216, Color.parseColor("#0584ff"))
                        : new LightingColorFilter(-16777216, this.getCurrentTheme().getPrimaryColor()));
            }
        } else if (bgImage != null) {
            bgImage.setColorFilter(new LightingColorFilter(-16777216, -16777216));
        }

        this.getSearchIcon().setBackground(bgImage);
    }

    /**
     * Like the getters below, it returns the view from its Lazy and builds it on the first call.
     */
    private final View getCustomAppBar() {
        Lazy delegate = this.customAppBar$delegate;
        return (View) delegate.getValue();
    }

    private final ConstraintLayout getFragmentLayout() {
        Lazy delegate = this.fragmentLayout$delegate;
        return (ConstraintLayout) delegate.getValue();
    }

    private final ConstraintLayout getParentLayout() {
        Lazy delegate = this.parentLayout$delegate;
        return (ConstraintLayout) delegate.getValue();
    }

    private final ProgressBar getProgressBar() {
        Lazy delegate = this.progressBar$delegate;
        return (ProgressBar) delegate.getValue();
    }

    private final ImageView getSearchIcon() {
        Lazy delegate = this.searchIcon$delegate;
        return (ImageView) delegate.getValue();
    }

    private final ImageView getSettingsIcon() {
        Lazy delegate = this.settingsIcon$delegate;
        return (ImageView) delegate.getValue();
    }

    private final ImageView getZiaIcon() {
        Lazy delegate = this.ziaIcon$delegate;
        return (ImageView) delegate.getValue();
    }

    /**
     * Registered as the library's hide-search listener; invoking it sets the search icon's
     * visibility to 8. The weak reference is read back at once, while the activity still holds the
     * icon strongly through its delegate, so get returns the icon.
     */
    private final class HideSearchIconAction extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            this.hideSearchIcon();
            return Unit.INSTANCE;
        }

        public void hideSearchIcon() {
            ImageView searchIcon = (ImageView) (new WeakReference<>(MainActivity.this.getSearchIcon())).get();
            if (searchIcon != null) {
                searchIcon.setVisibility(8);
            }

        }

        HideSearchIconAction() {
            super(0);
        }
    }

    /**
     * Record-click listener taking two arguments. The first is cast to String and the second to
     * Number, so a record id of any boxed numeric type works, and any other type throws
     * ClassCastException.
     */
    private final class RecordPageAction extends Lambda implements Function2 {

        @Override
        public Object invoke(Object module, Object record) {
            openRecord((String) module, ((Number) record).longValue());
            return Unit.INSTANCE;
        }

        public void openRecord(String moduleName, long recordId) {
            MainActivity.this.openRecordPage(moduleName, recordId);
        }

        RecordPageAction() {
            super(2);
        }
    }

    /**
     * Logout listener that hands this activity to ExtensionsKt.logout.
     */
    private final class LogoutAction extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            this.performLogout();
            return Unit.INSTANCE;
        }

        public void performLogout() {
            ExtensionsKt.logout(MainActivity.this, null, 1, null);
        }

        LogoutAction() {
            super(0);
        }
    }

    /**
     * Portal-switch listener. When the portal availability check reports true,
     * SelectPortalActivity starts with shouldShowLogout set. When it reports false, the user is
     * logged out.
     */
    private final class PortalSelectionAction extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            this.checkPortals();
            return Unit.INSTANCE;
        }

        public void checkPortals() {
            UtilsKt.checkPortalAvailability(MainActivity.this, new AppCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean hasAccount) {
                    this.onPortalCheck(hasAccount);
                }

                public void onPortalCheck(boolean hasAccount) {
                    if (hasAccount) {
                        Intent intent = new Intent(MainActivity.this, SelectPortalActivity.class);
                        intent.putExtra("shouldShowLogout", true);
                        MainActivity.this.startActivity(intent);
                    } else {
                        ExtensionsKt.logout(MainActivity.this, null, 1, null);
                    }

                }

                @Override
                public void onFailure(ZCRMException exception) {
                    int messageId;
                    // Only the code NO_NETWORK_AVAILABLE gets the network message. Every other
                    // failure shows the generic message.
                    if ("NO_NETWORK_AVAILABLE".equals(exception.a())) {
                        messageId = R.string.noNetworkMsg;
                    } else {
                        messageId = R.string.somethingWentWrong;
                    }

                    Toast.makeText(MainActivity.this, MainActivity.this.getString(messageId), 0).show();
                }
            });
        }

        PortalSelectionAction() {
            super(0);
        }
    }

    /**
     * Retry action for the no-network view. Recreating the activity runs onCreate again from the
     * start, including the sign-in check and all initialization.
     */
    private final class RecreateAction extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            this.recreateActivity();
            return Unit.INSTANCE;
        }

        public void recreateActivity() {
            MainActivity activity = (MainActivity) (new WeakReference<>(MainActivity.this)).get();
            if (activity != null) {
                activity.recreate();
            }

        }

        RecreateAction() {
            super(0);
        }
    }

    /**
     * Action for the no-CRM-account alert. Account data is cleared before the logout call.
     */
    private final class NoCrmAccountAction extends Lambda implements Function0 {

        @Override
        public Object invoke() {
            this.clearAndLogout();
            return Unit.INSTANCE;
        }

        public void clearAndLogout() {
            UtilsKt.clearAccountData(MainActivity.this);
            MainActivity.this.logout();
        }

        NoCrmAccountAction() {
            super(0);
        }
    }

    /**
     * Receives the user's photo from ZCRMUserPhotoProvider. Setting retryPending stops
     * onNetworkAvailable from fetching the user again. Both steps are skipped once the activity is
     * destroyed.
     */
    private final class PhotoCallback implements PhotoCallBack {
        @Override
        public void onPhotoLoaded(Bitmap bitmap) {
            if (MainActivity.this.active) {
                MainActivity.this.retryPending = true;
                MainActivity.this.loadProfileImage(bitmap);
            }

        }

        PhotoCallback() {
        }
    }

    /**
     * The progress bar is removed before the try, so it is gone even when the fragment fails. The
     * library's fragment is placed in the fragment container under the tag "frag". Any exception
     * while getting or adding it sends the user to the login screen.
     */
    private final void swapToAnalyticsFragment() {
        this.getParentLayout().removeView(this.getProgressBar());
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        try {
            Fragment analyticsFragment = AnalyticsLibraryManager.Companion.getInstance(this.getApplicationContext())
                    .getAnalyticsFragment(this);
            fragmentTransaction.b(this.getFragmentLayout().getId(), analyticsFragment, "frag");
            fragmentTransaction.g();
        } catch (Exception e) {
            this.startLoginActivity();
        }

    }

    /**
     * Like showNoNetworkView and showErrorView, it replaces every child of the parent layout,
     * including the search icon and the fragment container, with one view. The setter runs before
     * the getter so that the view exists when it is added.
     */
    private final void showDefaultContent() {
        this.setFreeEditionView();
        this.getParentLayout().removeAllViews();
        this.getParentLayout().addView(this.getFreeEditionView());
    }

    /**
     * The view gets the current theme and a RecreateAction as its retry.
     */
    private final void showNoNetworkView() {
        View noNetworkView = UIUtilitiesKt.createNoNetworkView(this.getApplicationContext(),
                this.getCurrentTheme(), new RecreateAction());
        this.getParentLayout().removeAllViews();
        this.getParentLayout().addView(noNetworkView);
    }

    private final void showErrorView() {
        this.setNoPermissionView();
        this.getParentLayout().removeAllViews();
        this.getParentLayout().addView(this.getNoPermissionView());
    }

    // A click within 500 ms of the previous one is rejected; an accepted click disables the buttons until onResume.
    private final boolean checkClickDebounce() {
        // A zero timestamp means no click yet, so the first click always passes. Every click
        // here and openRecordPage update the timestamp.
        if (CommonDataInteractor.Companion.getLastClickTime() != 0L
                && SystemClock.elapsedRealtime() - CommonDataInteractor.Companion.getLastClickTime() <= 500L) {
            // On rejection the icons are enabled again and the timestamp moves to now, so taps
            // keep being rejected until 500 ms pass without one.
            this.enableClicks();
            CommonDataInteractor.Companion.setLastClickTime(SystemClock.elapsedRealtime());
            return false;
        }
        // An accepted click makes the icons unclickable. Only onResume or a later rejected click
        // makes them clickable again.
        this.disableClicks();
        CommonDataInteractor.Companion.setLastClickTime(SystemClock.elapsedRealtime());
        return true;
    }

    /**
     * Only the search and settings icons change here. The Zia icon's clickability is never
     * changed.
     */
    private final void disableClicks() {
        this.getSearchIcon().setClickable(false);
        this.getSettingsIcon().setClickable(false);
    }

    private final void enableClicks() {
        this.getSearchIcon().setClickable(true);
        this.getSettingsIcon().setClickable(true);
    }

    /**
     * Fetches the current user and, on success, requests that user's photo, which PhotoCallback
     * puts into the settings icon. It is called from onCreate and again from onNetworkAvailable
     * while retryPending is false.
     */
    private final void initCrmSdkUser() {
        AnalyticsController.Companion.getInstance().getCurrentUser(true, new AppCallback<ZCRMUser>() {
            @Override
            public void onFailure(ZCRMException exception) {
                exception.printStackTrace();
                String code = exception.a();
                // API and no-network failures clear retryPending so that the next network event
                // retries the fetch. INVALID_TOKEN goes to handleInvalidToken and
                // INITIALIZATION_ERROR goes to the login screen. Other codes leave the flag as it
                // was. The error is logged in every case.
                switch (code) {
                    case "API Request Failed":
                        MainActivity.this.retryPending = false;
                        break;
                    case "INVALID_TOKEN":
                        MainActivity.this.handleInvalidToken();
                        break;
                    case "INITIALIZATION_ERROR":
                        MainActivity.this.startLoginActivity();
                        break;
                    case "NO_NETWORK_AVAILABLE":
                        MainActivity.this.retryPending = false;
                        break;
                    default:
                        break;
                }
                AnalyticsLogger.Companion.logError(exception);
            }

            @Override
            public void onSuccess(ZCRMUser user) {
                ZCRMUserPhotoProvider photoProvider = ZCRMUserPhotoProvider.Companion.getInstance();
                // Each fetch requests the THUMB size and passes a new PhotoCallback.
                photoProvider.getUserPhoto(MainActivity.this.getApplicationContext(), user.e(),
                        CommonUtil.PhotoSize.THUMB, new PhotoCallback());
            }
        });
    }

}
