/*
 * Manages the saved caption rows in the caption table, each grouped by an ids string that
 * CaptionWorker sets to the video's id. Inserts go through an adapter that lets SQLite assign ids,
 * and the update adapter rewrites a row by id. Three shared delete statements are reused through
 * __executeUpdateDelete. Reads share one cursor mapper, __entityCursorConverter, via __queryList.
 * Every call runs through CoroutinesRoom.execute, and writes run inside a transaction.
 */
package com.evbedex.romadianashow.domain.data.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of DownloadCaptionDao for the caption table.
 */
@Suppress("UNCHECKED_CAST")
class DownloadCaptionDao_Impl(__db: RoomDatabase) : DownloadCaptionDao {
  private val __db: RoomDatabase = __db

  private val __insertionAdapterOfDownloadCaptionEntity: EntityInsertionAdapter<DownloadCaptionEntity> =
      object : EntityInsertionAdapter<DownloadCaptionEntity>(__db) {
    // nullif(?, 0) binds an id of 0 as NULL, so an entity not yet saved gets a new row id from
    // SQLite instead of id 0; a non-zero id replaces that row.
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `caption` (`id`,`ids`,`path`,`uri`,`name`,`languageCode`,`kind`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: DownloadCaptionEntity) {
      // Shares bindEntity with the update adapter, so both bind columns in the same order.
      bindEntity(stmt, value)
    }
  }

  private val __updateAdapterOfDownloadCaptionEntity: EntityDeletionOrUpdateAdapter<DownloadCaptionEntity> =
      object : EntityDeletionOrUpdateAdapter<DownloadCaptionEntity>(__db) {
    // UPDATE OR ABORT cancels the statement on a constraint clash; a row whose id is absent is
    // left untouched and nothing is inserted.
    override fun createQuery(): String =
        "UPDATE OR ABORT `caption` SET `id` = ?,`ids` = ?,`path` = ?,`uri` = ?,`name` = ?,`languageCode` = ?,`kind` = ? WHERE `id` = ?"

    override fun bind(stmt: SupportSQLiteStatement, value: DownloadCaptionEntity) {
      bindEntity(stmt, value)
      // Position 8 is the WHERE id, matched against the entity's current id; position 1 sets the
      // same value.
      stmt.bindLong(8, value.id)
    }
  }

