/*
 * Supplies the message TextView for a ZDErrorView: invoke() returns ZDErrorView.buildMsgView for
 * the view stored in the field, so that field must be set before invoke() runs.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 
 * @hide
 *
 */
final class MsgViewSupplier extends Lambda<TextView>
    implements Function0<TextView> {
  ZDErrorView view;

  @Override
  public final TextView invoke() {
    return ZDErrorView.buildMsgView(view);
  }

  protected MsgViewSupplier() {
    super(0);
  }
}
