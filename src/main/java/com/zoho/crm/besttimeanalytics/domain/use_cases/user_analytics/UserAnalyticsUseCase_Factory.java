/*
 * Builds a UserAnalyticsUseCase from eight sub-use-cases, each held behind its own
 * javax.inject.Provider. The constructor, or create(), records the eight providers. Each get()
 * call resolves all eight, casts each result to its use-case type and passes them, in a fixed
 * order, to newInstance(), which calls the UserAnalyticsUseCase constructor. No result is cached,
 * so each get() builds a new UserAnalyticsUseCase from whatever the providers return at that
 * moment. The GetUserAnalyticsDataUseCase_Factory shown above reads its UserAnalyticsUseCase
 * through a Provider, which this class can fill.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics;

import javax.inject.Provider;



/**
 * Implements the raw Provider type, so a caller holding it as Provider receives Object, while the
 * declared get() returns UserAnalyticsUseCase.
 */
public final class UserAnalyticsUseCase_Factory implements Provider {
  private final Provider bestTimeFollowersUseCaseProvider;
  
  private final Provider cxInteractionHeatMapUseCaseProvider;
  
  private final Provider overallFailedActivitiesUseCaseProvider;
  
  private final Provider notBestTimeFollowersOverallUseCaseProvider;
  
  private final Provider notBestTimeFollowersCallsUseCaseProvider;
  
  private final Provider notBestTimeFollowersEmailsUseCaseProvider;
  
  /**
   * The only field whose name starts with "get". Its value feeds the timeLostByUsersUseCase
   * parameter of newInstance(), the seventh argument.
   */
  private final Provider getTimeLostByUsersUseCaseProvider;
  
  private final Provider failedActivitiesByUserUseCaseProvider;
  
  /**
   * All eight parameters share the type Provider, so a misordered argument still compiles. It
   * surfaces only as a ClassCastException in get(). Nothing is null-checked, so a null provider
   * fails at get().
   */
  public UserAnalyticsUseCase_Factory(Provider bestTimeFollowersUseCaseProvider, Provider cxInteractionHeatMapUseCaseProvider, Provider overallFailedActivitiesUseCaseProvider, Provider notBestTimeFollowersOverallUseCaseProvider, Provider notBestTimeFollowersCallsUseCaseProvider, Provider notBestTimeFollowersEmailsUseCaseProvider, Provider getTimeLostByUsersUseCaseProvider, Provider failedActivitiesByUserUseCaseProvider) {
    this.bestTimeFollowersUseCaseProvider = bestTimeFollowersUseCaseProvider;
    this.cxInteractionHeatMapUseCaseProvider = cxInteractionHeatMapUseCaseProvider;
    this.overallFailedActivitiesUseCaseProvider = overallFailedActivitiesUseCaseProvider;
    this.notBestTimeFollowersOverallUseCaseProvider = notBestTimeFollowersOverallUseCaseProvider;
    this.notBestTimeFollowersCallsUseCaseProvider = notBestTimeFollowersCallsUseCaseProvider;
    this.notBestTimeFollowersEmailsUseCaseProvider = notBestTimeFollowersEmailsUseCaseProvider;
    this.getTimeLostByUsersUseCaseProvider = getTimeLostByUsersUseCaseProvider;
    this.failedActivitiesByUserUseCaseProvider = failedActivitiesByUserUseCaseProvider;
  }
  
  /**
   * Static twin of the constructor, with no validation or caching added.
   */
  public static UserAnalyticsUseCase_Factory create(Provider bestTimeFollowersUseCaseProvider, Provider cxInteractionHeatMapUseCaseProvider, Provider overallFailedActivitiesUseCaseProvider, Provider notBestTimeFollowersOverallUseCaseProvider, Provider notBestTimeFollowersCallsUseCaseProvider, Provider notBestTimeFollowersEmailsUseCaseProvider, Provider getTimeLostByUsersUseCaseProvider, Provider failedActivitiesByUserUseCaseProvider) {
    return new UserAnalyticsUseCase_Factory(bestTimeFollowersUseCaseProvider, cxInteractionHeatMapUseCaseProvider, overallFailedActivitiesUseCaseProvider, notBestTimeFollowersOverallUseCaseProvider, notBestTimeFollowersCallsUseCaseProvider, notBestTimeFollowersEmailsUseCaseProvider, getTimeLostByUsersUseCaseProvider, failedActivitiesByUserUseCaseProvider);
  }
  
  /**
   * Builds the aggregate directly from eight ready use cases, skipping the providers. get()
   * delegates here after resolving them, and the argument order must match the
   * UserAnalyticsUseCase constructor.
   */
  public static UserAnalyticsUseCase newInstance(GetBestTimeFollowersUseCase bestTimeFollowersUseCase, GetCxInteractionHeatMapUseCase cxInteractionHeatMapUseCase, GetOverallFailedActivitiesUseCase overallFailedActivitiesUseCase, GetNotBestTimeFollowersOverallUseCase notBestTimeFollowersOverallUseCase, GetNotBestTimeFollowersCallsUseCase notBestTimeFollowersCallsUseCase, GetNotBestTimeFollowersEmailsUseCase notBestTimeFollowersEmailsUseCase, GetTimeLostByUsersUseCase timeLostByUsersUseCase, GetFailedActivitiesByUserUseCase failedActivitiesByUserUseCase) {
    return new UserAnalyticsUseCase(bestTimeFollowersUseCase, cxInteractionHeatMapUseCase, overallFailedActivitiesUseCase, notBestTimeFollowersOverallUseCase, notBestTimeFollowersCallsUseCase, notBestTimeFollowersEmailsUseCase, timeLostByUsersUseCase, failedActivitiesByUserUseCase);
  }
  
  @Override
  public UserAnalyticsUseCase get() {
    // The eight provider lookups happen left to right, from best-time followers through to failed
    // activities by user. A provider that throws stops every later one from being asked. Each raw
    // get() returns Object, hence the eight casts.
    return newInstance((GetBestTimeFollowersUseCase)this.bestTimeFollowersUseCaseProvider.get(), (GetCxInteractionHeatMapUseCase)this.cxInteractionHeatMapUseCaseProvider.get(), (GetOverallFailedActivitiesUseCase)this.overallFailedActivitiesUseCaseProvider.get(), (GetNotBestTimeFollowersOverallUseCase)this.notBestTimeFollowersOverallUseCaseProvider.get(), (GetNotBestTimeFollowersCallsUseCase)this.notBestTimeFollowersCallsUseCaseProvider.get(), (GetNotBestTimeFollowersEmailsUseCase)this.notBestTimeFollowersEmailsUseCaseProvider.get(), (GetTimeLostByUsersUseCase)this.getTimeLostByUsersUseCaseProvider.get(), (GetFailedActivitiesByUserUseCase)this.failedActivitiesByUserUseCaseProvider.get());
  }
}
