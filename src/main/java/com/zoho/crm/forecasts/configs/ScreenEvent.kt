/*
 * Marks a screen coming into or leaving view, for onScreenChange.
 */
package com.zoho.crm.forecasts.configs

enum class ScreenEvent {

    SCREEN_IN,
    SCREEN_OUT
}
