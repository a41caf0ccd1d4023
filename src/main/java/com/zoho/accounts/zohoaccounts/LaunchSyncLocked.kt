/*
 * Decides, one caller at a time under the shared mutex, whether to run launch sync for a user, and
 * if so calls launchSyncStatic. It skips when the zuid is no longer present, the token is invalid,
 * or Util reports that sync isn't needed. Preferences keyed by zuid hold a count and a start time.
 * Once the count reaches 10, a run happens only when a refresh is needed or the interval has
 * elapsed, and the count and start time are then reset.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Per-user launch sync rate limiting, serialized by the given mutex.
internal suspend fun launchSyncLocked(
    mutex: Mutex,
    impl: IAMOAuth2SDKImpl,
    zuid: String,
    token: IAMToken,
    userData: UserData,
) = mutex.withLock {
    if (!impl.isUserZuidPresent(zuid) || !impl.isTokenValid(token)) {
        return@withLock
    }
    if (!Util.isLaunchSyncNeeded(impl.getAppContext(), zuid)) {
        return@withLock
    }
    val launchSyncCount =
        PreferenceHelper.getInt(impl.getAppContext(), zuid)
    val launchSyncTimeKey = zuid + "_launch_sync_start_time"
    val launchSyncStartTime =
        PreferenceHelper.getLong(impl.getAppContext(), launchSyncTimeKey)
    // Below 10, nothing here blocks the call, and the count and start time are left untouched.
    if (launchSyncCount >= 10) {
        var kitVersion =
            PreferenceHelper.getString(impl.getAppContext(), "ssokit_version")
        if (kitVersion == null) {
            kitVersion = PreferenceHelper.getString(
                impl.getAppContext(),
                zuid + "_ssokit_version",
            )
        }
        val refreshVersion =
            PreferenceHelper.getString(
                impl.getAppContext(),
                userData.getZuid() + "_launch_sync_refresh",
            )
        // A refresh is needed unless the current kit version was already seen or refreshed for
        val isRefreshNeeded =
            !((kitVersion != null && kitVersion == "6.4.6-beta9") ||
                refreshVersion == "6.4.6-beta9")
        if (!isRefreshNeeded && !Util.isLaunchSyncIntervalElapsed(launchSyncStartTime)) {
            return@withLock
        }
        // Storing the version means a later check at a count of 10 or more treats the refresh as
        // done and falls back to the interval test.
        if (isRefreshNeeded) {
            PreferenceHelper.putString(
                impl.getAppContext(),
                userData.getZuid() + "_launch_sync_refresh",
                "6.4.6-beta9",
            )
        }
        PreferenceHelper.putInt(impl.getAppContext(), zuid, 0)
        PreferenceHelper.putLong(
            impl.getAppContext(),
            launchSyncTimeKey,
            -1L,
        )
    }
    IAMOAuth2SDKImpl.launchSyncStatic(
        impl,
        impl.getAppContext()!!,
        token,
        userData,
    )
}
