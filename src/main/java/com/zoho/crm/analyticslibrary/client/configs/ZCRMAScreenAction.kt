/*
 * Contract for a screen that can go back and refresh itself.
 */
package com.zoho.crm.analyticslibrary.client.configs

interface ZCRMAScreenAction {

    fun back()

    fun refresh()
}
