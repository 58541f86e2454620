/*
 * Turns the ck downloader's per-part states and progress into one status per video. combine keys
 * states by uniqueId with progress 0, adds progress only for ids that have a state, cuts each id
 * to the text before its first "-", and passes the result to groupToV2DownloadedStatus. That
 * extension merges entries sharing an id, letting FAILED outrank DOWNLOADING, and averages their
 * progress over the part count.
 */
package com.evbedex.romadianashow.source.download

import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedStatus
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.toDownloadStatus
import github.luthfipun.ck_downloader_core.core.CkDownloadModelProgress
import github.luthfipun.ck_downloader_core.core.CkDownloadModelState
import github.luthfipun.ck_downloader_core.util.CkDownloadState

internal class V2GetMultipleStatusCombiner {

    suspend fun combine(
        statuses: List<CkDownloadModelState>,
        progresses: List<CkDownloadModelProgress>
    ): List<V2DownloadedStatus> {
        val mapStatuses = mutableMapOf<String, V2DownloadedStatus>()
        statuses.forEach { s ->
            val uniqueId = s.uniqueId
            // valueOf throws IllegalArgumentException for a string that names no CkDownloadState
            // constant, so one unknown state makes combine fail.
            val state = CkDownloadState.valueOf(s.state).toDownloadStatus()
            // A repeated uniqueId overwrites the earlier state; progress stays 0 until a matching
            // progress entry is found.
            mapStatuses[uniqueId] = V2DownloadedStatus(uniqueId, 0, state)
        }
        progresses.forEach { p ->
            if(mapStatuses[p.uniqueId] != null) {
                val uniqueId = p.uniqueId
                mapStatuses[uniqueId]?.copy(progress = p.progress)?.let { mapStatuses[uniqueId] = it }
            }
        }
        return mapStatuses.values.toList().asSequence()
            .map { it.copy(videoId = it.videoId.substringBefore("-", it.videoId)) }
            .groupToV2DownloadedStatus()
    }

    fun Sequence<V2DownloadedStatus>.groupToV2DownloadedStatus() : List<V2DownloadedStatus> {
        val mapStatuses = mutableMapOf<String, V2DownloadedStatus>()
        val parts = mutableMapOf<String, Int>()

        forEach { status ->
            val videoId = status.videoId
            parts[videoId] = (parts[videoId] ?: 0) + 1

            if (mapStatuses[videoId] != null || mapStatuses.containsKey(videoId)) {
                val existing = mapStatuses[videoId]!!
                // FAILED in either entry wins, then DOWNLOADING; otherwise the earlier merged
                // state is kept.
                val priorityState = when {
                    status.state == DownloadStatus.FAILED ||
                            existing.state == DownloadStatus.FAILED -> DownloadStatus.FAILED

                    status.state == DownloadStatus.DOWNLOADING ||
                            existing.state == DownloadStatus.DOWNLOADING -> DownloadStatus.DOWNLOADING

                    else -> existing.state
                }

                // Progress is summed here, e.g. parts at 40 and 30 give 70, and averaged below.
                mapStatuses[videoId] = V2DownloadedStatus(
                    videoId, existing.progress + status.progress, priorityState
                )
            } else {
                mapStatuses[videoId] = status
            }
        }

        // One entry per video id, in first-seen order, its progress the mean of its parts' (35).
        return mapStatuses.values.map { it.copy(progress = it.progress / parts.getValue(it.videoId)) }
    }
}
