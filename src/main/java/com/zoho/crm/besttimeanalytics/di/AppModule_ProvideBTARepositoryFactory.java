/*
 * Supplies the BTARepository binding through Dagger's Factory interface. Both get and the static
 * provideBTARepository delegate to AppModule.INSTANCE, and create hands out one shared factory
 * object kept in a nested holder class.
 */
package com.zoho.crm.besttimeanalytics.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.zoho.crm.besttimeanalytics.domain.repository.BTARepository;


@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideBTARepositoryFactory implements Factory<BTARepository> {
  @Override
  public BTARepository get() {
    return provideBTARepository();
  }

  public static AppModule_ProvideBTARepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Asks AppModule.INSTANCE again on every call, passes the result through Preconditions.checkNotNullFromProvides and casts it.
  public static BTARepository provideBTARepository() {
    return (BTARepository) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBTARepository());
  }

  // The holder class loads only when create first reads INSTANCE, so the single factory is built
  // lazily and without locking.
  private static final class InstanceHolder {
    private static final AppModule_ProvideBTARepositoryFactory INSTANCE = new AppModule_ProvideBTARepositoryFactory();
  }
}
