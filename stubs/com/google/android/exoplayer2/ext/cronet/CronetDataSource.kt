// Stand-in for ExoPlayer's Cronet extension (extension-cronet is not served): the data source
// factory the app builds on its Cronet engine. It hands every request on to ExoPlayer's own
// DefaultHttpDataSource, with the timeout the app sets; the engine and executor are not used.
package com.google.android.exoplayer2.ext.cronet

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import org.chromium.net.CronetEngine
import java.util.concurrent.Executor

class CronetDataSource private constructor() {

    class Factory(cronetEngine: CronetEngine, executor: Executor) : HttpDataSource.Factory {
        private val upstream = DefaultHttpDataSource.Factory()

        fun setConnectionTimeoutMs(connectTimeoutMs: Int): Factory = apply {
            upstream.setConnectTimeoutMs(connectTimeoutMs)
        }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): Factory = apply {
            upstream.setDefaultRequestProperties(defaultRequestProperties)
        }

        /**
         * Each source reads over HttpURLConnection rather than the Cronet engine.
         */
        override fun createDataSource(): HttpDataSource = upstream.createDataSource()
    }
}
