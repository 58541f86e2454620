package com.evbedex.romadianashow.domain.data.entity.download

import com.evbedex.romadianashow.domain.extension.DownloadStatus

/**
 * The state of the ck downloads of one video (or of one file, keyed by its unique id), with their
 * progress in percent.
 */
data class V2DownloadedStatus(
    val videoId: String,
    val progress: Int,
    val state: DownloadStatus,
)
