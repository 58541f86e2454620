/*
 * Persists one id and lang pair in the user_caption table. insertCaption upserts the row and
 * getCaption reads the first row back, or null. Both go through CoroutinesRoom.execute, the insert
 * inside a transaction.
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
import com.evbedex.romadianashow.domain.data.entity.database.CaptionEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of CaptionDao for the user_caption table.
 */
@Suppress("UNCHECKED_CAST")
class CaptionDao_Impl(__db: RoomDatabase) : CaptionDao {
  private val __db: RoomDatabase = __db

  private val __insertionAdapterOfCaptionEntity: EntityInsertionAdapter<CaptionEntity> =
      object : EntityInsertionAdapter<CaptionEntity>(__db) {
    // A row with an existing id is replaced, so repeated inserts with the same id keep only the
    // newest lang.
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `user_caption` (`id`,`lang`) VALUES (?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: CaptionEntity) {
      stmt.bindLong(1, value.id.toLong())
      val _lang = value.lang
      // A null lang is stored as NULL and read back as null.
      if (_lang == null) stmt.bindNull(2) else stmt.bindString(2, _lang)
    }
  }

  override suspend fun insertCaption(captionEntity: CaptionEntity) {
    // Write flagged true; an exception before setTransactionSuccessful rolls the insert back.
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfCaptionEntity.insert(captionEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getCaption(): CaptionEntity? {
    // LIMIT 1 with no ORDER BY returns one row of SQLite's choosing when several exist.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM user_caption LIMIT 1", 0)
    return CoroutinesRoom.execute(__db, false, Callable<CaptionEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfLang: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lang")
        // No row gives null.
        if (_cursor.moveToFirst()) {
          CaptionEntity(
              _cursor.getInt(_cursorIndexOfId),
              if (_cursor.isNull(_cursorIndexOfLang)) null else _cursor.getString(_cursorIndexOfLang))
        } else {
          null
        }
      } finally {
        // Freed in finally so an exception while mapping leaks neither cursor nor pooled
        // statement.
        _cursor.close()
        _statement.release()
      }
    })
  }

  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
