/*
 * Gives view models an IO coroutine scope and a main coroutine scope, cancels both when the view
 * model is cleared, and lets reset replace them with fresh ones. It also offers a helper that
 * posts non-null LiveData values from the main scope.
 */
package com.zoho.crm.analyticsstudio.view.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Base class of the ViewModel classes in the analytics SDK
 *
 * @property shouldShowContentInFullScreen whether the content is shown in full screen
 */
@Suppress("UNUSED")
open class ZCRMAnalyticsBaseViewModel(application: Application) :
    AndroidViewModel(application) {
    @Suppress("UNUSED")
    var shouldShowContentInFullScreen: Boolean = false

    private var mIOScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private var mMainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onCleared() {
        mIOScope.coroutineContext.cancel()
        mMainScope.coroutineContext.cancel()
    }

    @Suppress("UNUSED")
    infix fun <T> MutableLiveData<T>.postValueOnMain(value: T?) {
        value?.let {
            mMainScope.launch {
                postValue(it)
            }
        }
    }

    /**
     * A cancelled scope cannot start new coroutines, so new scopes are created after cancelling
     * the running work, keeping the view model usable.
     */
    open fun reset() {
        mIOScope.coroutineContext.cancel()
        mMainScope.coroutineContext.cancel()
        mIOScope = CoroutineScope(Dispatchers.IO)
        mMainScope = CoroutineScope(Dispatchers.Main)
    }
}
