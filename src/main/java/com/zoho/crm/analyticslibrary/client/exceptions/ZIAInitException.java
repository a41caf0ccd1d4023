/*
 * Plain enum of six named error kinds, carrying no extra data.
 */
package com.zoho.crm.analyticslibrary.client.exceptions;

public enum ZIAInitException {
    NO_PERMISSION,
    API_REQUEST_FAILURE,
    NO_NETWORK,
    SESSION_EXPIRY,
    DK_INITIALIZATION_ERROR,
    INVALID_PORTAL_ID;
}
