/*
 * Pairs a saved video with the state of its download for the offline list.
 */
package com.evbedex.romadianashow.domain.data.entity.download

import com.evbedex.romadianashow.domain.extension.DownloadStatus

/**
 * One video of the offline list: its saved data, the progress (0..1, null when unknown) and status
 * of its download, and whether ExoPlayer's DownloadManager (legacy) or the ck downloader saves it.
 */
data class V2DownloadedData(
    val downloadData: DownloadData,
    val status: Pair<Float?, DownloadStatus>,
    val isLegacy: Boolean,
) {
    /**
     * These only name the two halves of status: status (0.4f, state) gives a progress of 0.4 and
     * that state.
     */
    val progress: Float? get() = status.first
    val downloadStatus: DownloadStatus get() = status.second
}
