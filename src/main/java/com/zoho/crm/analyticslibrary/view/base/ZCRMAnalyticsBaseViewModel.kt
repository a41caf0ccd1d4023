/*
 * Base view model that gives subclasses a coroutine scope on the IO dispatcher and one on Main;
 * onCleared cancels both, and reset swaps in fresh ones.
 */
package com.zoho.crm.analyticslibrary.view.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class ZCRMAnalyticsBaseViewModel(application: Application) : AndroidViewModel(application) {

    protected var mIOScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    protected var mMainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    var shouldShowContentInFullScreen: Boolean = false

    override fun onCleared() {
        this.mIOScope.coroutineContext.cancel()
        this.mMainScope.coroutineContext.cancel()
    }

    /**
     * Null values are dropped and never posted; any other value is set on the Main scope, so
     * callers running on IO coroutines can use it.
     */
    fun <T> MutableLiveData<T>.postValueOnMain(value: T?) {

        value?.let { value ->

            this@ZCRMAnalyticsBaseViewModel.mMainScope.launch {

                this@postValueOnMain.value = value
            }
        }
    }

    /**
     * The extension above and this member compile to the same JVM signature, so this one needs its
     * own JVM name.
     */
    @JvmName("postValueOnMainTo")
    fun <T> postValueOnMain(liveData: MutableLiveData<T>, value: T?) = liveData.postValueOnMain(value)

    open fun reset() {

        // A cancelled scope starts no new coroutines, so both scopes are cancelled and then
        // rebuilt for later work.
        mIOScope.coroutineContext.cancel()
        mMainScope.coroutineContext.cancel()

        mIOScope = CoroutineScope(Dispatchers.IO)
        mMainScope = CoroutineScope(Dispatchers.Main)
    }
}
