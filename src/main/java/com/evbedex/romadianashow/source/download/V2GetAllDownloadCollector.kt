package com.evbedex.romadianashow.source.download

import android.util.Log
import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedData
import com.evbedex.romadianashow.domain.extension.DataState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException

/**
 * Flow collector for getting all downloaded video data with download status.
 * Responsible for emitting DataState values (Loading, Success, Error) based on the download status.
 *
 * Emits:
 *  - DataState.Loading before fetching data
 *  - DataState.Success with the list of downloaded videos (with status)
 *  - DataState.Error if no data found or an exception occurs
 */
internal class V2GetAllDownloadCollector(
    private val collector: FlowCollector<DataState<List<V2DownloadedData>>>,
    private val repository: DownloadRepositoryImpl
) {

    /**
     * Collects all downloaded video data and emits DataState values.
     * Handles exceptions and emits error state if any.
     */
    suspend fun collect() {
        // Loading is emitted before the try block, so subscribers see it even when the database
        // read fails.
        collector.emit(DataState.Loading)
        try {
            val downloadedModels = repository.database.getDownloadDao().getAllDownloads()
            // An empty table is reported as an Error, never as an empty Success list.
            if (downloadedModels.isEmpty()) {
                collector.emit(
                    DataState.Error(
                        Exception("No data found!")
                    )
                )
            } else {
                val downloadedList = mutableListOf<V2DownloadedData>()
                // Every stored download, finished and failed ones too: the DownloadManager's
                // current downloads leave those out, so they could not be told apart.
                val exoDownloads = repository.tracker.getDownloads()
                val localDownloads = downloadedModels.map {
                    val downloadData = it.toDownloadData()
                    // The trailing "-" keeps id "12" from matching requests of "123-...".
                    val downloads = exoDownloads.filter { item -> item.request.id.startsWith("${downloadData.video.id}-") }
                    V2DownloadedData(downloadData, repository.statusFor(downloads, downloadData.type), isLegacy = true)
                }
                // Downloads known to the ck downloader override the status taken from the local database
                val ckDownloads = repository.ckDownloadManager.getDownloads(true)
                downloadedList.addAll(localDownloads.map {
                    // substringBefore keeps the whole id when it has no "-", so "42-720p" and "42"
                    // both match video "42".
                    val data = ckDownloads.find { ck -> (ck.uniqueId.substringBefore("-", ck.uniqueId) == it.downloadData.video.id.toString()) }
                    if (data != null) {
                        // Entries found in the ck downloader are marked non-legacy, and their
                        // status is taken from it.
                        return@map V2DownloadedData(it.downloadData, repository.statusForId(data.uniqueId.substringBefore("-", data.uniqueId), ckDownloads), isLegacy = false)
                    }
                    return@map it
                })
                collector.emit(DataState.Success(downloadedList))
            }
        } catch (e: Exception) {
            // A collector that has had enough (first) or was cancelled stops the flow: no emit then.
            if (e is CancellationException) throw e
            // Any failure yields the same generic Error; the original message goes only to the
            // log.
            Log.e(DownloadRepositoryImpl::class.java.name, "v2RemoveDownloaded: ${e.message}")
            collector.emit(DataState.Error(Exception("No data error exception!")))
        }
    }
}
