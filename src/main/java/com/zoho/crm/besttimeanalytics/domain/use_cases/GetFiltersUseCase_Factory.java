package com.zoho.crm.besttimeanalytics.domain.use_cases;

import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;

import y6.c_2;

import z6.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GetFiltersUseCase_Factory implements c_2 {
  private final a_2 repositoryProvider;

  private final a_2 stringProvider;

  public GetFiltersUseCase_Factory(a_2 repositoryProvider,
      a_2 stringProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stringProvider = stringProvider;
  }

  // Builds a new use case on every call and reads both providers each time. The repository is read
  // before the string provider, matching the constructor's argument order.
  @Override
  public GetFiltersUseCase get() {
    return newInstance((BTARepository) repositoryProvider.get(), (StringProvider) stringProvider.get());
  }

  public static GetFiltersUseCase_Factory create(a_2 repositoryProvider,
      a_2 stringProvider) {
    return new GetFiltersUseCase_Factory(repositoryProvider, stringProvider);
  }

  // Lets callers build the use case from ready objects, without going through the providers.
  public static GetFiltersUseCase newInstance(BTARepository repository,
      StringProvider stringProvider) {
    return new GetFiltersUseCase(repository, stringProvider);
  }
}
