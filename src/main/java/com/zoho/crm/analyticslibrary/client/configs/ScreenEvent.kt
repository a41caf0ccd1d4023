/*
 * Declares two screen events, SCREEN_IN and SCREEN_OUT, as plain constants.
 */
package com.zoho.crm.analyticslibrary.client.configs

enum class ScreenEvent {
    SCREEN_IN,
    SCREEN_OUT
}
