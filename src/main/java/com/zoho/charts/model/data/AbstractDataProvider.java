/*
 * Empty abstract base class with no fields or methods declared here.
 */
package com.zoho.charts.model.data;

public abstract class AbstractDataProvider {
}
