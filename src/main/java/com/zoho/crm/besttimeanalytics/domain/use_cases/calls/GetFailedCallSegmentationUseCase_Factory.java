/*
 * Constructs GetFailedCallSegmentationUseCase objects, each holding the StringProvider obtained
 * from the injected Provider. This is the same use-case type that CallsUseCase_Factory takes as
 * its last dependency.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetFailedCallSegmentationUseCase_Factory implements Factory<GetFailedCallSegmentationUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetFailedCallSegmentationUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetFailedCallSegmentationUseCase get() {
    // Reading the provider here rather than in the constructor keeps the lookup deferred until a
    // segmentation use case is actually needed.
    return newInstance(stringProvider.get());
  }

  public static GetFailedCallSegmentationUseCase_Factory create(
      Provider<StringProvider> stringProvider) {
    return new GetFailedCallSegmentationUseCase_Factory(stringProvider);
  }

  public static GetFailedCallSegmentationUseCase newInstance(StringProvider stringProvider) {
    return new GetFailedCallSegmentationUseCase(stringProvider);
  }
}
