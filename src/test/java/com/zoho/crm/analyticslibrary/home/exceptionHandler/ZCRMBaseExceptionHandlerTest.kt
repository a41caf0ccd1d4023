/*
 * Feeds CRM error codes through ZCRMBaseExceptionHandler.getZCRMAnalyticsException and checks
 * which ZCRMAnalyticsException each one becomes. Most results are shared objects, so they are
 * compared by identity with assertSame. The two results that carry text are compared with
 * assertEquals, so the text they carry is part of the check.
 */
package com.zoho.crm.analyticslibrary.home.exceptionHandler

import com.zoho.crm.analyticslibrary.client.configs.ZCRMAnalyticsActivity
import com.zoho.crm.analyticslibrary.client.exceptions.ZCRMAnalyticsException
import com.zoho.crm.sdk.android.exception.ZCRMException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * How the Home screens turn a CRM error code into the analytics exception the host's error
 * handler is asked about.
 */
class ZCRMBaseExceptionHandlerTest {

    /**
     * The defaults make the screen Home and the message equal to the code. A test then has to name
     * only the code, unless the screen or the message matters to it.
     */
    private fun map(code: String, activity: ZCRMAnalyticsActivity = ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY, message: String = code) =
        ZCRMBaseExceptionHandler.getZCRMAnalyticsException(ZCRMException(code, message), activity)

    @Test
    fun invalidDataDependsOnTheScreen() {
        assertSame(ZCRMAnalyticsException.InvalidDashboardID, map("INVALID_DATA", ZCRMAnalyticsActivity.HOMEPAGE_ACTIVITY))
        // Only the detail-component screen turns INVALID_DATA into ComponentNotFound. The
        // custom-view screen maps it the way Home does.
        assertSame(ZCRMAnalyticsException.ComponentNotFound, map("INVALID_DATA", ZCRMAnalyticsActivity.DETAILED_COMPONENT_ACTIVITY))
        assertSame(ZCRMAnalyticsException.InvalidDashboardID, map("INVALID_DATA", ZCRMAnalyticsActivity.CUSTOM_VIEW_ACTIVITY))
    }

    @Test
    fun knownCodesMapToTheirExceptions() {
        assertSame(ZCRMAnalyticsException.InvalidToken, map("INVALID_TOKEN"))
        assertSame(ZCRMAnalyticsException.NoPermission, map("NO_PERMISSION"))
        assertSame(ZCRMAnalyticsException.NoNetwork, map("NO_NETWORK_AVAILABLE"))
        assertSame(ZCRMAnalyticsException.FreeEdition, map("NOT_SUPPORTED_FEATURE"))
        assertSame(ZCRMAnalyticsException.InvalidDashboardID, map("RESOURCE_NOT_FOUND"))
    }

    @Test
    fun failedRequestKeepsItsMessageAndUnknownCodesTheirCode() {
        // The code here is the literal text "API Request Failed". The exception carries the
        // message ("timeout"), not the code.
        assertEquals(ZCRMAnalyticsException.APIRequestFailure("timeout"), map("API Request Failed", message = "timeout"))
        // An unknown code is passed on as the text of the GeneralException.
        assertEquals(ZCRMAnalyticsException.GeneralException("SOMETHING_ELSE"), map("SOMETHING_ELSE"))
    }
}