  private val __preparedStmtOfDeleteDownloadCaptionsByIds: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    // IN with one placeholder compares ids to the whole bound string: "12" matches ids "12", while
    // "12,13" matches only a row whose ids is literally "12,13".
    override fun createQuery(): String = "DELETE FROM caption WHERE ids IN (?)"
  }

  private val __preparedStmtOfDeleteDownloadCaptionById: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    // Matches the ids column, so every caption row grouped under that value goes, not one row by
    // primary key.
    override fun createQuery(): String = "DELETE FROM caption WHERE ids = ?"
  }

  private val __preparedStmtOfDeleteAllDownloadCaptions: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "DELETE FROM caption"
  }

  private fun bindEntity(stmt: SupportSQLiteStatement, value: DownloadCaptionEntity) {
    // Positions 1 to 7 follow the column lists of both the insert and the update queries.
    stmt.bindLong(1, value.id)
    val _ids = value.ids
    if (_ids == null) stmt.bindNull(2) else stmt.bindString(2, _ids)
    val _path = value.path
    if (_path == null) stmt.bindNull(3) else stmt.bindString(3, _path)
    val _uri = value.uri
    if (_uri == null) stmt.bindNull(4) else stmt.bindString(4, _uri)
    val _name = value.name
    if (_name == null) stmt.bindNull(5) else stmt.bindString(5, _name)
    val _languageCode = value.languageCode
    if (_languageCode == null) stmt.bindNull(6) else stmt.bindString(6, _languageCode)
    val _kind = value.kind
    if (_kind == null) stmt.bindNull(7) else stmt.bindString(7, _kind)
  }

  private fun __entityCursorConverter(_cursor: Cursor): DownloadCaptionEntity {
    // Column indexes are found by name on each call, so a missing column throws
    // IllegalArgumentException.
    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
    val _cursorIndexOfIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "ids")
    val _cursorIndexOfPath: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "path")
    val _cursorIndexOfUri: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "uri")
    val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
    val _cursorIndexOfLanguageCode: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode")
    val _cursorIndexOfKind: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "kind")
    return DownloadCaptionEntity(
        _cursor.getLong(_cursorIndexOfId),
        if (_cursor.isNull(_cursorIndexOfIds)) null else _cursor.getString(_cursorIndexOfIds),
        if (_cursor.isNull(_cursorIndexOfPath)) null else _cursor.getString(_cursorIndexOfPath),
        if (_cursor.isNull(_cursorIndexOfUri)) null else _cursor.getString(_cursorIndexOfUri),
        if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName),
        if (_cursor.isNull(_cursorIndexOfLanguageCode)) null else _cursor.getString(_cursorIndexOfLanguageCode),
        if (_cursor.isNull(_cursorIndexOfKind)) null else _cursor.getString(_cursorIndexOfKind))
  }

  private fun __queryList(_statement: RoomSQLiteQuery): List<DownloadCaptionEntity> {
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      // Sizing the list from the cursor count avoids regrowth; an empty result gives an empty
      // list.
      val _result: MutableList<DownloadCaptionEntity> = ArrayList(_cursor.count)
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor))
      }
      return _result
    } finally {
      _cursor.close()
      // Releasing here returns the statement to Room's pool, so callers must not touch it after
      // __queryList.
      _statement.release()
    }
  }

  private suspend fun __executeUpdateDelete(_shared: SharedSQLiteStatement, _bind: (SupportSQLiteStatement) -> Unit) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      // The shared statement is acquired and bound before the transaction and released in finally,
      // so the next call can reuse it.
      val _stmt: SupportSQLiteStatement = _shared.acquire()
      _bind(_stmt)
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        _shared.release(_stmt)
      }
    })
  }

  override suspend fun insertDownloadCaptions(downloadCaptionEntity: List<DownloadCaptionEntity>): List<Long> =
      CoroutinesRoom.execute(__db, true, Callable<List<Long>> {
    __db.beginTransaction()
    try {
      // Returns the row id of each inserted entity in input order; the whole list commits or rolls
      // back together.
      val _result: List<Long> = __insertionAdapterOfDownloadCaptionEntity.insertAndReturnIdsList(downloadCaptionEntity)
      __db.setTransactionSuccessful()
      _result
    } finally {
      __db.endTransaction()
    }
  })

  override suspend fun getDownloadCaptionById(id: Long): DownloadCaptionEntity? {
    // The first row whose ids equals the bound value, or null.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM caption WHERE ids = ? LIMIT 1", 1)
    _statement.bindLong(1, id)
    return CoroutinesRoom.execute(__db, false, Callable<DownloadCaptionEntity?> {
      __queryList(_statement).firstOrNull()
    })
  }

  override suspend fun getDownloadCaptionsByIds(ids: String): List<DownloadCaptionEntity> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM caption WHERE ids IN (?)", 1)
    _statement.bindString(1, ids)
    return CoroutinesRoom.execute(__db, false, Callable<List<DownloadCaptionEntity>> {
      __queryList(_statement)
    })
  }

  override suspend fun deleteDownloadCaptionsByIds(ids: String) {
    // CaptionWorker calls this before inserting fresh rows for a video.
    __executeUpdateDelete(__preparedStmtOfDeleteDownloadCaptionsByIds) { it.bindString(1, ids) }
  }

  override suspend fun deleteDownloadCaptionById(id: Long) {
    __executeUpdateDelete(__preparedStmtOfDeleteDownloadCaptionById) { it.bindLong(1, id) }
  }

  override suspend fun deleteAllDownloadCaptions() {
    // No arguments to bind: clears the whole table.
    __executeUpdateDelete(__preparedStmtOfDeleteAllDownloadCaptions) { }
  }

  override suspend fun updateDownloadCaption(downloadCaptionEntity: DownloadCaptionEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        // handle runs the UPDATE and reports the rows changed, which this method discards.
        __updateAdapterOfDownloadCaptionEntity.handle(downloadCaptionEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getAllDownloadCaptions(): List<DownloadCaptionEntity> {
    // Ordered by id, so rows come back in insertion order when ids are assigned ascending.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM caption ORDER BY id ASC", 0)
    return CoroutinesRoom.execute(__db, false, Callable<List<DownloadCaptionEntity>> {
      __queryList(_statement)
    })
  }

  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
