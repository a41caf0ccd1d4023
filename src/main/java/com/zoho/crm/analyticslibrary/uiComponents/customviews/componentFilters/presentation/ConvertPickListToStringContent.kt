/*
 * Returns the given string unchanged as a CharSequence, for callers that expect a (String) ->
 * CharSequence function.
 */
package com.zoho.crm.analyticslibrary.uiComponents.customviews.componentFilters.presentation

internal object ConvertPickListToStringContent : (String) -> CharSequence {
    override fun invoke(s: String): CharSequence {
        return s
    }
}
