/*
 * Enumerates the five error view types, with no data attached to any constant.
 */
package com.zoho.crm.forecasts.configs

enum class ErrorViewType {
    LAYOUT, ALERT, TOAST, DELEGATE, PASSIVE
}
