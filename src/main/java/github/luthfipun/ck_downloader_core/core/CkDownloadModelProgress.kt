/*
 * Pairs a download's uniqueId with an integer progress value.
 */
package github.luthfipun.ck_downloader_core.core

data class CkDownloadModelProgress(
    val uniqueId: String,
    val progress: Int
)
