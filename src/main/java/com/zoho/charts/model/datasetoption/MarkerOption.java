/*
 * Adds nothing to ShapeOption; markers use only the inherited shape settings.
 */
package com.zoho.charts.model.datasetoption;

public class MarkerOption extends ShapeOption {
}
