/*
 * Parcelable two-value enum, so values can be put in Android Bundles and Intents.
 */
package com.zoho.crm.sdk.android.crud

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class CustomType : Parcelable {
    BUCKET,
    FORMULA
}
