package com.zoho.crm.analyticslibrary.client.exceptions

/**
 * Represents the different types of views that can be used to display custom errors.
 *
 * @property LAYOUT Display a layout.
 * @property ALERT Display an alert dialog.
 * @property TOAST Display a toast message.
 * @property NO_VIEW Do not display any view and do not perform any action.
 * @property NO_ACTION Do not perform any action, but display the default view.
 * @property DEFAULT Display the default view.
 * @property NO_ERROR Shown by the screen itself; the library displays nothing.
 */
enum class CustomErrorViewType{
    LAYOUT,
    ALERT,
    TOAST,
    /**
     * DEFAULT is declared before NO_VIEW, so the ordinals follow this order, not the order of the
     * doc list.
     */
    DEFAULT,
    NO_VIEW,
    NO_ACTION,
    NO_ERROR
}
