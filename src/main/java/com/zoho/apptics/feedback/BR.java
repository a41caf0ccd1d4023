package com.zoho.apptics.feedback;

/**
 * Generated ids of the feedback module's binding variables; DataBinderMapperImpl maps them back to
 * their names.
 */
public class BR {
  public static final int _all = 0;

  public static final int attachment = 1;

  public static final int drawStyle = 2;

  public static final int viewModel = 3;
}
