/*
 * Stand-in for Cronet's Java fallback provider (cronet-fallback is not served): the Cronet API
 * (cronet-api) picks this provider by its class name when no native or Play services engine is
 * present, and its engine does real HTTP with java.net.HttpURLConnection. Only what the app's
 * CronetInterceptor and CronetEngine.Builder calls is implemented.
 */
package org.chromium.net.impl

import android.content.Context
import org.chromium.net.BidirectionalStream
import org.chromium.net.CronetEngine
import org.chromium.net.CronetException
import org.chromium.net.CronetProvider
import org.chromium.net.ExperimentalBidirectionalStream
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.ICronetEngineBuilder
import org.chromium.net.UploadDataProvider
import org.chromium.net.UploadDataSink
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandlerFactory
import java.nio.ByteBuffer
import java.util.AbstractMap
import java.util.Date
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class JavaCronetProvider(context: Context) : CronetProvider(context) {
    override fun createBuilder(): CronetEngine.Builder = ExperimentalCronetEngine.Builder(JavaEngineBuilder())
    override fun getName(): String = PROVIDER_NAME_FALLBACK
    /**
     * This version is fixed, while the real provider reports the version of the Cronet build it
     * ships with.
     */
    override fun getVersion(): String = "98.4758.101"
    override fun isEnabled(): Boolean = true
}

private class JavaEngineBuilder : ICronetEngineBuilder() {
    private var userAgent = System.getProperty("http.agent") ?: "Cronet/Java"
    override fun addPublicKeyPins(host: String?, pins: MutableSet<ByteArray>?, include: Boolean, expiration: Date?) = this
    override fun addQuicHint(host: String?, port: Int, alternatePort: Int) = this
    override fun enableHttp2(value: Boolean) = this
    override fun enableHttpCache(cacheMode: Int, maxSize: Long) = this
    override fun enablePublicKeyPinningBypassForLocalTrustAnchors(value: Boolean) = this
    override fun enableQuic(value: Boolean) = this
    override fun enableSdch(value: Boolean) = this
    override fun enableBrotli(value: Boolean) = this
    override fun setExperimentalOptions(options: String?) = this
    override fun setLibraryLoader(loader: CronetEngine.Builder.LibraryLoader?) = this
    override fun setStoragePath(value: String?) = this
    override fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
    override fun getDefaultUserAgent(): String = userAgent
    override fun build(): ExperimentalCronetEngine = JavaCronetEngine(userAgent)
}

private class JavaCronetEngine(private val userAgent: String) : ExperimentalCronetEngine() {
    private val network = Executors.newCachedThreadPool { Thread(it, "JavaCronet").apply { isDaemon = true } }

    override fun newUrlRequestBuilder(url: String, callback: UrlRequest.Callback, executor: Executor): ExperimentalUrlRequest.Builder =
        JavaUrlRequestBuilder(url, callback, executor, network, userAgent)

    override fun newBidirectionalStreamBuilder(url: String?, callback: BidirectionalStream.Callback?, executor: Executor?):
        ExperimentalBidirectionalStream.Builder = throw UnsupportedOperationException("bidirectional streams")
    override fun getVersionString(): String = "Cronet/Java stand-in"
    override fun shutdown() = network.shutdown()
    override fun startNetLogToFile(fileName: String?, logAll: Boolean) {}
    override fun stopNetLog() {}
    override fun getGlobalMetricsDeltas(): ByteArray = ByteArray(0)
    override fun openConnection(url: URL): URLConnection = url.openConnection()
    override fun createURLStreamHandlerFactory(): URLStreamHandlerFactory = throw UnsupportedOperationException("stream handlers")
}

private class JavaUrlRequestBuilder(
    private val url: String,
    private val callback: UrlRequest.Callback,
    private val executor: Executor,
    private val network: Executor,
    userAgent: String
) : ExperimentalUrlRequest.Builder() {
    private var method: String? = null
    private val headers = mutableListOf("User-Agent" to userAgent)
    private var upload: Pair<UploadDataProvider, Executor>? = null

    override fun setHttpMethod(method: String) = apply { this.method = method }
    override fun addHeader(header: String, value: String) = apply {
        if (header.equals("User-Agent", ignoreCase = true)) headers.removeAll { it.first == "User-Agent" }
        headers.add(header to value)
    }
    override fun disableCache() = this
    override fun setPriority(priority: Int) = this
    override fun setUploadDataProvider(provider: UploadDataProvider, executor: Executor) = apply { upload = provider to executor }
    override fun allowDirectExecutor() = this
    override fun build(): ExperimentalUrlRequest =
        JavaUrlRequest(url, method ?: if (upload != null) "POST" else "GET", headers, upload, callback, executor, network)
}

