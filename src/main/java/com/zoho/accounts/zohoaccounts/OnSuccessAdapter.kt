/*
 * Wraps a Kotlin function as an OnSuccessListener, passing each success result, possibly null,
 * straight through.
 */
package com.zoho.accounts.zohoaccounts

import com.google.android.gms.tasks.OnSuccessListener

class OnSuccessAdapter(private val function : (Any?) -> Unit) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function.invoke(result)
    }
}
