/*
 * Injection entry point that Hilt_ZCRMBestTimeAnalyticsFragment casts its component to and calls.
 */
package com.zoho.crm.besttimeanalytics.client;

public interface ZCRMBestTimeAnalyticsFragment_GeneratedInjector {
  void injectZCRMBestTimeAnalyticsFragment(
      ZCRMBestTimeAnalyticsFragment zCRMBestTimeAnalyticsFragment);
}
