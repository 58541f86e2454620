/*
 * Pairs a download's uniqueId with its state, held as a string.
 */
package github.luthfipun.ck_downloader_core.core

data class CkDownloadModelState(
    val uniqueId: String,
    val state: String
)
