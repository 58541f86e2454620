package com.evbedex.romadianashow.domain.extension

import github.luthfipun.ck_downloader_core.util.CkDownloadState
import org.junit.Assert.assertEquals
import org.junit.Test

class CkDownloadStateExtTest {

    @Test
    fun eachCkStateMapsToItsDownloadStatus() {
        assertEquals(DownloadStatus.DOWNLOADING, CkDownloadState.DOWNLOADING.toDownloadStatus())
        assertEquals(DownloadStatus.FAILED, CkDownloadState.FAILED.toDownloadStatus())
        // A paused ck download is reported as DONE, not as a separate paused status.
        assertEquals(DownloadStatus.DONE, CkDownloadState.PAUSE.toDownloadStatus())
    }
}
