/*
 * Runs under WorkManager with input built by inputData. It checks the parallel arrays and fetches
 * every track through CaptionRepository. Each track is written as WebVTT to a file from
 * InternalFileSystem, and the video's rows in DownloadCaptionDao are then swapped for the new
 * ones. Missing input or a failed fetch returns Result.failure, which WorkManager does not retry.
 */
package com.evbedex.romadianashow.domain.caption

import android.content.Context
import android.net.Uri
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.data.entity.caption.TimedText
import com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.source.caption.CaptionRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.Locale

/**
 * Saves the caption tracks of a saved video for offline viewing: each track of the input is
 * fetched from the video host, written as a WebVTT file and recorded as a caption row (ids = the
 * video's id), replacing the rows it had. Fails, saving nothing, when there is no track or one
 * cannot be fetched.
 */
@HiltWorker
class CaptionWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val captionRepository: CaptionRepository,
    private val downloadCaptionDao: DownloadCaptionDao,
    private val internalFileSystem: InternalFileSystem,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The id arrives as a string because inputData stores it with toString.
        val id = inputData.getString(KEY_ID) ?: return Result.failure()
        val urls = inputData.getStringArray(KEY_URLS).orEmpty()
        val names = inputData.getStringArray(KEY_NAMES).orEmpty()
        val languages = inputData.getStringArray(KEY_LANGUAGES).orEmpty()
        // Requires at least one track and equal lengths, so names[i] and languages[i] below are
        // always in range.
        if (urls.isEmpty() || names.size != urls.size || languages.size != urls.size) return Result.failure()
        val tracks = try {
            // All tracks are fetched before any file is written, so one failed fetch leaves
            // earlier files and rows as they were.
            urls.map { captionRepository.getCaption(it) }
        } catch (e: Exception) {
            return Result.failure()
        }
        val captions = tracks.mapIndexed { i, track ->
            val file = internalFileSystem.captionFile(id, languages[i])
            file.writeText(track.toWebVtt())
            DownloadCaptionEntity(ids = id, path = file.path, uri = Uri.fromFile(file).toString(),
                name = names[i], languageCode = languages[i], kind = "captions")
        }
        // Old rows for this id go first, so running the worker again for the same video does not
        // leave duplicate rows.
        downloadCaptionDao.deleteDownloadCaptionsByIds(id)
        downloadCaptionDao.insertDownloadCaptions(captions)
        return Result.success()
    }

    /**
     * Header and blank line, then one cue per paragraph; each cue ends in a newline and the join
     * adds another, leaving a blank line between cues. A null body or paragraph list gives a
     * header-only file.
     */
    private fun TimedText.toWebVtt(): String = "WEBVTT\n\n" + body?.paragraphs.orEmpty().joinToString("\n") {
        "${time(it.start)} --> ${time(it.start + it.duration)}\n${it.text.orEmpty()}\n"
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and milliseconds: 3,724,504 gives
     * 01:02:04.504. Locale.US keeps ASCII digits.
     */
    private fun time(ms: Long) =
        String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000)

    /**
     * The keys are shared by inputData and doWork; the arrays come from one list, so index i
     * describes the same track in each.
     */
    companion object {
        const val KEY_ID = "id"
        const val KEY_URLS = "urls"
        const val KEY_NAMES = "names"
        const val KEY_LANGUAGES = "languages"

        /** The worker's input: the saved video's id and the caption tracks to save. */
        fun inputData(id: Int, captions: List<YoutubeCaption>): Data = workDataOf(
            KEY_ID to id.toString(),
            KEY_URLS to captions.map { it.baseUrl }.toTypedArray(),
            KEY_NAMES to captions.map { it.name }.toTypedArray(),
            KEY_LANGUAGES to captions.map { it.languageCode }.toTypedArray(),
        )
    }
}
