/*
 * Lists three ways a touch event can be routed: to a child, by the parent, or to super.
 */
package com.zoho.crm.forecasts.presentation.customviews

enum class TouchEventDelegate { DELEGATE_TO_CHILD, HANDLED_BY_PARENT, CALL_SUPER }
