/*
 * Persists an on/off play-next flag in the play_next table, one row per id. insertPlayNext upserts
 * the flag inside a transaction. getPlayNext reads a single row back, or returns null when nothing
 * has been saved, which leaves the default to the caller.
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
import com.evbedex.romadianashow.domain.data.entity.database.PlayNextEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of PlayNextDao for the play_next table. enabled is stored as 0 or 1.
 */
@Suppress("UNCHECKED_CAST")
class PlayNextDao_Impl(__db: RoomDatabase) : PlayNextDao {
  private val __db: RoomDatabase = __db

  /**
   * Because of INSERT OR REPLACE, saving the flag again under the same id overwrites it rather
   * than adding a row.
   */
  private val __insertionAdapterOfPlayNextEntity: EntityInsertionAdapter<PlayNextEntity> =
      object : EntityInsertionAdapter<PlayNextEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `play_next` (`id`,`enabled`) VALUES (?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: PlayNextEntity) {
      stmt.bindLong(1, value.id.toLong())
      // The boolean is stored as an integer: true is bound as 1 and false as 0.
      stmt.bindLong(2, if (value.enabled) 1L else 0L)
    }
  }

  override suspend fun insertPlayNext(playNextEntity: PlayNextEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfPlayNextEntity.insert(playNextEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getPlayNext(): PlayNextEntity? {
    // Reads at most one row, and the query has no ORDER BY to choose among several ids; with a
    // single id always written, that row is the one returned.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM play_next LIMIT 1", 0)
    return CoroutinesRoom.execute(__db, false, Callable<PlayNextEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfEnabled: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled")
        if (_cursor.moveToFirst()) {
          // Any nonzero integer reads back as true, so a stored 1 gives true and a stored 0 gives
          // false.
          PlayNextEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfEnabled) != 0)
        } else {
          null
        }
      } finally {
        // Closed and released in finally so the pooled query is returned even on failure.
        _cursor.close()
        _statement.release()
      }
    })
  }

  /**
   * No type converters are needed, since the boolean conversion is done inline.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
