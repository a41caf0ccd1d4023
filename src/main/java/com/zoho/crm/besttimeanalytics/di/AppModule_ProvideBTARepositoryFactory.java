package com.zoho.crm.besttimeanalytics.di;

import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;

import y6.c_2;
import y6.g_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideBTARepositoryFactory implements c_2 {
  @Override
  public BTARepository get() {
    return provideBTARepository();
  }

  // Always returns the one shared instance, created when InstanceHolder is first loaded; this
  // factory has no fields, so a single copy serves every caller.
  public static AppModule_ProvideBTARepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Asks AppModule.INSTANCE again on every call, passes the result through g_2.d and casts it.
  public static BTARepository provideBTARepository() {
    return (BTARepository) g_2.d(AppModule.INSTANCE.provideBTARepository());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideBTARepositoryFactory INSTANCE = new AppModule_ProvideBTARepositoryFactory();
  }
}
