/*
 * Resumes the waiting coroutine with an OK IAMToken holding the integrity token; invoke and
 * onIntegrityTokenReceived do the same thing, so it can serve as a function or be called directly.
 */
package com.zoho.accounts.zohoaccounts

import com.google.android.play.core.integrity.IntegrityTokenResponse
import kotlinx.coroutines.CancellableContinuation

class IntegrityTokenReceived(private val continuation: CancellableContinuation<IAMToken>) : (IntegrityTokenResponse) -> Unit {
    fun onIntegrityTokenReceived(response: IntegrityTokenResponse) {
        // Resumption happens only while the continuation is active, so a response arriving after
        // cancellation is ignored.
        if (continuation.isActive) continuation.resumeWith(
            Result.success(
                IAMToken(
                    response.token(),
                    IAMErrorCodes.OK
                )
            )
        )
    }

    override fun invoke(response: IntegrityTokenResponse) {
        onIntegrityTokenReceived(response)
    }
}
