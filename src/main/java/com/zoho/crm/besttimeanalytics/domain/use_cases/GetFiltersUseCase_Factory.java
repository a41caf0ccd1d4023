/*
 * Constructs GetFiltersUseCase from two injected dependencies. get reads repositoryProvider and
 * stringProvider, casts their values to BTARepository and StringProvider, and passes them to
 * newInstance, which calls the constructor, so each get yields a new use case.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.di.StringProvider;
import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;



@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GetFiltersUseCase_Factory implements Factory<GetFiltersUseCase> {
  private final Provider repositoryProvider;

  // Despite its name, this is a raw Provider whose value is cast to StringProvider in get.
  private final Provider stringProvider;

  public GetFiltersUseCase_Factory(Provider repositoryProvider,
      Provider stringProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public GetFiltersUseCase get() {
    // Both providers are read on every call, so each use case receives whatever they return at
    // that moment, and a value of the wrong type fails here with ClassCastException.
    return newInstance((BTARepository) repositoryProvider.get(), (StringProvider) stringProvider.get());
  }

  public static GetFiltersUseCase_Factory create(Provider repositoryProvider,
      Provider stringProvider) {
    return new GetFiltersUseCase_Factory(repositoryProvider, stringProvider);
  }

  public static GetFiltersUseCase newInstance(BTARepository repository,
      StringProvider stringProvider) {
    return new GetFiltersUseCase(repository, stringProvider);
  }
}
