/*
 * Holds the integer ids for bindable properties; only _all, with id 0, is defined.
 */
package com.zoho.crm.analyticslibrary;

public class BR {
  public static final int _all = 0;
}
