/*
 * Declares the abstract Hilt component types for the app and the builder interfaces that create
 * each child component. The tree runs from SingletonC through ActivityRetainedC and ActivityC to
 * FragmentC and ViewWithFragmentC. ServiceC hangs below SingletonC, ViewC below ActivityC, and
 * ViewModelC is reached from ActivityC. Each parent exposes its child's builder as an abstract
 * method, so a component can only be created from an instance of its parent. Injector interfaces
 * on SingletonC, ActivityC and FragmentC let those components inject the application, the
 * dashboards activity and two fragments.
 */
package com.zoho.crm.analyticsstudio;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity_GeneratedInjector;
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalyticsFragment_GeneratedInjector;
import com.zoho.crm.ziaprediction.ui.ZCRMPredictionFragment_GeneratedInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import java.util.Set;

/**
 * A class containing each component and its builder.
 */
public final class ZohoCRMAnalytics_HiltComponents {
  /**
   * Private, so the class, which only groups nested types, cannot be instantiated from outside.
   */
  private ZohoCRMAnalytics_HiltComponents() {
  }

  /**
   * Root component; implementing ZohoCRMAnalytics_GeneratedInjector is what lets
   * Hilt_ZohoCRMAnalytics cast generatedComponent() to that injector.
   */
  public abstract static class SingletonC implements ZohoCRMAnalytics_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Entry point for FragmentGetContextFix, returning the set of Boolean flags bound in the
     * singleton graph.
     */
    @Override
    public abstract Set<Boolean> getDisableFragmentGetContextFix();

    /**
     * Starts the ActivityRetainedC child, the first step on the way to activity components.
     */
    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    /**
     * Starts ServiceC, which sits directly under the singleton component.
     */
    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Sits between SingletonC and ActivityC; it hands out ActivityC builders and exposes its
   * ActivityRetainedLifecycle.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Builder that is given a SavedStateHandleHolder and then built into an
     * ActivityRetainedComponent.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();

      @Override
      ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder);
    }

    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();
  }

  /**
   * Service-level component with no injectors or extra accessors of its own; its builder takes the
   * Service instance.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Child of FragmentC, created through viewWithFragmentComponentBuilder with the View handed to
   * its builder.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Fragment component; the two injector interfaces declare injection for
   * ZCRMBestTimeAnalyticsFragment and ZCRMPredictionFragment, and FragmentEntryPoint supplies
   * ViewModel factories for fragments.
   */
  public abstract static class FragmentC implements ZCRMBestTimeAnalyticsFragment_GeneratedInjector,
      ZCRMPredictionFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      GeneratedComponent {
    interface Builder extends FragmentComponentBuilder {
      @Override
      FragmentComponent build();

      @Override
      FragmentComponentBuilder fragment(Fragment fragment);
    }

    /**
     * Factory source that DefaultViewModelFactories uses when a fragment creates its ViewModels.
     */
    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * Starts ViewWithFragmentC, so views inside a fragment get a component below the fragment's
     * own.
     */
    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();
  }

  /**
   * Activity-level view component, created from ActivityC.viewComponentBuilder with the View
   * passed to its builder.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  /**
   * Activity component; it injects DashboardsActivity, supplies ViewModel factories and keys, and
   * starts fragment, view and ViewModel components.
   */
  public abstract static class ActivityC implements DashboardsActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponent build();

      @Override
      ActivityComponentBuilder activity(Activity activity);
    }

    /**
     * FragmentC builders come only from here, so every fragment component has an activity
     * component as its parent.
     */
    @Override
    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract ViewComponentBuilder viewComponentBuilder();

    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * Raw Map that overrides the ActivityCreatorEntryPoint method; together with the builder below
     * it serves ViewModel creation for the activity.
     */
    @Override
    public abstract Map getViewModelKeys();

    @Override
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();
  }

  /**
   * Per-ViewModel component built with a SavedStateHandle and a ViewModelLifecycle; it exposes two
   * maps of Hilt ViewModels, plain and assisted.
   */
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle);
    }

    @Override
    public abstract Map getHiltViewModelMap();

    /**
     * Kept separate from getHiltViewModelMap so assisted ViewModels are looked up in their own
     * map.
     */
    @Override
    public abstract Map getHiltViewModelAssistedMap();
  }

  // Each module below exposes a component's builder as its generic builder type.
  interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }
}
