/*
 * Marks whether an analytics screen event is an entry or an exit.
 */
package com.zoho.crm.analyticsstudio.logger

enum class ScreenEvent { SCREEN_IN, SCREEN_OUT }
