/*
 * Returns the repository's business timings as is, for the emails use case.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails

internal suspend fun GetEmailsDataUseCase.businessTimingsResult() =
    repository.getBusinessTimings()
