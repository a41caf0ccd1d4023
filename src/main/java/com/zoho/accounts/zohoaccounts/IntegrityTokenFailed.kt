/*
 * Turns a failed integrity-token request into a device_verification_failed token carrying the
 * exception, and resumes the waiting coroutine with it as a normal result instead of throwing.
 */
package com.zoho.accounts.zohoaccounts

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

class IntegrityTokenFailed(private val continuation: CancellableContinuation<IAMToken>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        val errorCode = IAMErrorCodes.device_verification_failed
        errorCode.setThrowable(exception)
        // The isActive check skips a continuation that was cancelled or already resumed.
        if (continuation.isActive) continuation.resumeWith(
            Result.success(
                IAMToken(
                    errorCode
                )
            )
        )
    }
}
