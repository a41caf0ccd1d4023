/*
 * Empty final class with no fields or methods, so it holds no state and nothing in it can be
 * called.
 */
package com.zoho.crm.ziaprediction.di;

public final class HiltWrapper_AppModule {
}
