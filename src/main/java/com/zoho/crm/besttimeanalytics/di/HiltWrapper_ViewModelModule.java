/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.zoho.crm.besttimeanalytics.di;

public final class HiltWrapper_ViewModelModule {
}
