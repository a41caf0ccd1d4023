/*
 * Builds and wires the dependency graph for the analytics application, as a tree of scoped
 * components: a singleton root, an activity-retained child, activity, fragment, view and service
 * children, and a view-model component. Each child is created through a builder that takes one
 * platform object, checks it is non-null, and passes down references to every ancestor, so any
 * level can reach the singletons above it. Application-wide objects such as repositories, network
 * checkers and resource providers are cached once in the root, while use cases and most view
 * models are built anew on each request. View models are found by class name through two parallel
 * maps, one of keys and one of providers, which must list the same seven classes. Requests are
 * routed by integer ids in switch-based provider classes, so an id and its case must stay in step.
 */
package com.zoho.crm.analyticsstudio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity;
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalyticsFragment;
import com.zoho.crm.besttimeanalytics.di.AppModule_ProvideBTARepositoryFactory;
import com.zoho.crm.besttimeanalytics.di.AppModule_ProvideConfiguredContextFactory;
import com.zoho.crm.besttimeanalytics.di.AppModule_ProvideResourceProviderFactory;
import com.zoho.crm.besttimeanalytics.di.AppModule_ProvideStringProviderFactory;
import com.zoho.crm.besttimeanalytics.di.ResourceProvider;
import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.di.ViewModelModule;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;
import com.zoho.crm.besttimeanalytics.domain.use_cases.GetFiltersUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.CallsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetBestTimeUsageUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallAnswerRateUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetCallsNotAnsweredUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetColdCallsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetConvertedCallsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetFailedCallSegmentationUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetFailedCallsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetOutgoingCallsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.EmailsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetConvertedEmailsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetEmailOpenRateUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetEmailsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetFailedEmailSegmentationUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetFailedEmailsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.emails.GetOutgoingEmailsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetBestTimeFollowersUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetCxInteractionHeatMapUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetFailedActivitiesByUserUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetNotBestTimeFollowersCallsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetNotBestTimeFollowersEmailsUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetNotBestTimeFollowersOverallUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetOverallFailedActivitiesUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetTimeLostByUsersUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.GetUserAnalyticsDataUseCase;
import com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics.UserAnalyticsUseCase;
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel;
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel_Factory;
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel_HiltModules;
import com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel_MembersInjector;
import com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel;
import com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel_HiltModules;
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel;
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel_Factory;
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel_HiltModules;
import com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel_MembersInjector;
import com.zoho.crm.sdk.android.common.CommonUtil;
import com.zoho.crm.ziaprediction.di.AppModule_ProvideGetZiaPredictionListUseCaseFactory;
import com.zoho.crm.ziaprediction.di.AppModule_ProvideNetworkCheckerFactory;
import com.zoho.crm.ziaprediction.di.AppModule_ProvideZiaPredictionRepositoryFactory;
import com.zoho.crm.ziaprediction.di.NetworkChecker;
import com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository;
import com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase;
import com.zoho.crm.ziaprediction.ui.SharedViewModel;
import com.zoho.crm.ziaprediction.ui.SharedViewModel_Factory;
import com.zoho.crm.ziaprediction.ui.SharedViewModel_HiltModules;
import com.zoho.crm.ziaprediction.ui.SharedViewModel_MembersInjector;
import com.zoho.crm.ziaprediction.ui.ZCRMPredictionFragment;
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel;
import com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel_HiltModules;
import com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageViewModel;
import com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageViewModel_HiltModules;
import com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListViewModel;
import com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListViewModel_HiltModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Entry point to the graph; the class only hosts nested types and a static builder, and its
 * private constructor keeps it from being instantiated.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerZohoCRMAnalytics_HiltComponents_SingletonC {

  // Private so the graph can only be started through builder(), which enforces the required
  // module.
  private DaggerZohoCRMAnalytics_HiltComponents_SingletonC() {
  }

  // Returns a fresh builder each call; two builders yield two independent graphs with separate
  // singleton caches.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the root component needs before it can be created.
  public static final class Builder {

    /**
     * Stays null until applicationContextModule(...) is called; build() refuses to continue while
     * it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null at once through checkNotNull, so a missing module fails here rather than later
     * during a lookup; calling it twice keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Precondition: applicationContextModule(...) must have been called first, otherwise
     * checkBuilderRequirement fails and no component is created.
     */
    public ZohoCRMAnalytics_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Builds the component for a view that lives inside a fragment; it carries the whole ancestor
  // chain (root, retained, activity, fragment) so the new component can reach all of them.
  private static final class ViewWithFragmentCBuilder implements ZohoCRMAnalytics_HiltComponents.ViewWithFragmentC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl;

    /**
     * The only caller-supplied input; left null until view(...) is set, and build() checks it.
     */
    private View view;

    private ViewWithFragmentCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.ViewWithFragmentC build() {
      // Fails if view(...) was never called; the view is handed on to the constructor but the
      // component keeps no field for it.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  // Builds a fragment component under an existing activity component; the three ancestor
  // references are fixed at construction, and only the fragment is supplied by the caller.
  private static final class FragmentCBuilder implements ZohoCRMAnalytics_HiltComponents.FragmentC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.FragmentC build() {
      // A fragment must be set before build(); otherwise checkBuilderRequirement fails and nothing
      // is constructed.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Component for a view attached to a fragment; it offers no bindings of its own and only stores
  // its four ancestors.
  private static final class ViewWithFragmentCImpl extends ZohoCRMAnalytics_HiltComponents.ViewWithFragmentC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl;

    /**
     * Field initializers run before the constructor body, so this self-reference is already set
     * when the constructor finishes.
     */
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.FragmentCImpl fragmentCImpl, View viewParam) {
      // The view parameter is accepted to satisfy the builder contract but is not stored, so
      // nothing here can reach it later.
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Builds a component for a view attached directly to an activity, without a fragment between
  // them.
  private static final class ViewCBuilder implements ZohoCRMAnalytics_HiltComponents.ViewC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Created by ActivityRetainedCImpl.activityComponentBuilder(); the retained component passed in
  // is the one whose lifecycle outlives configuration changes.
  private static final class ActivityCBuilder implements ZohoCRMAnalytics_HiltComponents.ActivityC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.ActivityC build() {
      // Requires activity(...) beforehand; the activity itself is not kept by ActivityCImpl.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Builds one view-model component per view model; both the saved-state handle and the lifecycle
  // are mandatory inputs.
  private static final class ViewModelCBuilder implements ZohoCRMAnalytics_HiltComponents.ViewModelC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.ViewModelC build() {
      // Both checks must pass, in this order, before ViewModelCImpl is created; a missing handle
      // is reported before a missing lifecycle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() yields a new ViewModelCImpl, so providers cached with SingleCheck inside it
      // are cached per view-model component, not across the app.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Service components hang directly off the root and do not see the activity-retained or activity
  // levels.
  private static final class ServiceCBuilder implements ZohoCRMAnalytics_HiltComponents.ServiceC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Fragment-level component; it adds injection entry points for two fragment types and otherwise
  // defers view-model lookup to its activity.
  private static final class FragmentCImpl extends ZohoCRMAnalytics_HiltComponents.FragmentC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl, Fragment fragmentParam) {
      // The fragment parameter is not stored; only the ancestor chain is kept for the child
      // builders.
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * The body is empty, so calling it leaves the fragment's fields as they were.
     */
    @Override
    public void injectZCRMBestTimeAnalyticsFragment(ZCRMBestTimeAnalyticsFragment zcrmBestTimeAnalyticsFragment) {
    }

    /**
     * Likewise empty; the prediction fragment receives nothing from this component.
     */
    @Override
    public void injectZCRMPredictionFragment(ZCRMPredictionFragment zcrmPredictionFragment) {
    }

    /**
     * Passes this fragment component as the fourth ancestor, which is what separates a
     * view-with-fragment component from a plain view component.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Delegates to the activity so fragments and their activity resolve view models through the
     * same key set and the same builder type.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

  }

  // Activity-scoped view component; like ViewWithFragmentCImpl it stores only its ancestors.
  private static final class ViewCImpl extends ZohoCRMAnalytics_HiltComponents.ViewC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Activity-level component; it supplies the view-model key map, the factory that uses it, and
  // builders for fragment, view and view-model children.
  private static final class ActivityCImpl extends ZohoCRMAnalytics_HiltComponents.ActivityC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty body: the activity receives no member injection from this component.
     */
    @Override
    public void injectDashboardsActivity(DashboardsActivity dashboardsActivity) {
    }

    /**
     * Creates a new ViewModelCBuilder on every call, so each view model later created through this
     * factory gets its own ViewModelCImpl and its own SingleCheck caches.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists which view-model classes this graph can create; the lookup later pairs these keys with
     * getHiltViewModelMap, so a class added to one map must be added to the other.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The builder is sized for exactly seven entries, matching the seven put calls;
      // LazyClassKeyMap stores string names and matches a Class argument by its name, so a renamed
      // class must have its string updated too.
      return LazyClassKeyMap.of(MapBuilder.<String, Boolean>newMapBuilder(7).put(LazyClassKeyProvider.com_zoho_crm_besttimeanalytics_ui_detail_screen_ChartDetailStateViewModel, ChartDetailStateViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_componentlist_screen_ComponentsListViewModel, ComponentsListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_zoho_crm_besttimeanalytics_ui_components_screen_ComponentsViewModel, ComponentsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_detail_screen_DetailPageViewModel, DetailPageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_predictionlist_screen_PredictionListViewModel, PredictionListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_zoho_crm_besttimeanalytics_ui_shared_SharedDataViewModel, SharedDataViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_SharedViewModel, SharedViewModel_HiltModules.KeyModule.provide()).build());
    }

    /**
     * Returns a new builder each call; builders are not reused between view models.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The new fragment component shares this activity's retained and root ancestors.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * View components created here get no fragment reference, unlike those from
     * FragmentCImpl.viewWithFragmentComponentBuilder().
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Holds the fully qualified class names used as map keys; each string must exactly equal the
     * name of the class it stands for, or the lookup for that view model misses.
     */
    private static final class LazyClassKeyProvider {
      static String com_zoho_crm_besttimeanalytics_ui_shared_SharedDataViewModel = "com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel";

      static String com_zoho_crm_besttimeanalytics_ui_components_screen_ComponentsViewModel = "com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel";

      static String com_zoho_crm_ziaprediction_ui_predictionlist_screen_PredictionListViewModel = "com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListViewModel";

      static String com_zoho_crm_ziaprediction_ui_SharedViewModel = "com.zoho.crm.ziaprediction.ui.SharedViewModel";

      static String com_zoho_crm_besttimeanalytics_ui_detail_screen_ChartDetailStateViewModel = "com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel";

      static String com_zoho_crm_ziaprediction_ui_detail_screen_DetailPageViewModel = "com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageViewModel";

      static String com_zoho_crm_ziaprediction_ui_componentlist_screen_ComponentsListViewModel = "com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel";

      ChartDetailStateViewModel com_zoho_crm_besttimeanalytics_ui_detail_screen_ChartDetailStateViewModel2;

      ComponentsListViewModel com_zoho_crm_ziaprediction_ui_componentlist_screen_ComponentsListViewModel2;

      ComponentsViewModel com_zoho_crm_besttimeanalytics_ui_components_screen_ComponentsViewModel2;

      DetailPageViewModel com_zoho_crm_ziaprediction_ui_detail_screen_DetailPageViewModel2;

      PredictionListViewModel com_zoho_crm_ziaprediction_ui_predictionlist_screen_PredictionListViewModel2;

      SharedDataViewModel com_zoho_crm_besttimeanalytics_ui_shared_SharedDataViewModel2;

      SharedViewModel com_zoho_crm_ziaprediction_ui_SharedViewModel2;
    }
  }

  // Per-view-model component; it owns providers for all seven view models plus three
  // calls/emails/user-analytics factories, and builds the use-case trees they need on demand.
  private static final class ViewModelCImpl extends ZohoCRMAnalytics_HiltComponents.ViewModelC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * None of these provider fields is final; they are filled by initialize(), which the
     * constructor calls once before the component is handed out.
     */
    private Provider<ChartDetailStateViewModel> chartDetailStateViewModelProvider;

    private Provider<ComponentsListViewModel> componentsListViewModelProvider;

    private Provider<ComponentsViewModel> componentsViewModelProvider;

    private Provider<DetailPageViewModel> detailPageViewModelProvider;

    /**
     * Factory providers wrapped in SingleCheck, so each factory object is made at most once per
     * ViewModelCImpl and then reused.
     */
    private Provider<ViewModelModule.GetCallsDataUseCaseFactory> getCallsDataUseCaseFactoryProvider;

    private Provider<ViewModelModule.GetEmailsDataUseCaseFactory> getEmailsDataUseCaseFactoryProvider;

    private Provider<ViewModelModule.GetUserAnalyticsDataUseCaseFactory> getUserAnalyticsDataUseCaseFactoryProvider;

    private Provider<PredictionListViewModel> predictionListViewModelProvider;

    private Provider<SharedDataViewModel> sharedDataViewModelProvider;

    private Provider<SharedViewModel> sharedViewModelProvider;

    /**
     * The saved-state handle and lifecycle are passed to initialize() but no field keeps them, so
     * no binding below depends on them.
     */
    private ViewModelCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Must run in the constructor: until it does, every provider field is null and
      // getHiltViewModelMap would put nulls into the map.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assignment order is not significant: each SwitchingProvider only reads other fields when
     * get() is called, by which point all of them are set.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Plain SwitchingProvider without caching: every get() builds a new view model instance.
      this.chartDetailStateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.componentsListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      // Ids 3 to 5 are the only view-model level bindings wrapped in SingleCheck; the single-check
      // idiom caches the first result without locking, so a racing first call could build the
      // factory twice.
      this.getCallsDataUseCaseFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3));
      this.getEmailsDataUseCaseFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4));
      this.getUserAnalyticsDataUseCaseFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5));
      // Id 2 builds a ComponentsViewModel whose injection reads the three factory providers above,
      // all of which are assigned by the time get() runs.
      this.componentsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.detailPageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.predictionListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.sharedDataViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.sharedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
    }

    /**
     * Maps each class name to its provider; the seven keys match getViewModelKeys one for one, and
     * the raw Provider casts widen each typed provider to Provider of ViewModel.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(7).put(LazyClassKeyProvider.com_zoho_crm_besttimeanalytics_ui_detail_screen_ChartDetailStateViewModel, (Provider) chartDetailStateViewModelProvider).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_componentlist_screen_ComponentsListViewModel, (Provider) componentsListViewModelProvider).put(LazyClassKeyProvider.com_zoho_crm_besttimeanalytics_ui_components_screen_ComponentsViewModel, (Provider) componentsViewModelProvider).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_detail_screen_DetailPageViewModel, (Provider) detailPageViewModelProvider).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_predictionlist_screen_PredictionListViewModel, (Provider) predictionListViewModelProvider).put(LazyClassKeyProvider.com_zoho_crm_besttimeanalytics_ui_shared_SharedDataViewModel, (Provider) sharedDataViewModelProvider).put(LazyClassKeyProvider.com_zoho_crm_ziaprediction_ui_SharedViewModel, (Provider) sharedViewModelProvider).build());
    }

    /**
     * Returns an empty map, so no view model here is created through the assisted path; all seven
     * are reached through getHiltViewModelMap.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Same seven names as the activity-level key holder; both copies must list identical strings
     * for the key map and the provider map to line up.
     */
    private static final class LazyClassKeyProvider {
      static String com_zoho_crm_besttimeanalytics_ui_shared_SharedDataViewModel = "com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel";

      static String com_zoho_crm_besttimeanalytics_ui_components_screen_ComponentsViewModel = "com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel";

      static String com_zoho_crm_ziaprediction_ui_predictionlist_screen_PredictionListViewModel = "com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListViewModel";

      static String com_zoho_crm_ziaprediction_ui_SharedViewModel = "com.zoho.crm.ziaprediction.ui.SharedViewModel";

      static String com_zoho_crm_besttimeanalytics_ui_detail_screen_ChartDetailStateViewModel = "com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel";

      static String com_zoho_crm_ziaprediction_ui_detail_screen_DetailPageViewModel = "com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageViewModel";

      static String com_zoho_crm_ziaprediction_ui_componentlist_screen_ComponentsListViewModel = "com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel";

      ChartDetailStateViewModel com_zoho_crm_besttimeanalytics_ui_detail_screen_ChartDetailStateViewModel2;

      ComponentsListViewModel com_zoho_crm_ziaprediction_ui_componentlist_screen_ComponentsListViewModel2;

      ComponentsViewModel com_zoho_crm_besttimeanalytics_ui_components_screen_ComponentsViewModel2;

      DetailPageViewModel com_zoho_crm_ziaprediction_ui_detail_screen_DetailPageViewModel2;

      PredictionListViewModel com_zoho_crm_ziaprediction_ui_predictionlist_screen_PredictionListViewModel2;

      SharedDataViewModel com_zoho_crm_besttimeanalytics_ui_shared_SharedDataViewModel2;

      SharedViewModel com_zoho_crm_ziaprediction_ui_SharedViewModel2;
    }

    /**
     * Routes get() to one binding chosen by id, letting a single class stand in for all ten
     * view-model level providers.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

      private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Valid ids are 0 to 9; the value is fixed at construction and picks the switch case.
       */
      private final int id;

      SwitchingProvider(
          DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
          DaggerZohoCRMAnalytics_HiltComponents_SingletonC.ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Ids 0, 1 and 6 to 9 make view models, ids 3 to 5 make use-case factories; id 2 is a view
        // model that also pulls the factories in.
        switch (id) {
          case 0: // com.zoho.crm.besttimeanalytics.ui.detail_screen.ChartDetailStateViewModel
          // Shares the singleton BTARepository but gets fresh use-case objects; its
          // GetFailedActivitiesByUserUseCase is a different instance from the one inside
          // UserAnalyticsUseCase.
          return (T) new ChartDetailStateViewModel(singletonCImpl.provideBTARepositoryProvider.get(), viewModelCImpl.getFailedActivitiesByUserUseCase(), viewModelCImpl.getBestTimeFollowersUseCase());

          case 1: // com.zoho.crm.ziaprediction.ui.componentlist_screen.ComponentsListViewModel
          // Uses the prediction package's network checker (provideNetworkCheckerProvider), not the
          // best-time analytics one; cases 1, 6 and 7 receive the same cached use case and
          // checker.
          return (T) new ComponentsListViewModel(singletonCImpl.provideGetZiaPredictionListUseCaseProvider.get(), singletonCImpl.provideNetworkCheckerProvider.get());

          case 2: // com.zoho.crm.besttimeanalytics.ui.components_screen.ComponentsViewModel
          // Constructor injection happens first, with the best-time analytics network checker and
          // a new GetFiltersUseCase, then injectComponentsViewModel sets the three factories, so
          // those fields are still unset while the constructor runs.
          return (T) viewModelCImpl.injectComponentsViewModel(ComponentsViewModel_Factory.newInstance(singletonCImpl.provideNetworkCheckerProvider2.get(), viewModelCImpl.getFiltersUseCase()));

          case 3: // com.zoho.crm.besttimeanalytics.di.ViewModelModule.GetCallsDataUseCaseFactory
          // The returned factory holds no state of its own; each create(duration) builds a new
          // GetCallsDataUseCase tied to that duration.
          return (T) new ViewModelModule.GetCallsDataUseCaseFactory() {
            @Override
            public GetCallsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
              // Each create call makes nine StringProvider instances, one here and eight through
              // callsUseCase(), each from a newly configured context; the repository is the single
              // cached one.
              return new GetCallsDataUseCase(duration, singletonCImpl.provideBTARepositoryProvider.get(), singletonCImpl.stringProvider(), viewModelCImpl.callsUseCase());
            }
          };

          case 4: // com.zoho.crm.besttimeanalytics.di.ViewModelModule.GetEmailsDataUseCaseFactory
          return (T) new ViewModelModule.GetEmailsDataUseCaseFactory() {
            @Override
            public GetEmailsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
              // Same shape as the calls factory; one create call yields seven StringProvider
              // instances, one here and six inside emailsUseCase().
              return new GetEmailsDataUseCase(duration, singletonCImpl.provideBTARepositoryProvider.get(), singletonCImpl.stringProvider(), viewModelCImpl.emailsUseCase());
            }
          };

          case 5: // com.zoho.crm.besttimeanalytics.di.ViewModelModule.GetUserAnalyticsDataUseCaseFactory
          return (T) new ViewModelModule.GetUserAnalyticsDataUseCaseFactory() {
            @Override
            public GetUserAnalyticsDataUseCase create(CommonUtil.BestTimeAnalytics.Duration duration) {
              // One create call yields nine StringProvider instances: one here plus eight inside
              // userAnalyticsUseCase().
              return new GetUserAnalyticsDataUseCase(duration, singletonCImpl.provideBTARepositoryProvider.get(), singletonCImpl.stringProvider(), viewModelCImpl.userAnalyticsUseCase());
            }
          };

          case 6: // com.zoho.crm.ziaprediction.ui.detail_screen.DetailPageViewModel
          // Takes the same two cached singletons as cases 1 and 7, so all three prediction view
          // models share one use case and one network checker.
          return (T) new DetailPageViewModel(singletonCImpl.provideGetZiaPredictionListUseCaseProvider.get(), singletonCImpl.provideNetworkCheckerProvider.get());

          case 7: // com.zoho.crm.ziaprediction.ui.predictionlist_screen.PredictionListViewModel
          return (T) new PredictionListViewModel(singletonCImpl.provideGetZiaPredictionListUseCaseProvider.get(), singletonCImpl.provideNetworkCheckerProvider.get());

          case 8: // com.zoho.crm.besttimeanalytics.ui.shared.SharedDataViewModel
          // Created with no arguments and then field-injected; the repository and resource
          // provider are not available inside the constructor.
          return (T) viewModelCImpl.injectSharedDataViewModel(SharedDataViewModel_Factory.newInstance());

          case 9: // com.zoho.crm.ziaprediction.ui.SharedViewModel
          // Gets the prediction repository and the prediction ResourceProvider type, the
          // counterparts of the best-time analytics objects used in case 8.
          return (T) viewModelCImpl.injectSharedViewModel(SharedViewModel_Factory.newInstance());

          // Reached only if an id outside 0 to 9 is passed to the constructor; the bad id is
          // carried in the error.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Builds a new aggregate of eight call use cases on every call; argument order must follow the
     * CallsUseCase constructor, since several parameters may share types only by position.
     */
    private CallsUseCase callsUseCase() {
      return new CallsUseCase(getConvertedCallsUseCase(), getOutgoingCallsUseCase(), getColdCallsUseCase(), getBestTimeUsageUseCase(), getFailedCallsUseCase(), getCallAnswerRateUseCase(), getCallsNotAnsweredUseCase(), getFailedCallSegmentationUseCase());
    }

    /**
     * Sets the three factories after construction; each get() returns the SingleCheck-cached
     * factory, so view models created through one ViewModelCImpl share their factory objects.
     */
    private ComponentsViewModel injectComponentsViewModel(ComponentsViewModel instance) {
      // Calls, emails and user analytics are injected in that order; the injector methods only
      // assign, so the order does not change the result.
      ComponentsViewModel_MembersInjector.injectGetCallsDataUseCaseFactory(instance, getCallsDataUseCaseFactoryProvider.get());
      ComponentsViewModel_MembersInjector.injectGetEmailsDataUseCaseFactory(instance, getEmailsDataUseCaseFactoryProvider.get());
      ComponentsViewModel_MembersInjector.injectGetUserAnalyticsUseCaseFactory(instance, getUserAnalyticsDataUseCaseFactoryProvider.get());
      return instance;
    }

    /**
     * Six email use cases; getBestTimeUsageUseCase also appears in callsUseCase(), but each
     * aggregate gets its own instance.
     */
    private EmailsUseCase emailsUseCase() {
      return new EmailsUseCase(getConvertedEmailsUseCase(), getEmailOpenRateUseCase(), getBestTimeUsageUseCase(), getFailedEmailSegmentationUseCase(), getFailedEmailsUseCase(), getOutgoingEmailsUseCase());
    }

    /**
     * Each of these leaf builders makes a new instance with a new StringProvider; none is cached,
     * so calling one twice gives two distinct objects.
     */
    private GetBestTimeFollowersUseCase getBestTimeFollowersUseCase() {
      return new GetBestTimeFollowersUseCase(singletonCImpl.stringProvider());
    }

    private GetBestTimeUsageUseCase getBestTimeUsageUseCase() {
      return new GetBestTimeUsageUseCase(singletonCImpl.stringProvider());
    }

    private GetCallAnswerRateUseCase getCallAnswerRateUseCase() {
      return new GetCallAnswerRateUseCase(singletonCImpl.stringProvider());
    }

    private GetCallsNotAnsweredUseCase getCallsNotAnsweredUseCase() {
      return new GetCallsNotAnsweredUseCase(singletonCImpl.stringProvider());
    }

    private GetColdCallsUseCase getColdCallsUseCase() {
      return new GetColdCallsUseCase(singletonCImpl.stringProvider());
    }

    private GetConvertedCallsUseCase getConvertedCallsUseCase() {
      return new GetConvertedCallsUseCase(singletonCImpl.stringProvider());
    }

    private GetConvertedEmailsUseCase getConvertedEmailsUseCase() {
      return new GetConvertedEmailsUseCase(singletonCImpl.stringProvider());
    }

    private GetCxInteractionHeatMapUseCase getCxInteractionHeatMapUseCase() {
      return new GetCxInteractionHeatMapUseCase(singletonCImpl.stringProvider());
    }

    private GetEmailOpenRateUseCase getEmailOpenRateUseCase() {
      return new GetEmailOpenRateUseCase(singletonCImpl.stringProvider());
    }

    /**
     * Used in two places: directly by ChartDetailStateViewModel (case 0) and as the last argument
     * of userAnalyticsUseCase().
     */
    private GetFailedActivitiesByUserUseCase getFailedActivitiesByUserUseCase() {
      return new GetFailedActivitiesByUserUseCase(singletonCImpl.stringProvider());
    }

    private GetFailedCallSegmentationUseCase getFailedCallSegmentationUseCase() {
      return new GetFailedCallSegmentationUseCase(singletonCImpl.stringProvider());
    }

    private GetFailedCallsUseCase getFailedCallsUseCase() {
      return new GetFailedCallsUseCase(singletonCImpl.stringProvider());
    }

    private GetFailedEmailSegmentationUseCase getFailedEmailSegmentationUseCase() {
      return new GetFailedEmailSegmentationUseCase(singletonCImpl.stringProvider());
    }

    private GetFailedEmailsUseCase getFailedEmailsUseCase() {
      return new GetFailedEmailsUseCase(singletonCImpl.stringProvider());
    }

    /**
     * The only leaf use case here that also needs the repository; it takes the cached singleton
     * BTARepository plus a new StringProvider.
     */
    private GetFiltersUseCase getFiltersUseCase() {
      return new GetFiltersUseCase(singletonCImpl.provideBTARepositoryProvider.get(), singletonCImpl.stringProvider());
    }

    private GetNotBestTimeFollowersCallsUseCase getNotBestTimeFollowersCallsUseCase() {
      return new GetNotBestTimeFollowersCallsUseCase(singletonCImpl.stringProvider());
    }

    private GetNotBestTimeFollowersEmailsUseCase getNotBestTimeFollowersEmailsUseCase() {
      return new GetNotBestTimeFollowersEmailsUseCase(singletonCImpl.stringProvider());
    }

    private GetNotBestTimeFollowersOverallUseCase getNotBestTimeFollowersOverallUseCase() {
      return new GetNotBestTimeFollowersOverallUseCase(singletonCImpl.stringProvider());
    }

    private GetOutgoingCallsUseCase getOutgoingCallsUseCase() {
      return new GetOutgoingCallsUseCase(singletonCImpl.stringProvider());
    }

    private GetOutgoingEmailsUseCase getOutgoingEmailsUseCase() {
      return new GetOutgoingEmailsUseCase(singletonCImpl.stringProvider());
    }

    private GetOverallFailedActivitiesUseCase getOverallFailedActivitiesUseCase() {
      return new GetOverallFailedActivitiesUseCase(singletonCImpl.stringProvider());
    }

    private GetTimeLostByUsersUseCase getTimeLostByUsersUseCase() {
      return new GetTimeLostByUsersUseCase(singletonCImpl.stringProvider());
    }

    /**
     * Best-time analytics side: the singleton BTARepository and the ResourceProvider from
     * provideResourceProvider are set into the new instance, which is then returned.
     */
    private SharedDataViewModel injectSharedDataViewModel(SharedDataViewModel instance) {
      SharedDataViewModel_MembersInjector.injectRepository(instance, singletonCImpl.provideBTARepositoryProvider.get());
      SharedDataViewModel_MembersInjector.injectResourceProvider(instance, singletonCImpl.provideResourceProvider.get());
      return instance;
    }

    /**
     * Prediction side: uses provideResourceProvider2, a separate singleton of a different
     * ResourceProvider type, so the two shared view models never share a resource provider.
     */
    private SharedViewModel injectSharedViewModel(SharedViewModel instance) {
      SharedViewModel_MembersInjector.injectRepository(instance, singletonCImpl.provideZiaPredictionRepositoryProvider.get());
      SharedViewModel_MembersInjector.injectResourceProvider(instance, singletonCImpl.provideResourceProvider2.get());
      return instance;
    }

    /**
     * Eight user-analytics use cases, all new; together with the one in
     * GetUserAnalyticsDataUseCase that makes nine StringProvider instances per create call.
     */
    private UserAnalyticsUseCase userAnalyticsUseCase() {
      return new UserAnalyticsUseCase(getBestTimeFollowersUseCase(), getCxInteractionHeatMapUseCase(), getOverallFailedActivitiesUseCase(), getNotBestTimeFollowersOverallUseCase(), getNotBestTimeFollowersCallsUseCase(), getNotBestTimeFollowersEmailsUseCase(), getTimeLostByUsersUseCase(), getFailedActivitiesByUserUseCase());
    }
  }

  // Component that lives across configuration changes of an activity; it owns the retained
  // lifecycle object and creates activity components beneath it.
  private static final class ActivityRetainedCImpl extends ZohoCRMAnalytics_HiltComponents.ActivityRetainedC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Cached with DoubleCheck, so every call to getActivityRetainedLifecycle on this component
     * returns the same object.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck adds locked double-checked caching around the switching provider, giving
      // exactly one lifecycle per retained component even under concurrent first access.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Resolves lazily: the lifecycle is created on the first call, not when the component is
      // built.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Single-binding router for the retained component; only id 0 is valid.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(
          DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Delegates to the library's lifecycle module; the holder given to this component's
          // constructor is not passed in here.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service component; it stores only the root and keeps no reference to the service it was built
  // for.
  private static final class ServiceCImpl extends ZohoCRMAnalytics_HiltComponents.ServiceC {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl,
        Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  // Root component; it holds the application context module and caches seven application-wide
  // bindings, each built once on first use.
  private static final class SingletonCImpl extends ZohoCRMAnalytics_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * All seven provider fields are assigned in initialize() and read by child components through
     * their singletonCImpl reference.
     */
    private Provider<BTARepository> provideBTARepositoryProvider;

    private Provider<NetworkChecker> provideNetworkCheckerProvider;

    private Provider<GetZiaPredictionListUseCase> provideGetZiaPredictionListUseCaseProvider;

    /**
     * ResourceProvider here is the best-time analytics type; provideResourceProvider2 below is the
     * prediction package's own type with the same simple name.
     */
    private Provider<ResourceProvider> provideResourceProvider;

    /**
     * Second NetworkChecker type, from the best-time analytics package; ComponentsViewModel uses
     * this one while the prediction view models use provideNetworkCheckerProvider.
     */
    private Provider<com.zoho.crm.besttimeanalytics.di.NetworkChecker> provideNetworkCheckerProvider2;

    private Provider<com.zoho.crm.ziaprediction.di.ResourceProvider> provideResourceProvider2;

    private Provider<ZiaPredictionRepository> provideZiaPredictionRepositoryProvider;

    /**
     * The module must be stored before initialize(), since cases 3 to 6 of the switching provider
     * read it from the field when they resolve.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Assignment order does not matter: id 1 reads provideZiaPredictionRepositoryProvider only
     * when get() runs, after all fields are set.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Every root binding is wrapped in DoubleCheck, so each is created at most once per graph
      // and later calls return the cached value.
      this.provideBTARepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BTARepository>(singletonCImpl, 0));
      this.provideZiaPredictionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ZiaPredictionRepository>(singletonCImpl, 2));
      // Depends on id 2 at resolution time; the first get() here also triggers creation and
      // caching of the prediction repository.
      this.provideGetZiaPredictionListUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GetZiaPredictionListUseCase>(singletonCImpl, 1));
      this.provideNetworkCheckerProvider = DoubleCheck.provider(new SwitchingProvider<NetworkChecker>(singletonCImpl, 3));
      this.provideNetworkCheckerProvider2 = DoubleCheck.provider(new SwitchingProvider<com.zoho.crm.besttimeanalytics.di.NetworkChecker>(singletonCImpl, 4));
      this.provideResourceProvider = DoubleCheck.provider(new SwitchingProvider<ResourceProvider>(singletonCImpl, 5));
      this.provideResourceProvider2 = DoubleCheck.provider(new SwitchingProvider<com.zoho.crm.ziaprediction.di.ResourceProvider>(singletonCImpl, 6));
    }

    /**
     * Empty body: the application object gets no member injection from this graph.
     */
    @Override
    public void injectZohoCRMAnalytics(ZohoCRMAnalytics zohoCRMAnalytics) {
    }

    /**
     * Contributes no values; the returned set is empty and immutable.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Each call builds a new retained-component builder; the caller must supply a
     * SavedStateHandleHolder before build().
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Not cached: every call re-runs both context providers, so each StringProvider is built over
     * a freshly configured context.
     */
    private Context context() {
      // Starts from the module's application context and passes it through the configured-context
      // provider; network checkers and resource providers instead use the unconfigured context.
      return AppModule_ProvideConfiguredContextFactory.provideConfiguredContext(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Called by every use-case builder; a new StringProvider per call, since nothing stores its
     * result.
     */
    private StringProvider stringProvider() {
      return AppModule_ProvideStringProviderFactory.provideStringProvider(context());
    }

    /**
     * Routes the root component's seven bindings by id, 0 to 6; an unknown id ends in
     * AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Case order does not follow assignment order in initialize(); ids only need to match what
        // was passed to each constructor.
        switch (id) {
          case 0: // com.zoho.crm.besttimeanalytics.domain.repository.BTARepository 
          return (T) AppModule_ProvideBTARepositoryFactory.provideBTARepository();

          case 1: // com.zoho.crm.ziaprediction.domain.use_cases.GetZiaPredictionListUseCase 
          // Reads the cached prediction repository, so the use case and SharedViewModel (via
          // injectSharedViewModel) see the same repository instance.
          return (T) AppModule_ProvideGetZiaPredictionListUseCaseFactory.provideGetZiaPredictionListUseCase(singletonCImpl.provideZiaPredictionRepositoryProvider.get());

          case 2: // com.zoho.crm.ziaprediction.domain.repository.ZiaPredictionRepository 
          return (T) AppModule_ProvideZiaPredictionRepositoryFactory.provideZiaPredictionRepository();

          case 3: // com.zoho.crm.ziaprediction.di.NetworkChecker 
          // Cases 3 to 6 all take the plain application context from the module rather than the
          // configured context used for strings.
          return (T) AppModule_ProvideNetworkCheckerFactory.provideNetworkChecker(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.zoho.crm.besttimeanalytics.di.NetworkChecker 
          return (T) com.zoho.crm.besttimeanalytics.di.AppModule_ProvideNetworkCheckerFactory.provideNetworkChecker(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.zoho.crm.besttimeanalytics.di.ResourceProvider 
          return (T) AppModule_ProvideResourceProviderFactory.provideResourceProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.zoho.crm.ziaprediction.di.ResourceProvider 
          return (T) com.zoho.crm.ziaprediction.di.AppModule_ProvideResourceProviderFactory.provideResourceProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Builds the retained component from the root; the holder is required but only passed to the
  // constructor, not kept by the component.
  private static final class ActivityRetainedCBuilder implements ZohoCRMAnalytics_HiltComponents.ActivityRetainedC.Builder {
    private final DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(
        DaggerZohoCRMAnalytics_HiltComponents_SingletonC.SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails here with checkNotNull, before build() is ever reached.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ZohoCRMAnalytics_HiltComponents.ActivityRetainedC build() {
      // Build fails unless savedStateHandleHolder(...) was called; every successful call creates a
      // new retained component with its own cached lifecycle.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }
}
