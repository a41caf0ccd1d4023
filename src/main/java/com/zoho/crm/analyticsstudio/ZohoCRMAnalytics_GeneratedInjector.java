/*
 * Declares the injection method that SingletonC implements for the application.
 */
package com.zoho.crm.analyticsstudio;

public interface ZohoCRMAnalytics_GeneratedInjector {
  void injectZohoCRMAnalytics(ZohoCRMAnalytics zohoCRMAnalytics);
}
