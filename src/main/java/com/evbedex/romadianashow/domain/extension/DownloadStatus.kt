/*
 * Lists download states. @Keep stops code shrinking from removing the enum.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

@Keep
enum class DownloadStatus {
    NOT_DOWNLOAD,
    LOADING,
    DOWNLOADING,
    DONE,
    FAILED
}
