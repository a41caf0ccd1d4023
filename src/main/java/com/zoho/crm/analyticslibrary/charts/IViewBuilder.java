/*
 * Empty interface with no methods; an implementing class takes on no duties.
 */
package com.zoho.crm.analyticslibrary.charts;

public interface IViewBuilder {
}
