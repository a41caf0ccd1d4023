/*
 * Activity that passes itself to IAMOAuth2SDK's handleRedirection as soon as it is created.
 */
package com.zoho.crm.analyticsstudio.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

class ZRedirectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the activity is initialised before the SDK uses it.
        IAMOAuth2SDK.getInstance(this).handleRedirection(this)
    }
}
