/*
 * Saves and loads a player quality setting in the player_quality table. insertPlayerQuality
 * upserts a row by id within a transaction. getPlayerQuality returns one stored row, or null if
 * the table is empty.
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
import com.evbedex.romadianashow.domain.data.entity.database.PlayerQualityEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of PlayerQualityDao for the player_quality table.
 */
@Suppress("UNCHECKED_CAST")
class PlayerQualityDao_Impl(__db: RoomDatabase) : PlayerQualityDao {
  private val __db: RoomDatabase = __db

  /**
   * INSERT OR REPLACE makes a second write with the same id replace the stored quality instead of
   * failing on the key.
   */
  private val __insertionAdapterOfPlayerQualityEntity: EntityInsertionAdapter<PlayerQualityEntity> =
      object : EntityInsertionAdapter<PlayerQualityEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `player_quality` (`id`,`quality`) VALUES (?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: PlayerQualityEntity) {
      stmt.bindLong(1, value.id.toLong())
      val _quality = value.quality
      // A missing quality string is bound as NULL and read back as null.
      if (_quality == null) stmt.bindNull(2) else stmt.bindString(2, _quality)
    }
  }

  override suspend fun insertPlayerQuality(playerQualityEntity: PlayerQualityEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfPlayerQualityEntity.insert(playerQualityEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getPlayerQuality(): PlayerQualityEntity? {
    // The query has LIMIT 1 without ORDER BY, so with rows under different ids, the query leaves
    // open which row is read; writing a single id keeps it deterministic.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM player_quality LIMIT 1", 0)
    return CoroutinesRoom.execute(__db, false, Callable<PlayerQualityEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // Indices are looked up from the result's column names before moving, and they resolve
        // even on an empty result, where the method then returns null.
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfQuality: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "quality")
        if (_cursor.moveToFirst()) {
          PlayerQualityEntity(
              _cursor.getInt(_cursorIndexOfId),
              if (_cursor.isNull(_cursorIndexOfQuality)) null else _cursor.getString(_cursorIndexOfQuality))
        } else {
          null
        }
      } finally {
        // The finally block closes the cursor and releases the pooled query even if building the
        // entity throws.
        _cursor.close()
        _statement.release()
      }
    })
  }

  /**
   * Returns an empty list, so player_quality uses no type converters.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
