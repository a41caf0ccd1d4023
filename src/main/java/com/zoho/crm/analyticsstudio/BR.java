package com.zoho.crm.analyticsstudio;

/**
 * <p>This generated file assigns integer identifiers for values with "::all" resource name to be
 * used by the data binding library in your app's generated binding classes.
 */
public class BR {
  /**
   * The only id here. DataBinderMapperImpl maps 0 back to "_all".
   */
  public static final int _all = 0;
}
