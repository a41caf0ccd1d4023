/*
 * Builds the shared OkHttp client from the SDK's configs and stores it in APIRequest's companion
 * okHttpClient. Trust comes from the platform's default key store. A base URL ending in the
 * local-dev suffix gets a fresh TLS context built on those trust managers, and any other URL uses
 * the default context. Per-host certificate pins, the timeouts in seconds and the connection specs
 * are all read from the same configs.
 */
package com.zoho.crm.sdk.android.api

import com.zoho.crm.sdk.android.authorization.ZCRMSDKClient
import com.zoho.crm.sdk.android.exception.ZCRMException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/**
 * Only KeyStoreException and NoSuchAlgorithmException are wrapped in ZCRMException; an
 * IllegalStateException from the check or from the missing-trust-manager throw propagates
 * unchanged.
 */
fun APIRequest.Companion.buildInternalHTTPClient() {
    try {
        val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        // Passing a null KeyStore makes the factory fall back to the system's default trusted
        // certificates.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        // Throws unless there is exactly one trust manager and it is an X509TrustManager, so two
        // managers, or a single non-X509 one, fail here.
        check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
            ("Unexpected default trust managers:" + trustManagers.contentToString())
        }

        val sslContext: SSLContext
        // The match ignores case, so a base URL ending in upper-case letters also takes this
        // branch.
        if (ZCRMSDKClient.Companion.configs.apiBaseURL.endsWith(
                ".local-dev.example",
                true
            )
        ) {
            sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, null)
        } else {
            sslContext = SSLContext.getDefault()
        }

        val certificatePinnerBuilder: CertificatePinner.Builder = CertificatePinner.Builder()
        for (host in ZCRMSDKClient.Companion.configs.httpCertificatePins.keys) {
            // The !! holds because host was read from the same map's keys. A host with an empty
            // pin list adds nothing, and an empty map means no pinning at all.
            val pins: List<String> =
                ZCRMSDKClient.Companion.configs.httpCertificatePins[host]!!
            for (pin in pins) {
                certificatePinnerBuilder.add(host, pin)
            }
        }

        // https keeps the modern TLS cipher suites; a plain http base URL (a local server) goes in clear text
        val spec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()

        val READ_TIME_OUT: Long = ZCRMSDKClient.Companion.configs.readTimeOutInSec
        val WRITE_TIME_OUT: Long = ZCRMSDKClient.Companion.configs.writeTimeOutInSec
        val CONNECTION_TIME_OUT: Long =
            ZCRMSDKClient.Companion.configs.connectTimeOutInSec

        // After the check above, this list holds exactly that one manager, so firstOrNull finds
        // it.
        val trustManagerList: MutableList<TrustManager?> = ArrayList<TrustManager?>()
        for (trustManager in trustManagers) {
            if (trustManager is X509TrustManager) {
                trustManagerList.add(trustManager)
            }
        }
        val trustManager =
            trustManagerList.firstOrNull() as X509TrustManager?
                ?: throw IllegalStateException("No X509TrustManager found") // 신뢰 관리자 없는 경우 예외 처리

        // Response caching is disabled, and failed connections are retried.
        val okHttpClient: OkHttpClient = OkHttpClient().newBuilder()
            .cache(null)
            .retryOnConnectionFailure(true)
            .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
            .connectionSpecs(listOf(spec, ConnectionSpec.CLEARTEXT))
            .certificatePinner(certificatePinnerBuilder.build())
            .build()

        this.okHttpClient = okHttpClient
    } catch (e: KeyStoreException) {
        throw ZCRMException("OKHTTP_CLIENT_INITIALIZATION_ERROR", e)
    } catch (e: NoSuchAlgorithmException) {
        throw ZCRMException("OKHTTP_CLIENT_INITIALIZATION_ERROR", e)
    }
}
