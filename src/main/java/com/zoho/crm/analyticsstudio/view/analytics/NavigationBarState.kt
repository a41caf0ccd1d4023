/*
 * The navigation bar is either shown or hidden; these classes carry no data.
 */
package com.zoho.crm.analyticsstudio.view.analytics

internal sealed interface NavigationBarState {

    class Show : NavigationBarState

    class Hide : NavigationBarState

}
