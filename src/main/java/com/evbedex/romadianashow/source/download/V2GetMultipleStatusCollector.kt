/*
 * Holds a file-private class whose collect takes a FlowCollector of status lists but has an empty
 * body.
 */
package com.evbedex.romadianashow.source.download

import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedStatus
import kotlinx.coroutines.flow.FlowCollector

private class V2GetMultipleStatusCollector(
    ) {
    // Emits nothing
    suspend fun collect(collector: FlowCollector<List<V2DownloadedStatus>>) {
    }
}
