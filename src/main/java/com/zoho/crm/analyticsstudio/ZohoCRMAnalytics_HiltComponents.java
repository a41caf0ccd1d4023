package com.zoho.crm.analyticsstudio;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.zoho.crm.analyticsstudio.view.analytics.DashboardsActivity_GeneratedInjector;
import com.zoho.crm.besttimeanalytics.client.ZCRMBestTimeAnalyticsFragment_GeneratedInjector;
import com.zoho.crm.ziaprediction.ui.ZCRMPredictionFragment_GeneratedInjector;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import java.util.Map;
import java.util.Set;

/**
 * A class containing each component and its builder.
 */
public final class ZohoCRMAnalytics_HiltComponents {
  /**
   * Private, so this class is only a namespace for the nested component types.
   */
  private ZohoCRMAnalytics_HiltComponents() {
  }

  /**
   * The root component. It implements ZohoCRMAnalytics_GeneratedInjector, which the cast in
   * Hilt_ZohoCRMAnalytics relies on. It also hands out the retained and service component
   * builders.
   */
  public abstract static class SingletonC implements ZohoCRMAnalytics_GeneratedInjector,
      s6.a_2.a_3,
      dagger.hilt.android.internal.managers.b_2.b_3,
      x6.a_2 {
    @Override
    public abstract Set<Boolean> getDisableFragmentGetContextFix();

    @Override
    public abstract u6.b_2 retainedComponentBuilder();

    public abstract u6.d_2 serviceComponentBuilder();
  }

  /**
   * Its builder must be given a SavedStateHandleHolder. It exposes the activity component builder
   * below it.
   */
  public abstract static class ActivityRetainedC implements r6.b_2,
      dagger.hilt.android.internal.managers.a_2.a_3,
      dagger.hilt.android.internal.managers.b_2.d_2,
      x6.a_2 {
    interface Builder extends u6.b_2 {
      @Override
      r6.b_2 build();

      @Override
      u6.b_2 savedStateHandleHolder(SavedStateHandleHolder holder);
    }

    @Override
    public abstract q6.a_2 getActivityRetainedLifecycle();

    @Override
    public abstract u6.a_2 activityComponentBuilder();
  }

  /**
   * Built per service; the builder takes the Service instance.
   */
  public abstract static class ServiceC implements r6.d_2, x6.a_2 {
    interface Builder extends u6.d_2 {
      r6.d_2 build();

      u6.d_2 service(Service service);
    }
  }

  /**
   * Reached through FragmentC.viewWithFragmentComponentBuilder(); the builder takes the View.
   */
  public abstract static class ViewWithFragmentC implements r6.g_2, x6.a_2 {
    interface Builder extends u6.g_2 {
      r6.g_2 build();

      u6.g_2 view(View view);
    }
  }

  /**
   * Implements the injectors for the best-time analytics and prediction fragments. Another
   * injected fragment needs its injector listed here.
   */
  public abstract static class FragmentC implements ZCRMBestTimeAnalyticsFragment_GeneratedInjector,
      ZCRMPredictionFragment_GeneratedInjector,
      r6.c_2,
      v6.a_2.b_2,
      x6.a_2 {
    interface Builder extends u6.c_2 {
      @Override
      r6.c_2 build();

      @Override
      u6.c_2 fragment(Fragment fragment);
    }

    @Override
    public abstract v6.a_2.c_2 getHiltInternalFactoryFactory();

    public abstract u6.g_2 viewWithFragmentComponentBuilder();
  }

  /**
   * Reached through ActivityC.viewComponentBuilder(); the builder takes the View.
   */
  public abstract static class ViewC implements r6.e_2, x6.a_2 {
    interface Builder extends u6.e_2 {
      r6.e_2 build();

      u6.e_2 view(View view);
    }
  }

  /**
   * Implements the DashboardsActivity injector. It exposes builders for the fragment, view and
   * view-model components.
   */
  public abstract static class ActivityC implements DashboardsActivity_GeneratedInjector,
      r6.a_2,
      v6.a_2.a_3,
      v6.e_2,
      dagger.hilt.android.internal.managers.f_2.a_2,
      x6.a_2 {
    interface Builder extends u6.a_2 {
      @Override
      r6.a_2 build();

      @Override
      u6.a_2 activity(Activity activity);
    }

    @Override
    public abstract u6.c_2 fragmentComponentBuilder();

    public abstract u6.e_2 viewComponentBuilder();

    @Override
    public abstract v6.a_2.c_2 getHiltInternalFactoryFactory();

    @Override
    public abstract Map getViewModelKeys();

    @Override
    public abstract u6.f_2 getViewModelComponentBuilder();
  }

  /**
   * Its builder takes a SavedStateHandle and a view-model lifecycle before build().
   */
  public abstract static class ViewModelC implements r6.f_2, v6.c_2.d_2, x6.a_2 {
    interface Builder extends u6.f_2 {
      @Override
      r6.f_2 build();

      @Override
      u6.f_2 savedStateHandle(SavedStateHandle handle);

      @Override
      u6.f_2 viewModelLifecycle(q6.c_2 viewModelLifecycle);
    }

    @Override
    public abstract Map getHiltViewModelMap();

    @Override
    public abstract Map getHiltViewModelAssistedMap();
  }

  // Each module below exposes a component's builder as its generic builder type.
  interface ServiceCBuilderModule {
    u6.d_2 bind(ServiceC.Builder builder);
  }

  interface ViewWithFragmentCBuilderModule {
    u6.g_2 bind(ViewWithFragmentC.Builder builder);
  }

  interface FragmentCBuilderModule {
    u6.c_2 bind(FragmentC.Builder builder);
  }

  interface ViewCBuilderModule {
    u6.e_2 bind(ViewC.Builder builder);
  }

  interface ActivityCBuilderModule {
    u6.a_2 bind(ActivityC.Builder builder);
  }

  interface ViewModelCBuilderModule {
    u6.f_2 bind(ViewModelC.Builder builder);
  }

  interface ActivityRetainedCBuilderModule {
    u6.b_2 bind(ActivityRetainedC.Builder builder);
  }
}
