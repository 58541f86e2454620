/*
 * Maps DownloadEntity rows to and from the download table on one RoomDatabase. Reads acquire a
 * pooled RoomSQLiteQuery and run it through CoroutinesRoom.execute. Each cursor row becomes an
 * entity through __entityCursorConverter, and a finally block then closes the cursor and releases
 * the query. Writes pass the transaction flag to CoroutinesRoom.execute and also open their own
 * transaction, where they run either the insertion adapter or a shared delete statement. They mark
 * success before ending the transaction, so a thrown error rolls the change back.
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
import com.evbedex.romadianashow.domain.data.entity.database.DownloadEntity
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import java.util.concurrent.Callable

/**
 * Room's implementation of DownloadDao for the download table. type is stored by its enum name.
 */
@Suppress("UNCHECKED_CAST")
class DownloadDao_Impl(__db: RoomDatabase) : DownloadDao {
  /**
   * Every query, adapter and shared statement below is bound to this one database instance.
   */
  private val __db: RoomDatabase = __db

  /**
   * Upserts a row: because of INSERT OR REPLACE, an entity whose id already exists replaces the
   * stored row instead of failing on the key.
   */
  private val __insertionAdapterOfDownloadEntity: EntityInsertionAdapter<DownloadEntity> =
      object : EntityInsertionAdapter<DownloadEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `download` (`id`,`ids`,`title`,`thumb`,`channelId`,`videoUri`,`audioUri`,`type`,`insertAt`) VALUES (?,?,?,?,?,?,?,?,?)"

    // Binds fields to placeholders 1 through 9 in the column order of createQuery, so the SQL and
    // this method must change together. Each nullable string gets bindNull when absent.
    override fun bind(stmt: SupportSQLiteStatement, value: DownloadEntity) {
      stmt.bindLong(1, value.id.toLong())
      val _ids = value.ids
      if (_ids == null) stmt.bindNull(2) else stmt.bindString(2, _ids)
      val _title = value.title
      if (_title == null) stmt.bindNull(3) else stmt.bindString(3, _title)
      val _thumb = value.thumb
      if (_thumb == null) stmt.bindNull(4) else stmt.bindString(4, _thumb)
      val _channelId = value.channelId
      if (_channelId == null) stmt.bindNull(5) else stmt.bindString(5, _channelId)
      val _videoUri = value.videoUri
      if (_videoUri == null) stmt.bindNull(6) else stmt.bindString(6, _videoUri)
      val _audioUri = value.audioUri
      if (_audioUri == null) stmt.bindNull(7) else stmt.bindString(7, _audioUri)
      val _type = value.type
      // The enum is saved as its name text, and reading it back relies on
      // PlayerStateReady.valueOf, so renaming a constant breaks rows that are already stored.
      if (_type == null) stmt.bindNull(8) else stmt.bindString(8, _type.name)
      stmt.bindLong(9, value.insertAt)
    }
  }

  /**
   * Compiled once and reused; each delete call acquires it, binds its arguments, runs it and
   * releases it, and every acquire must be paired with a release.
   */
  private val __preparedStmtOfDeleteDownloadById: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "DELETE FROM download WHERE id = ?"
  }

  private val __preparedStmtOfDeleteAllDownloads: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "DELETE FROM download"
  }

  /**
   * Builds one entity from the cursor's current row. It resolves all nine column indices on every
   * call, and getColumnIndexOrThrow throws if the result set lacks any of them.
   */
  private fun __entityCursorConverter(_cursor: Cursor): DownloadEntity {
    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
    val _cursorIndexOfIds: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "ids")
    val _cursorIndexOfTitle: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "title")
    val _cursorIndexOfThumb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb")
    val _cursorIndexOfChannelId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId")
    val _cursorIndexOfVideoUri: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri")
    val _cursorIndexOfAudioUri: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUri")
    val _cursorIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
    val _cursorIndexOfInsertAt: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAt")
    // Arguments are positional and must follow the entity constructor's order. A NULL column
    // becomes null, id and insertAt are read directly, and an unknown type name makes valueOf
    // throw IllegalArgumentException.
    return DownloadEntity(
        _cursor.getInt(_cursorIndexOfId),
        if (_cursor.isNull(_cursorIndexOfIds)) null else _cursor.getString(_cursorIndexOfIds),
        if (_cursor.isNull(_cursorIndexOfTitle)) null else _cursor.getString(_cursorIndexOfTitle),
        if (_cursor.isNull(_cursorIndexOfThumb)) null else _cursor.getString(_cursorIndexOfThumb),
        if (_cursor.isNull(_cursorIndexOfChannelId)) null else _cursor.getString(_cursorIndexOfChannelId),
        if (_cursor.isNull(_cursorIndexOfVideoUri)) null else _cursor.getString(_cursorIndexOfVideoUri),
        if (_cursor.isNull(_cursorIndexOfAudioUri)) null else _cursor.getString(_cursorIndexOfAudioUri),
        if (_cursor.isNull(_cursorIndexOfType)) null else PlayerStateReady.valueOf(_cursor.getString(_cursorIndexOfType)),
        _cursor.getLong(_cursorIndexOfInsertAt))
  }

  /**
   * Returns every download with the highest id first; an empty table yields an empty list.
   */
  override suspend fun getAllDownloads(): List<DownloadEntity> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM download ORDER BY id DESC", 0)
    return CoroutinesRoom.execute(__db, false, Callable<List<DownloadEntity>> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // Presized to the row count so adding rows never regrows the list.
        val _result: MutableList<DownloadEntity> = ArrayList(_cursor.count)
        while (_cursor.moveToNext()) {
          _result.add(__entityCursorConverter(_cursor))
        }
        _result
      } finally {
        // Runs even when conversion throws, so the cursor is closed and the pooled query goes back
        // to Room; the statement must not be touched after release.
        _cursor.close()
        _statement.release()
      }
    })
  }

  /**
   * Finds a download by its ids text. IN with one bound value acts as equality, and since the
   * query has no ORDER BY, only the first row the cursor returns is converted when several share
   * the value.
   */
  override suspend fun getDownloadByIds(ids: String): DownloadEntity? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE ids IN (?)", 1)
    _statement.bindString(1, ids)
    return CoroutinesRoom.execute(__db, false, Callable<DownloadEntity?> {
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
   * The true flag makes CoroutinesRoom run this block on the database's transaction executor. The
   * explicit transaction discards the insert if it throws.
   */
  override suspend fun insertDownload(downloadEntity: DownloadEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfDownloadEntity.insert(downloadEntity)
        // Must come before endTransaction; without it endTransaction rolls the insert back.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun deleteDownloadById(id: Int) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteDownloadById.acquire()
      // The id is bound before the transaction opens. An id that matches no row deletes nothing
      // and raises no error.
      _stmt.bindLong(1, id.toLong())
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        // Released after the transaction ends so the next delete can acquire the statement again.
        __preparedStmtOfDeleteDownloadById.release(_stmt)
      }
    })
  }

  /**
   * Clears the whole table with one DELETE inside a transaction.
   */
  override suspend fun deleteAllDownloads() {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllDownloads.acquire()
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
        __preparedStmtOfDeleteAllDownloads.release(_stmt)
      }
    })
  }

  /**
   * Looks a row up by primary key and returns null when no row has this id.
   */
  override suspend fun getDownloadById(id: Int): DownloadEntity? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM download WHERE id = ?", 1)
    _statement.bindLong(1, id.toLong())
    return CoroutinesRoom.execute(__db, false, Callable<DownloadEntity?> {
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
   * The list is empty because no type converters are needed; the enum is handled by name inline in
   * bind and in the converter.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
