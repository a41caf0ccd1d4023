package com.zoho.crm.sdk.android

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.zoho.crm.sdk.android.api.handler.CompletionTask
import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.authorization.ZCRMAuthProvider
import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.authorization.ZCRMTokenCallback
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.configuration.ZCRMSDKConfigs
import com.zoho.crm.sdk.android.configuration.getBuilder
import com.zoho.crm.sdk.android.exception.ZCRMException
import crmserver.CrmServer
import org.junit.rules.ExternalResource
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Starts the CRM server stand-in on a free port of 127.0.0.1 and points the SDK at it through its
 * own configuration (base URL, X-ZOHO-SERVICE header, token provider), in synchronous request mode.
 */
class SdkServerRule : ExternalResource() {
    lateinit var server: CrmServer
    /** The token the SDK's auth provider hands out; a test may swap it for an expired one. */
    @Volatile
    var token = TOKEN

    override fun before() {
        server = CrmServer(File("stubs/crm-server/data"), TOKEN).start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val configs = ZCRMSDKConfigs.getBuilder()
            .setApiBaseURL(server.baseUrl)
            .setRequestHeaders(hashMapOf("X-ZOHO-SERVICE" to "analytics"))
            .setHttpRequestMode(CommonUtil.HttpRequestMode.SYNC)
            .build()
        val initialised = CompletableFuture<Unit>()
        ZCRMSDKClient.getInstance(context).init(configs, object : ZCRMAuthProvider {
            override fun getAccessToken(tokenCallback: ZCRMTokenCallback<String>) = tokenCallback.completed(token)
        }, object : ZCRMSDKClient.Companion.ZCRMInitCallback {
            override fun onSuccess() { initialised.complete(Unit) }
            override fun onFailed(ex: ZCRMException) { initialised.completeExceptionally(ex) }
        })
        initialised.get(10, TimeUnit.SECONDS)
    }

    /** Logs out (the SDK clears its caches and current org), so the next test starts signed out. */
    override fun after() {
        token = TOKEN
        awaitTask { ZCRMSDKClient.getInstance().notifyLogout(it) }
        server.stop()
    }

    companion object {
        const val TOKEN = "1000.test-access-token"
    }
}

/** Runs an SDK call and waits for its answer (the entity), failing on the SDK's exception. */
fun <R, T> await(call: (DataCallback<R, T>) -> Unit): Pair<R, T> {
    val result = CompletableFuture<Pair<R, T>>()
    call(object : DataCallback<R, T> {
        override fun completed(response: R, zcrmentity: T) { result.complete(response to zcrmentity) }
        override fun failed(exception: ZCRMException) { result.completeExceptionally(exception) }
    })
    return try {
        result.get(20, TimeUnit.SECONDS)
    } catch (e: java.util.concurrent.ExecutionException) {
        throw e.cause!!
    }
}

/** The ZCRMException an SDK call fails with. */
fun <R, T> awaitFailure(call: (DataCallback<R, T>) -> Unit): ZCRMException =
    try {
        await(call)
        throw AssertionError("the call did not fail")
    } catch (e: ZCRMException) {
        e
    }

fun awaitTask(call: (CompletionTask) -> Unit) {
    val result = CompletableFuture<Unit>()
    call(object : CompletionTask {
        override fun success() { result.complete(Unit) }
        override fun failed(exception: ZCRMException) { result.completeExceptionally(exception) }
    })
    try {
        result.get(20, TimeUnit.SECONDS)
    } catch (e: java.util.concurrent.ExecutionException) {
        throw e.cause!!
    }
}
