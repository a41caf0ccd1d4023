package com.zoho.crm.analyticsstudio.view.analytics;

import android.app.Application;

import provision.InstanceFactory;

import provider.InstanceProvider;

/**
 * Creates DashboardActivityViewModel instances for the injection framework, taking the Application
 * from the provider that is passed in.
 */
public final class DashboardActivityViewModel_Factory implements InstanceFactory<DashboardActivityViewModel> {
  private final InstanceProvider<Application> applicationProvider;

  public DashboardActivityViewModel_Factory(InstanceProvider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DashboardActivityViewModel get() {
    // Each get() reads the provider again and builds a new view model, so instances are never
    // shared between calls.
    return newInstance(applicationProvider.get());
  }

  public static DashboardActivityViewModel_Factory create(InstanceProvider<Application> applicationProvider) {
    return new DashboardActivityViewModel_Factory(applicationProvider);
  }

  /**
   * Static, so callers can build the view model without holding a factory instance.
   */
  public static DashboardActivityViewModel newInstance(Application application) {
    return new DashboardActivityViewModel(application);
  }
}
