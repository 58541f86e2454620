/*
 * Stores and reads the ad unit ids kept in the admob table. insertAdmob writes one row through a
 * prepared insert adapter, and getAdmob maps the first row of a query back to an AdmobEntity. Both
 * run through CoroutinesRoom.execute, which keeps the blocking SQLite work off the caller's
 * coroutine thread.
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
import com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity
import java.util.concurrent.Callable

/**
 * Room's implementation of AdmobDao for the admob table.
 */
@Suppress("UNCHECKED_CAST")
class AdmobDao_Impl(__db: RoomDatabase) : AdmobDao {
  private val __db: RoomDatabase = __db

  /**
   * INSERT OR REPLACE deletes any row clashing on the key and writes the new one, so inserting id
   * 1 twice leaves one row holding the latest unit ids.
   */
  private val __insertionAdapterOfAdmobEntity: EntityInsertionAdapter<AdmobEntity> =
      object : EntityInsertionAdapter<AdmobEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `admob` (`id`,`banner`,`interstitial`,`nativeAd`,`reward`,`open`) VALUES (?,?,?,?,?,?)"

    override fun bind(stmt: SupportSQLiteStatement, value: AdmobEntity) {
      // Positions 1 to 6 follow the column list in the query; a null unit id is stored as NULL.
      stmt.bindLong(1, value.id.toLong())
      val _banner = value.banner
      if (_banner == null) stmt.bindNull(2) else stmt.bindString(2, _banner)
      val _interstitial = value.interstitial
      if (_interstitial == null) stmt.bindNull(3) else stmt.bindString(3, _interstitial)
      val _nativeAd = value.nativeAd
      if (_nativeAd == null) stmt.bindNull(4) else stmt.bindString(4, _nativeAd)
      val _reward = value.reward
      if (_reward == null) stmt.bindNull(5) else stmt.bindString(5, _reward)
      val _open = value.open
      if (_open == null) stmt.bindNull(6) else stmt.bindString(6, _open)
    }
  }

  /**
   * The true flag marks a write; the explicit transaction rolls the insert back if it throws
   * before setTransactionSuccessful.
   */
  override suspend fun insertAdmob(admobEntity: AdmobEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfAdmobEntity.insert(admobEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  override suspend fun getAdmob(): AdmobEntity? {
    // Without ORDER BY, which row LIMIT 1 picks among several is left to SQLite.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM admob LIMIT 1", 0)
    return CoroutinesRoom.execute(__db, false, Callable<AdmobEntity?> {
      val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
      try {
        // Columns are looked up by name, so their order in the table does not matter; a missing
        // column throws IllegalArgumentException.
        val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfBanner: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "banner")
        val _cursorIndexOfInterstitial: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "interstitial")
        val _cursorIndexOfNativeAd: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeAd")
        val _cursorIndexOfReward: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "reward")
        val _cursorIndexOfOpen: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "open")
        if (_cursor.moveToFirst()) {
          AdmobEntity(
              _cursor.getInt(_cursorIndexOfId),
              if (_cursor.isNull(_cursorIndexOfBanner)) null else _cursor.getString(_cursorIndexOfBanner),
              if (_cursor.isNull(_cursorIndexOfInterstitial)) null else _cursor.getString(_cursorIndexOfInterstitial),
              if (_cursor.isNull(_cursorIndexOfNativeAd)) null else _cursor.getString(_cursorIndexOfNativeAd),
              if (_cursor.isNull(_cursorIndexOfReward)) null else _cursor.getString(_cursorIndexOfReward),
              if (_cursor.isNull(_cursorIndexOfOpen)) null else _cursor.getString(_cursorIndexOfOpen))
        } else {
          // An empty table yields null, not an exception.
          null
        }
      } finally {
        // Closing the cursor and releasing the pooled statement in finally keeps them from leaking
        // when mapping throws.
        _cursor.close()
        _statement.release()
      }
    })
  }

  companion object {
    /**
     * No type converters: every column is an integer or text.
     */
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
