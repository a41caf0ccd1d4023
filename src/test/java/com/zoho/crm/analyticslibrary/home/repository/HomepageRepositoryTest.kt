package com.zoho.crm.analyticslibrary.home.repository

import com.zoho.crm.sdk.android.SdkServerRule
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.awaitTask
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home screen's data as its repository loads it from the CRM server stand-in: the portal's
 * homepages, default first as the server lists them.
 */
@RunWith(RobolectricTestRunner::class)
class HomepageRepositoryTest {

    @get:Rule
    val server = SdkServerRule()

    @Test
    fun homepagesOfThePortalComeFromTheServer() = runBlocking {
        awaitTask { ZCRMSDKClient.getInstance().notifyLogin("700001", server.server.baseUrl, it) }

        val response = withTimeout(20_000) { HomepageRepository.getHomepagesFromServer() }

        assertTrue(response is ResponseState.Success)
        val names = (response as ResponseState.Success).item.map { it.name }
        assertEquals(listOf("Sales Home", "Classic Home", "Pipeline Home", "Deals Home"), names)
    }
}
