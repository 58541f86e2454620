/*
 * Keeps a favorites list in the favorite table and offers it both as one-shot suspend calls and as
 * Flows. getFavorites and getFavoriteCount use CoroutinesRoom.createFlow to observe the favorite
 * table. Any committed insert or delete on that table therefore makes them rerun their query and
 * emit again. Inserts upsert by id, and deletes use shared statements, each inside its own
 * transaction. getFavoriteStatus checks by id whether an item is a favorite.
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
import com.evbedex.romadianashow.domain.data.entity.database.FavoriteEntity
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room's implementation of FavoriteDao for the favorite table.
 */
@Suppress("UNCHECKED_CAST")
class FavoriteDao_Impl(__db: RoomDatabase) : FavoriteDao {
  private val __db: RoomDatabase = __db

  /**
   * Upsert: a favorite carrying an existing id replaces the stored row, so adding the same id
   * again leaves one row.
   */
  private val __insertionAdapterOfFavoriteEntity: EntityInsertionAdapter<FavoriteEntity> =
      object : EntityInsertionAdapter<FavoriteEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `favorite` (`id`,`ids`,`title`,`thumb`,`channelId`,`insertAt`) VALUES (?,?,?,?,?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: FavoriteEntity) {
      val _id = value.id
      // Here id is nullable, unlike in the download table, and a null id is bound as NULL.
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
    }
  }

  /**
   * Reused delete statement; each call acquires it, binds the id, and releases it in finally.
   */
  private val __preparedStmtOfDeleteFavoriteById: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "delete from favorite where id=?"
  }

  private val __preparedStmtOfDeleteAllFavorites: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "delete from favorite"
  }

  /**
   * Emits the whole list with the highest id first, then emits again after every committed change
   * to favorite.
   */
  override fun getFavorites(): Flow<List<FavoriteEntity>> {
    // The query is acquired once for the Flow and is not released inside the callable. The
    // callable runs again on every table change and needs the same bound query each time.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("select * from favorite order by id desc", 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("favorite"),
        Callable<List<FavoriteEntity>> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "ids")
        val _cursorIndexOfTitle: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "title")
        val _cursorIndexOfThumb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb")
        val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
        val _cursorIndexOfInsertAt: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAt")
        // Presized to the row count of this run.
        val _result: MutableList<FavoriteEntity> = ArrayList(_cursor.count)
        while (_cursor.moveToNext()) {
          // Column indices are resolved once per run above the loop and reused for every row. NULL
          // columns map to null, except insertAt, which is read as a long.
          _result.add(FavoriteEntity(
              if (_cursor.isNull(_cursorIndexOfId)) null else _cursor.getInt(_cursorIndexOfId),
              if (_cursor.isNull(_cursorIndexOfIds)) null else _cursor.getString(_cursorIndexOfIds),
              if (_cursor.isNull(_cursorIndexOfTitle)) null else _cursor.getString(_cursorIndexOfTitle),
              if (_cursor.isNull(_cursorIndexOfThumb)) null else _cursor.getString(_cursorIndexOfThumb),
              if (_cursor.isNull(_cursorIndexOfChannelId)) null else _cursor.getString(_cursorIndexOfChannelId),
              _cursor.getLong(_cursorIndexOfInsertAt)))
        }
        _result
      } finally {
        _cursor.close()
      }
    })
  }

  /**
   * Returns the id when a favorite with that id exists and null otherwise, so a non-null result
   * means the item is a favorite. For example, after inserting a favorite with id 5,
   * getFavoriteStatus(5) returns 5 and getFavoriteStatus(6) returns null.
   */
  override suspend fun getFavoriteStatus(id: Int): Int? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("select id from favorite where id=? limit 1", 1)
    _statement.bindLong(1, id.toLong())
    return CoroutinesRoom.execute(__db, false, Callable<Int?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // Checks isNull as well, so a matching row whose id column is NULL also gives null.
        if (_cursor.moveToFirst() && !_cursor.isNull(0)) _cursor.getInt(0) else null
      } finally {
        _cursor.close()
        _statement.release()
      }
    })
  }

  /**
   * Removes the favorite with this id; an id that is not present changes nothing.
   */
  override suspend fun deleteFavoriteById(id: Int) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFavoriteById.acquire()
      _stmt.bindLong(1, id.toLong())
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteFavoriteById.release(_stmt)
      }
    })
  }

  /**
   * Empties the favorite table; after the commit, getFavorites observers receive an empty list and
   * getFavoriteCount emits 0.
   */
  override suspend fun deleteAllFavorites() {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllFavorites.acquire()
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteAllFavorites.release(_stmt)
      }
    })
  }

  /**
   * Emits the number of favorites and emits again on each change to the table; the ORDER BY has no
   * effect on a count.
   */
  override fun getFavoriteCount(): Flow<Int> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("select count(*) from favorite order by id desc", 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("favorite"), Callable<Int> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // count(*) always yields one row, so the 0 fallback covers only a cursor with no row.
        if (_cursor.moveToFirst()) _cursor.getInt(0) else 0
      } finally {
        _cursor.close()
      }
    })
  }

  /**
   * Once this transaction commits, Room's invalidation of the favorite table makes both Flows
   * above query again.
   */
  override suspend fun insertFavorite(favoriteEntity: FavoriteEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfFavoriteEntity.insert(favoriteEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  /**
   * No type converters are used by this table.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
