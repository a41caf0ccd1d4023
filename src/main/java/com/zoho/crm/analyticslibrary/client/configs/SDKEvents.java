/*
 * Single-method callback implemented by components that receive SDK events.
 */
package com.zoho.crm.analyticslibrary.client.configs;

public interface SDKEvents {
    void onEvent();
}
