/*
 * A ZDTableView with no members of its own, so it builds, sizes and fills its table exactly as
 * ZDTableView does.
 */
package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

import android.content.Context;

/**
 *
 * @hide
 *
 */
public final class ZDCohortView extends ZDTableView {
  public ZDCohortView(Context context) {
    super(context);
  }
}
