/*
 * Stores and reads a download quality setting in the download_quality table. insertDownloadQuality
 * upserts a row by id inside a transaction. getDownloadQuality reads back a single row, or null
 * when nothing has been saved yet.
 */
package com.evbedex.romadianashow.domain.data.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.evbedex.romadianashow.domain.data.entity.database.DownloadQualityEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of DownloadQualityDao for the download_quality table.
 */
@Suppress("UNCHECKED_CAST")
class DownloadQualityDao_Impl(__db: RoomDatabase) : DownloadQualityDao {
  private val __db: RoomDatabase = __db

  /**
   * Because of INSERT OR REPLACE, writing the same id again overwrites the stored quality instead
   * of hitting a key conflict.
   */
  private val __insertionAdapterOfDownloadQualityEntity: EntityInsertionAdapter<DownloadQualityEntity> =
      object : EntityInsertionAdapter<DownloadQualityEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `download_quality` (`id`,`quality`) VALUES (?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: DownloadQualityEntity) {
      stmt.bindLong(1, value.id.toLong())
      val _quality = value.quality
      // A null quality is stored as NULL and comes back as null from getDownloadQuality.
      if (_quality == null) stmt.bindNull(2) else stmt.bindString(2, _quality)
    }
  }

  override suspend fun insertDownloadQuality(downloadQualityEntity: DownloadQualityEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfDownloadQualityEntity.insert(downloadQualityEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getDownloadQuality(): DownloadQualityEntity? {
    // The query has LIMIT 1 and no ORDER BY, so if several ids were written, the query does not
    // fix which row comes back; reusing a single id keeps the result predictable.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM download_quality Limit 1", 0)
    return CoroutinesRoom.execute(__db, false, Callable<DownloadQualityEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // Indices come from the result's column names, so they resolve even on an empty table,
        // where moveToFirst then returns false and the method yields null.
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfQuality: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "quality")
        if (_cursor.moveToFirst()) {
          DownloadQualityEntity(
              _cursor.getInt(_cursorIndexOfId),
              if (_cursor.isNull(_cursorIndexOfQuality)) null else _cursor.getString(_cursorIndexOfQuality))
        } else {
          null
        }
      } finally {
        // Closing and releasing in finally returns the pooled query even if reading throws.
        _cursor.close()
        _statement.release()
      }
    })
  }

  /**
   * Returns an empty list, so no type converters take part in this table.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
