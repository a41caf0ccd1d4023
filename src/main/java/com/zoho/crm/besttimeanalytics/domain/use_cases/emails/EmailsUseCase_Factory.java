/*
 * Builds an EmailsUseCase from six sub-use-cases, each held behind its own javax.inject.Provider.
 * The constructor, or create(), stores the six providers. Each get() call then asks every provider
 * for a value, casts it to the expected use-case type and passes all six, in a fixed order, to
 * newInstance(). newInstance() calls the EmailsUseCase constructor. Nothing is cached, so every
 * get() yields a new EmailsUseCase built from whatever the providers return at that moment.
 */
package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import javax.inject.Provider;

import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetBestTimeUsageUseCase;



/**
 * Implements the raw Provider type. get() can narrow its return type to EmailsUseCase, but a
 * caller holding this as a plain Provider sees Object.
 */
public final class EmailsUseCase_Factory implements Provider {
  private final Provider convertedEmailsUseCaseProvider;
  
  private final Provider emailOpenRateUseCaseProvider;
  
  /**
   * The best-time-usage dependency is a GetBestTimeUsageUseCase from the calls package, imported
   * above. The other five types resolve within this package.
   */
  private final Provider bestTimeUsageUseCaseProvider;
  
  private final Provider failedEmailSegmentationUseCaseProvider;
  
  private final Provider failedEmailsUseCaseProvider;
  
  private final Provider outgoingEmailsUseCaseProvider;
  
  /**
   * All six parameters have the same type, Provider, so swapped arguments still compile. The
   * mistake shows up only as a ClassCastException when get() runs. Nothing is null-checked here,
   * so a null provider fails at get().
   */
  public EmailsUseCase_Factory(Provider convertedEmailsUseCaseProvider, Provider emailOpenRateUseCaseProvider, Provider bestTimeUsageUseCaseProvider, Provider failedEmailSegmentationUseCaseProvider, Provider failedEmailsUseCaseProvider, Provider outgoingEmailsUseCaseProvider) {
    this.convertedEmailsUseCaseProvider = convertedEmailsUseCaseProvider;
    this.emailOpenRateUseCaseProvider = emailOpenRateUseCaseProvider;
    this.bestTimeUsageUseCaseProvider = bestTimeUsageUseCaseProvider;
    this.failedEmailSegmentationUseCaseProvider = failedEmailSegmentationUseCaseProvider;
    this.failedEmailsUseCaseProvider = failedEmailsUseCaseProvider;
    this.outgoingEmailsUseCaseProvider = outgoingEmailsUseCaseProvider;
  }
  
  /**
   * Static twin of the constructor. It adds no checks and no caching.
   */
  public static EmailsUseCase_Factory create(Provider convertedEmailsUseCaseProvider, Provider emailOpenRateUseCaseProvider, Provider bestTimeUsageUseCaseProvider, Provider failedEmailSegmentationUseCaseProvider, Provider failedEmailsUseCaseProvider, Provider outgoingEmailsUseCaseProvider) {
    return new EmailsUseCase_Factory(convertedEmailsUseCaseProvider, emailOpenRateUseCaseProvider, bestTimeUsageUseCaseProvider, failedEmailSegmentationUseCaseProvider, failedEmailsUseCaseProvider, outgoingEmailsUseCaseProvider);
  }
  
  /**
   * Builds an EmailsUseCase directly from use cases the caller already holds, with no providers
   * involved. get() also routes through here.
   */
  public static EmailsUseCase newInstance(GetConvertedEmailsUseCase convertedEmailsUseCase, GetEmailOpenRateUseCase emailOpenRateUseCase, GetBestTimeUsageUseCase bestTimeUsageUseCase, GetFailedEmailSegmentationUseCase failedEmailSegmentationUseCase, GetFailedEmailsUseCase failedEmailsUseCase, GetOutgoingEmailsUseCase outgoingEmailsUseCase) {
    return new EmailsUseCase(convertedEmailsUseCase, emailOpenRateUseCase, bestTimeUsageUseCase, failedEmailSegmentationUseCase, failedEmailsUseCase, outgoingEmailsUseCase);
  }
  
  @Override
  public EmailsUseCase get() {
    // The six provider get() calls run left to right in argument order. If one throws, the
    // providers after it are never asked. Each raw get() returns Object, hence the casts.
    return newInstance((GetConvertedEmailsUseCase)this.convertedEmailsUseCaseProvider.get(), (GetEmailOpenRateUseCase)this.emailOpenRateUseCaseProvider.get(), (GetBestTimeUsageUseCase)this.bestTimeUsageUseCaseProvider.get(), (GetFailedEmailSegmentationUseCase)this.failedEmailSegmentationUseCaseProvider.get(), (GetFailedEmailsUseCase)this.failedEmailsUseCaseProvider.get(), (GetOutgoingEmailsUseCase)this.outgoingEmailsUseCaseProvider.get());
  }
}
