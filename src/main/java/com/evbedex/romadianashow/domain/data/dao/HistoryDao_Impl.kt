/*
 * Records watch history in the history table, including the last playback position and total
 * duration of each item. insertHistory upserts by id, so writing an entity with the same id
 * overwrites the earlier progress. Reads go through __entityCursorConverter, which getAllHistory
 * applies to every row and getHistoryByIds to the first match only. All calls run through
 * CoroutinesRoom on the shared __db, and writes run inside explicit transactions.
 */
package com.evbedex.romadianashow.domain.data.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.evbedex.romadianashow.domain.data.entity.database.HistoryEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of HistoryDao for the history table.
 */
@Suppress("UNCHECKED_CAST")
class HistoryDao_Impl(__db: RoomDatabase) : HistoryDao {
  private val __db: RoomDatabase = __db

  /**
   * INSERT OR REPLACE: an entity whose id already exists replaces that row, including its saved
   * position and duration.
   */
  private val __insertionAdapterOfHistoryEntity: EntityInsertionAdapter<HistoryEntity> =
      object : EntityInsertionAdapter<HistoryEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `history` (`id`,`ids`,`title`,`thumb`,`channelId`,`insertAt`,`lastPosition`,`totalDuration`) VALUES (?,?,?,?,?,?,?,?)"

    // Binds eight placeholders in column order. insertAt is always bound as a long, while
    // lastPosition and totalDuration are optional and become NULL when absent.
    override fun bind(stmt: SupportSQLiteStatement, value: HistoryEntity) {
      val _id = value.id
      if (_id == null) stmt.bindNull(1) else stmt.bindLong(1, _id.toLong())
      val _ids = value.ids
      if (_ids == null) stmt.bindNull(2) else stmt.bindString(2, _ids)
      val _title = value.title
      if (_title == null) stmt.bindNull(3) else stmt.bindString(3, _title)
      val _thumb = value.thumb
      if (_thumb == null) stmt.bindNull(4) else stmt.bindString(4, _thumb)
      val _channelId = value.channelId
      if (_channelId == null) stmt.bindNull(5) else stmt.bindString(5, _channelId)
      stmt.bindLong(6, value.insertAt)
      val _lastPosition = value.lastPosition
      if (_lastPosition == null) stmt.bindNull(7) else stmt.bindLong(7, _lastPosition)
      val _totalDuration = value.totalDuration
      if (_totalDuration == null) stmt.bindNull(8) else stmt.bindLong(8, _totalDuration)
    }
  }

  /**
   * Shared statement that clears the whole table; deleteAllHistory acquires it and releases it
   * once the transaction ends.
   */
  private val __preparedStmtOfDeleteAllHistory: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "DELETE FROM history"
  }

  /**
   * Converts the cursor's current row and resolves all eight column indices on each call.
   * getColumnIndexOrThrow throws if any column is missing from the result.
   */
  private fun __entityCursorConverter(_cursor: Cursor): HistoryEntity {
    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
    val _cursorIndexOfIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "ids")
    val _cursorIndexOfTitle: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "title")
    val _cursorIndexOfThumb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb")
    val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
    val _cursorIndexOfInsertAt: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAt")
    val _cursorIndexOfLastPosition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPosition")
    val _cursorIndexOfTotalDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration")
    // Arguments follow the constructor's positional order. A NULL position or duration comes back
    // as null, so a stored position of 0 stays distinct from one that was never saved.
    return HistoryEntity(
        if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getInt(_cursorIndexOfId),
        if (_cursor.isNull(_cursorIndexOfIds)) null else _cursor.getString(_cursorIndexOfIds),
        if (_cursor.isNull(_cursorIndexOfTitle)) null else _cursor.getString(_cursorIndexOfTitle),
        if (_cursor.isNull(_cursorIndexOfThumb)) null else _cursor.getString(_cursorIndexOfThumb),
        if (_cursor.isNull(_cursorIndexOfChannelId)) null else _cursor.getString(_cursorIndexOfChannelId),
        _cursor.getLong(_cursorIndexOfInsertAt),
        if (_cursor.isNull(_cursorIndexOfLastPosition)) null else _cursor.getLong(_cursorIndexOfLastPosition),
        if (_cursor.isNull(_cursorIndexOfTotalDuration)) null else _cursor.getLong(_cursorIndexOfTotalDuration))
  }

  /**
   * Returns all entries with the highest id first; an empty table gives an empty list.
   */
  override suspend fun getAllHistory(): List<HistoryEntity> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM history ORDER BY id DESC", 0)
    return CoroutinesRoom.execute(__db, false, Callable<List<HistoryEntity>> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // Presized to the row count so the list never regrows while rows are added.
        val _result: MutableList<HistoryEntity> = ArrayList(_cursor.count)
        while (_cursor.moveToNext()) {
          _result.add(__entityCursorConverter(_cursor))
        }
        _result
      } finally {
        _cursor.close()
        // The finally block closes the cursor and returns the pooled query even when a row fails
        // to convert.
        _statement.release()
      }
    })
  }

  /**
   * The explicit transaction inside the write executor rolls the upsert back if the adapter
   * throws.
   */
  override suspend fun insertHistory(historyEntity: HistoryEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfHistoryEntity.insert(historyEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  /**
   * Removes every history row in one statement; setTransactionSuccessful must run before
   * endTransaction for the delete to persist.
   */
  override suspend fun deleteAllHistory() {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllHistory.acquire()
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteAllHistory.release(_stmt)
      }
    })
  }

  /**
   * Matches on the ids text; with one bound value, IN behaves like =. Without an ORDER BY, only
   * the first row returned is used when several rows match.
   */
  override suspend fun getHistoryByIds(ids: String): HistoryEntity? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM history WHERE ids IN (?)", 1)
    _statement.bindString(1, ids)
    return CoroutinesRoom.execute(__db, false, Callable<HistoryEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        if (_cursor.moveToFirst()) __entityCursorConverter(_cursor) else null
      } finally {
        _cursor.close()
        _statement.release()
      }
    })
  }

  /**
   * Returns an empty list because this table needs no type converters.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
