/*
 * Maps saved-video files to paths under the app's private files folder.
 */
package com.evbedex.romadianashow.domain.internalFile

import android.app.Application
import java.io.File

/**
 * The app-private files of saved videos: the ck downloads' media under files/videos and the
 * caption tracks (WebVTT) under files/captions. The folders are made when asked for.
 */
class InternalFileSystem(private val application: Application) {

    /**
     * A getter, so each read calls mkdirs again; mkdirs does nothing when the folder already
     * exists.
     */
    val videoDir: File get() = File(application.filesDir, "videos").apply { mkdirs() }

    /**
     * captionFile names its files id-languageCode.vtt here, so id abc with en gives
     * captions/abc-en.vtt.
     */
    private val captionDir: File get() = File(application.filesDir, "captions").apply { mkdirs() }

    /** The file of the caption track in languageCode of the saved video id. */
    fun captionFile(id: String, languageCode: String): File = File(captionDir, "$id-$languageCode.vtt")

    /** Deletes the file at path; false when there was none. */
    fun delete(path: String?): Boolean = path != null && File(path).delete()
}
