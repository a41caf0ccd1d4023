package com.zoho.crm.analytics.utils.extensions

import android.content.Context
import androidx.fragment.app.Fragment
import com.zoho.crm.analyticslibrary.data.CommonUtils

/** Whether the active network offers internet access (false without one). */
val Context.isNetworkAvailable: Boolean
    get() = CommonUtils.isNetworkAvailable(this)

/** Same as the Context check, for the fragment's current context (false while detached). */
val Fragment.isNetworkAvailable: Boolean
    get() = CommonUtils.isNetworkAvailable(context)
