/*
 * Maps one row of the ck_download table, holding a download's identity, source URL, file path,
 * length, progress, state and creation time.
 */
package github.luthfipun.ck_downloader_core.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets Room assign the autoincrement key on insert; unique_id is indexed but not unique,
 * so duplicate rows are allowed.
 */
@Entity(tableName = "ck_download")
data class CkDownloadEntity (

    @PrimaryKey(autoGenerate = true)
    val id: Long?,

    @ColumnInfo(name = "unique_id", index = true)
    val uniqueId: String,

    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "file_path")
    val filePath: String,

    @ColumnInfo(name = "content_length")
    val contentLength: Long,

    @ColumnInfo(name = "progress")
    val progress: Int,

    @ColumnInfo(name = "state")
    val state: String,

    @ColumnInfo(name = "created_at")
    val createdAt: Long
)
