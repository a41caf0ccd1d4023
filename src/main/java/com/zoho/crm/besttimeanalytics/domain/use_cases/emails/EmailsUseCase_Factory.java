package com.zoho.crm.besttimeanalytics.domain.use_cases.emails;

import com.zoho.crm.besttimeanalytics.domain.use_cases.calls.GetBestTimeUsageUseCase;

import inject.Provider;

import animation.BarAnimator;

/**
 * Builds an EmailsUseCase from six providers. Each get() call asks every provider again, so
 * whether the sub-use-cases are shared between results depends on those providers, not on this
 * class.
 */
public final class EmailsUseCase_Factory implements Provider {
  private final BarAnimator convertedEmailsUseCaseProvider;
  
  private final BarAnimator emailOpenRateUseCaseProvider;
  
  private final BarAnimator bestTimeUsageUseCaseProvider;
  
  private final BarAnimator failedEmailSegmentationUseCaseProvider;
  
  private final BarAnimator failedEmailsUseCaseProvider;
  
  private final BarAnimator outgoingEmailsUseCaseProvider;
  
  /**
   * All six parameters have the same type, BarAnimator, so swapped arguments still compile. The
   * mistake shows up only as a ClassCastException when get() runs. Nothing is null-checked here,
   * so a null provider fails at get().
   */
  public EmailsUseCase_Factory(BarAnimator convertedEmailsUseCaseProvider, BarAnimator emailOpenRateUseCaseProvider, BarAnimator bestTimeUsageUseCaseProvider, BarAnimator failedEmailSegmentationUseCaseProvider, BarAnimator failedEmailsUseCaseProvider, BarAnimator outgoingEmailsUseCaseProvider) {
    this.convertedEmailsUseCaseProvider = convertedEmailsUseCaseProvider;
    this.emailOpenRateUseCaseProvider = emailOpenRateUseCaseProvider;
    this.bestTimeUsageUseCaseProvider = bestTimeUsageUseCaseProvider;
    this.failedEmailSegmentationUseCaseProvider = failedEmailSegmentationUseCaseProvider;
    this.failedEmailsUseCaseProvider = failedEmailsUseCaseProvider;
    this.outgoingEmailsUseCaseProvider = outgoingEmailsUseCaseProvider;
  }
  
  public static EmailsUseCase_Factory create(BarAnimator convertedEmailsUseCaseProvider, BarAnimator emailOpenRateUseCaseProvider, BarAnimator bestTimeUsageUseCaseProvider, BarAnimator failedEmailSegmentationUseCaseProvider, BarAnimator failedEmailsUseCaseProvider, BarAnimator outgoingEmailsUseCaseProvider) {
    return new EmailsUseCase_Factory(convertedEmailsUseCaseProvider, emailOpenRateUseCaseProvider, bestTimeUsageUseCaseProvider, failedEmailSegmentationUseCaseProvider, failedEmailsUseCaseProvider, outgoingEmailsUseCaseProvider);
  }
  
  /**
   * Static path for callers that already hold the six use cases. It skips the providers entirely.
   */
  public static EmailsUseCase newInstance(GetConvertedEmailsUseCase convertedEmailsUseCase, GetEmailOpenRateUseCase emailOpenRateUseCase, GetBestTimeUsageUseCase bestTimeUsageUseCase, GetFailedEmailSegmentationUseCase failedEmailSegmentationUseCase, GetFailedEmailsUseCase failedEmailsUseCase, GetOutgoingEmailsUseCase outgoingEmailsUseCase) {
    return new EmailsUseCase(convertedEmailsUseCase, emailOpenRateUseCase, bestTimeUsageUseCase, failedEmailSegmentationUseCase, failedEmailsUseCase, outgoingEmailsUseCase);
  }
  
  @Override
  public EmailsUseCase get() {
    // Providers are read left to right, in the same order as newInstance's parameters.
    return newInstance((GetConvertedEmailsUseCase)this.convertedEmailsUseCaseProvider.get(), (GetEmailOpenRateUseCase)this.emailOpenRateUseCaseProvider.get(), (GetBestTimeUsageUseCase)this.bestTimeUsageUseCaseProvider.get(), (GetFailedEmailSegmentationUseCase)this.failedEmailSegmentationUseCaseProvider.get(), (GetFailedEmailsUseCase)this.failedEmailsUseCaseProvider.get(), (GetOutgoingEmailsUseCase)this.outgoingEmailsUseCaseProvider.get());
  }
}