private class JavaUrlRequest(
    private val url: String,
    private val method: String,
    private val headers: List<Pair<String, String>>,
    private val upload: Pair<UploadDataProvider, Executor>?,
    private val callback: UrlRequest.Callback,
    private val executor: Executor,
    private val network: Executor
) : ExperimentalUrlRequest() {
    @Volatile private var done = false
    private var connection: HttpURLConnection? = null
    private var body: InputStream? = null
    private var info: JavaResponseInfo? = null

    /**
     * Nothing stops a second start here, so each call opens another connection, while Cronet
     * throws IllegalStateException when a request is started twice.
     */
    override fun start() = network.execute {
        try {
            val connection = (URL(url).openConnection() as HttpURLConnection).also { connection = it }
            connection.requestMethod = method
            headers.forEach { (name, value) -> connection.addRequestProperty(name, value) }
            upload?.let { (provider, uploadExecutor) ->
                val bytes = readUpload(provider, uploadExecutor)
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.outputStream.use { it.write(bytes) }
            }
            val status = connection.responseCode
            val responseHeaders = connection.headerFields.filterKeys { it != null }
                .flatMap { (name, values) -> values.map { AbstractMap.SimpleImmutableEntry(name, it) } }
            info = JavaResponseInfo(listOf(url, connection.url.toString()).distinct(), status,
                connection.responseMessage ?: "", responseHeaders)
            body = if (status >= 400) connection.errorStream else connection.inputStream
            executor.execute { callback.onResponseStarted(this, info) }
        } catch (e: Exception) {
            fail(e)
        }
    }

    /** The request body, read through the provider's own protocol. */
    private fun readUpload(provider: UploadDataProvider, uploadExecutor: Executor): ByteArray {
        val out = ByteArrayOutputStream()
        val length = provider.length
        val buffer = ByteBuffer.allocate(8192)
        while (length < 0 || out.size() < length) {
            val chunk = CompletableFuture<Boolean>()
            buffer.clear()
            uploadExecutor.execute {
                provider.read(object : UploadDataSink() {
                    override fun onReadSucceeded(finalChunk: Boolean) { chunk.complete(finalChunk) }
                    override fun onReadError(exception: Exception) { chunk.completeExceptionally(exception) }
                    override fun onRewindSucceeded() {}
                    override fun onRewindError(exception: Exception) {}
                }, buffer)
            }
            val finalChunk = chunk.get()
            buffer.flip()
            out.write(ByteArray(buffer.remaining()).also { buffer.get(it) })
            if (finalChunk) break
        }
        provider.close()
        return out.toByteArray()
    }

    override fun read(buffer: ByteBuffer) = network.execute {
        try {
            val bytes = ByteArray(buffer.remaining())
            val n = body?.read(bytes) ?: -1
            if (n < 0) {
                done = true
                body?.close()
                executor.execute { callback.onSucceeded(this, info) }
            } else {
                buffer.put(bytes, 0, n)
                executor.execute { callback.onReadCompleted(this, info, buffer) }
            }
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun fail(e: Exception) {
        done = true
        connection?.disconnect()
        executor.execute { callback.onFailed(this, info, JavaCronetException(e.message ?: e.toString(), e)) }
    }

    /**
     * Does nothing here, while in Cronet it resumes a redirect paused in onRedirectReceived. That
     * callback is never made because HttpURLConnection follows redirects by itself by default, so
     * the URL chain holds only the first and the final URL.
     */
    override fun followRedirect() {}
    override fun cancel() {
        if (done) return
        done = true
        connection?.disconnect()
        executor.execute { callback.onCanceled(this, info) }
    }
    override fun isDone(): Boolean = done
    /**
     * Always reports IDLE, while Cronet reports the request's current load state.
     */
    override fun getStatus(listener: UrlRequest.StatusListener) = listener.onStatus(UrlRequest.Status.IDLE)
}

private class JavaCronetException(message: String, cause: Throwable) : CronetException(message, cause)

private class JavaResponseInfo(
    private val urlChain: List<String>,
    private val status: Int,
    private val statusText: String,
    private val headers: List<Map.Entry<String, String>>
) : UrlResponseInfo() {
    override fun getUrl() = urlChain.last()
    override fun getUrlChain() = urlChain
    override fun getHttpStatusCode() = status
    override fun getHttpStatusText() = statusText
    override fun getAllHeadersAsList() = headers
    override fun getAllHeaders() = headers.groupBy({ it.key }, { it.value })
    override fun wasCached() = false
    override fun getNegotiatedProtocol() = "http/1.1"
    override fun getProxyServer() = ""
    override fun getReceivedByteCount() = 0L
}
