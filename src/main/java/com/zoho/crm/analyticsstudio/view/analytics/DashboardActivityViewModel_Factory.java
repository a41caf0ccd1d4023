/*
 * Builds DashboardActivityViewModel instances for Dagger. get() reads an Application from the
 * stored provider on every call and passes it to newInstance, which always constructs a new view
 * model. create wraps a provider in a factory, and newInstance builds a view model straight from
 * an Application.
 */
package com.zoho.crm.analyticsstudio.view.analytics;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardActivityViewModel_Factory implements Factory<DashboardActivityViewModel> {
  private final Provider<Application> applicationProvider;

  public DashboardActivityViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DashboardActivityViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static DashboardActivityViewModel_Factory create(Provider<Application> applicationProvider) {
    return new DashboardActivityViewModel_Factory(applicationProvider);
  }

  public static DashboardActivityViewModel newInstance(Application application) {
    return new DashboardActivityViewModel(application);
  }
}
