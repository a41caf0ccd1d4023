/*
 * Empty abstract base class, generic over an AbstractDataSet subtype, declaring no members.
 */
package com.zoho.charts.model.data;

public abstract class AbstractDataContainer<T extends AbstractDataSet> {
}
