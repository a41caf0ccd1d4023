/*
 * Groups eight user-analytics use cases, covering best-time followers, heat maps, failed
 * activities and time lost, into one value that callers can take as a single dependency.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.user_analytics

/**
 * As a data class, equals, hashCode and copy work over all eight properties, so two holders are
 * equal only when every use case they hold is equal.
 */
data class UserAnalyticsUseCase(
  val bestTimeFollowersUseCase: GetBestTimeFollowersUseCase,
  val cxInteractionHeatMapUseCase: GetCxInteractionHeatMapUseCase,
  val overallFailedActivitiesUseCase: GetOverallFailedActivitiesUseCase,
  val notBestTimeFollowersOverallUseCase: GetNotBestTimeFollowersOverallUseCase,
  val notBestTimeFollowersCallsUseCase:GetNotBestTimeFollowersCallsUseCase,
  val notBestTimeFollowersEmailsUseCase: GetNotBestTimeFollowersEmailsUseCase,
  val getTimeLostByUsersUseCase: GetTimeLostByUsersUseCase,
  val failedActivitiesByUserUseCase: GetFailedActivitiesByUserUseCase
)
