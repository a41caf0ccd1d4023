/*
 * Supplies GetFailedEmailSegmentationUseCase instances for injection. Every get() resolves a
 * StringProvider anew from the stored provider and passes it through newInstance() to the
 * constructor, keeping no instance.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetFailedEmailSegmentationUseCase_Factory implements Provider {
  private final Provider stringProvider;
  
  public GetFailedEmailSegmentationUseCase_Factory(Provider stringProvider) {
    this.stringProvider = stringProvider;
  }
  
  public static GetFailedEmailSegmentationUseCase_Factory create(Provider stringProvider) {
    return new GetFailedEmailSegmentationUseCase_Factory(stringProvider);
  }
  
  public static GetFailedEmailSegmentationUseCase newInstance(StringProvider provider) {
    return new GetFailedEmailSegmentationUseCase(provider);
  }
  
  @Override
  public GetFailedEmailSegmentationUseCase get() {
    // Cast needed because the raw Provider's get() returns Object.
    return newInstance((StringProvider)this.stringProvider.get());
  }
}
