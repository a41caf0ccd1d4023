/*
 * Callback contract: an implementer receives one date string per event.
 */
package com.zoho.crm.analyticslibrary.view;

public interface IEventListener {
    public void onEvent(String date);
}
