/*
 * Injection entry point that Hilt_ZCRMPredictionFragment casts its component to when injecting the
 * fragment.
 */
package com.zoho.crm.ziaprediction.ui;

public interface ZCRMPredictionFragment_GeneratedInjector {
  void injectZCRMPredictionFragment(ZCRMPredictionFragment zCRMPredictionFragment);
}
