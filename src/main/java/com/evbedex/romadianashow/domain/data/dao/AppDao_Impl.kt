/*
 * Keeps one row of app settings in the app table. insertApp writes it and getApp maps it back.
 * playerType is converted to and from its enum name, and isNew is stored as 1 or 0. A NULL column
 * reads back as null in every nullable field.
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
import com.evbedex.romadianashow.domain.data.entity.database.AppEntity
import com.evbedex.romadianashow.domain.extension.PlayerType
import java.util.concurrent.Callable

/**
 * Room's implementation of AppDao for the app table. playerType is stored by its enum name.
 */
@Suppress("UNCHECKED_CAST")
class AppDao_Impl(__db: RoomDatabase) : AppDao {
  private val __db: RoomDatabase = __db

  private val __insertionAdapterOfAppEntity: EntityInsertionAdapter<AppEntity> =
      object : EntityInsertionAdapter<AppEntity>(__db) {
    // OR REPLACE makes insertApp an upsert on the key: writing id 1 again overwrites the stored
    // settings.
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `app` (`id`,`playerType`,`playerKey`,`isNew`,`newPackage`) VALUES (?,?,?,?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: AppEntity) {
      stmt.bindLong(1, value.id.toLong())
      val _playerType = value.playerType
      // The name is stored, not the ordinal, so reordering PlayerType keeps old rows readable.
      if (_playerType == null) stmt.bindNull(2) else stmt.bindString(2, _playerType.name)
      val _playerKey = value.playerKey
      if (_playerKey == null) stmt.bindNull(3) else stmt.bindString(3, _playerKey)
      val _isNew = value.isNew
      // true becomes 1 and false 0; getApp maps any non-zero value back to true.
      if (_isNew == null) stmt.bindNull(4) else stmt.bindLong(4, if (_isNew) 1L else 0L)
      val _newPackage = value.newPackage
      if (_newPackage == null) stmt.bindNull(5) else stmt.bindString(5, _newPackage)
    }
  }

  override suspend fun insertApp(appEntity: AppEntity) {
    // Runs on Room's write path; the insert is undone if it throws before the transaction is
    // marked successful.
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfAppEntity.insert(appEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getApp(): AppEntity? {
    // Whichever row SQLite returns first; with several rows the pick is unspecified.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM app LIMIT 1", 0)
    return CoroutinesRoom.execute(__db, false, Callable<AppEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfPlayerType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "playerType")
        val _cursorIndexOfPlayerKey: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "playerKey")
        val _cursorIndexOfIsNew: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew")
        val _cursorIndexOfNewPackage: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "newPackage")
        // A stored playerType that matches no constant makes valueOf throw
        // IllegalArgumentException; no row returns null.
        if (_cursor.moveToFirst()) {
          AppEntity(
              _cursor.getInt(_cursorIndexOfId),
              if (_cursor.isNull(_cursorIndexOfPlayerType)) null else PlayerType.valueOf(_cursor.getString(_cursorIndexOfPlayerType)),
              if (_cursor.isNull(_cursorIndexOfPlayerKey)) null else _cursor.getString(_cursorIndexOfPlayerKey),
              if (_cursor.isNull(_cursorIndexOfIsNew)) null else _cursor.getInt(_cursorIndexOfIsNew) != 0,
              if (_cursor.isNull(_cursorIndexOfNewPackage)) null else _cursor.getString(_cursorIndexOfNewPackage))
        } else {
          null
        }
      } finally {
        // Cursor and pooled statement are freed in finally, even when valueOf throws.
        _cursor.close()
        _statement.release()
      }
    })
  }

  companion object {
    /**
     * Empty: the enum is converted inline, so no registered TypeConverter is needed.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
