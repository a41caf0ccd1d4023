/*
 * Declares an empty abstract class that contributes no fields or methods.
 */
package com.zoho.crm.analyticsstudio;

public abstract class AbstractMarkerK {}
