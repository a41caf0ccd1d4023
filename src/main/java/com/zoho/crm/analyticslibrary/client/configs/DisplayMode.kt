/*
 * Declares two display modes, split screen and single screen, without data.
 */
package com.zoho.crm.analyticslibrary.client.configs

enum class DisplayMode {
    SPLIT_SCREEN,
    SINGLE_SCREEN
}
