/*
 * Wraps another request body to report upload progress. Its length and type come straight from the
 * delegate. While the delegate writes, a forwarding sink adds up each chunk's byte count and
 * passes the running total and the total length to the listener.
 */
package com.zoho.crm.sdk.android.api

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.buffer
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class CountingRequestBody(
    internal var delegate: RequestBody,
    private var listener: Listener
) : RequestBody() {
    private var countingSink: CountingSink? = null

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // A fresh counting sink is created on each write, so the count starts from zero again if
        // the body is written more than once.
        countingSink = CountingSink(sink)
        val bufferedSink: BufferedSink = countingSink!!.buffer()
        delegate.writeTo(bufferedSink)
        // Flushing pushes bytes still held in the buffer through the counting sink, so the last
        // chunk is counted before writeTo returns.
        bufferedSink.flush()
    }

    private inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // The total grows only after the forwarded write returns. For example, chunks of 8192
            // and 100 bytes report 8192 and then 8292.
            bytesWritten += byteCount
            listener.onRequestProgress(
                bytesWritten,
                this@CountingRequestBody.contentLength()
            )
        }
    }

    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }
}
