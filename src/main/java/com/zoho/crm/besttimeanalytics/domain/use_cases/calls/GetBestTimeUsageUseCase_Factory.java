/*
 * Creates GetBestTimeUsageUseCase instances for Dagger. get() fetches a StringProvider from its
 * Provider and hands it to newInstance, which constructs a new use case.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.calls;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;



public final class GetBestTimeUsageUseCase_Factory implements Factory<GetBestTimeUsageUseCase> {
  private final Provider<StringProvider> stringProvider;

  public GetBestTimeUsageUseCase_Factory(Provider<StringProvider> stringProvider) {
    this.stringProvider = stringProvider;
  }

  @Override
  public GetBestTimeUsageUseCase get() {
    // The provider is asked on every call, not once at construction, so the lookup stays lazy
    // until a use case is actually requested.
    return newInstance(stringProvider.get());
  }

  public static GetBestTimeUsageUseCase_Factory create(
      Provider<StringProvider> stringProvider) {
    return new GetBestTimeUsageUseCase_Factory(stringProvider);
  }

  public static GetBestTimeUsageUseCase newInstance(StringProvider stringProvider) {
    return new GetBestTimeUsageUseCase(stringProvider);
  }
}
