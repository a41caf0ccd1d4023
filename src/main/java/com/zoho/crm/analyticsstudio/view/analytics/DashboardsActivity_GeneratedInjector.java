/*
 * Injection entry point that Hilt_DashboardsActivity casts its component to and calls.
 */
package com.zoho.crm.analyticsstudio.view.analytics;

public interface DashboardsActivity_GeneratedInjector {
  void injectDashboardsActivity(DashboardsActivity dashboardsActivity);
}
