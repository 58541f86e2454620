/*
 * Converts the downloader library's CkDownloadState into the app's DownloadStatus. The when has no
 * else branch, so a new library state stops compilation until it is mapped here.
 */
package com.evbedex.romadianashow.domain.extension

import github.luthfipun.ck_downloader_core.util.CkDownloadState

fun CkDownloadState.toDownloadStatus(): DownloadStatus {
    return when (this) {
        CkDownloadState.DOWNLOADING -> DownloadStatus.DOWNLOADING
        CkDownloadState.FAILED -> DownloadStatus.FAILED
        CkDownloadState.PAUSE -> DownloadStatus.DONE
    }
}
