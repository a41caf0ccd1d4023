package com.zoho.crm.analyticslibrary.charts.viewBuilder.detailedViews;

/**
 *
 * @hide
 *
 */
public final class ZDCohortView extends ZDTableView {

}
