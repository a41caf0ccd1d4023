/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.zoho.crm.analyticsstudio;

@SuppressWarnings("all")
public class DataBindingInfo {
}
