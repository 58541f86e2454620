/*
 * Keeps the signed-in user in the `user` table. Writes suspend and run in a transaction on Room's
 * transaction executor, while getUser reads on the calling thread and getUserFlow repeats the same
 * read whenever the table changes. Both reads sort by id descending and go through __readFirst,
 * which maps only the first row. So with rows of ids 3 and 7, user 7 is returned.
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
import com.evbedex.romadianashow.domain.data.entity.database.UserEntity
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room's implementation of UserDao for the user table. isSubscription is stored as 0 or 1.
 */
@Suppress("UNCHECKED_CAST")
class UserDao_Impl(__db: RoomDatabase) : UserDao {
  private val __db: RoomDatabase = __db

  /**
   * REPLACE overwrites the row with the same id, but a user with a new id adds a row beside the
   * old one.
   */
  private val __insertionAdapterOfUserEntity: EntityInsertionAdapter<UserEntity> =
      object : EntityInsertionAdapter<UserEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `user` (`id`,`name`,`email`,`photo`,`token`,`isSubscription`) VALUES (?,?,?,?,?,?)"

    // Binds by position in createQuery's column list, so a change to one needs the same change to
    // the other.
    override fun bind(stmt: SupportSQLiteStatement, value: UserEntity) {
      stmt.bindLong(1, value.id.toLong())
      stmt.bindString(2, value.name)
      stmt.bindString(3, value.email)
      stmt.bindString(4, value.photo)
      stmt.bindString(5, value.token)
      // __readFirst turns this back with != 0, so any nonzero stored value reads as true.
      stmt.bindLong(6, if (value.isSubscription) 1L else 0L)
    }
  }

  /**
   * One compiled statement is shared across calls, so every acquire must be paired with a release.
   */
  private val __preparedStmtOfDeleteAllUsers: SharedSQLiteStatement =
      object : SharedSQLiteStatement(__db) {
    override fun createQuery(): String = "delete from user"
  }

  /**
   * Reads the cursor's first row, or null when it has none.
   */
  private fun __readFirst(_statement: RoomSQLiteQuery): UserEntity? {
    val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
    try {
      // Columns are found by name, so the select's column order does not matter, and a missing
      // column throws.
      val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfEmail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "email")
      val _cursorIndexOfPhoto: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "photo")
      val _cursorIndexOfToken: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "token")
      val _cursorIndexOfIsSubscription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscription")
      return if (_cursor.moveToFirst()) {
        UserEntity(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfEmail),
            _cursor.getString(_cursorIndexOfPhoto),
            _cursor.getString(_cursorIndexOfToken),
            _cursor.getInt(_cursorIndexOfIsSubscription) != 0)
      } else {
        null
      }
    } finally {
      // Closed in finally, so a failure while mapping still closes the cursor.
      _cursor.close()
    }
  }

  override fun getUserFlow(): Flow<UserEntity?> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("select * from user order by id desc", 0)
    // Room runs the Callable again each time the `user` table is invalidated, for example by
    // insertUser or deleteAllUsers, so a delete emits null.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("user"), Callable<UserEntity?> {
      __readFirst(_statement)
    })
  }

  override fun getUser(): UserEntity? {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("select * from user order by id desc limit 1", 0)
    // Fails when called from inside a suspending Room transaction, because this read blocks the
    // calling thread.
    __db.assertNotSuspendingTransaction()
    try {
      return __readFirst(_statement)
    } finally {
      // Returns the query object to RoomSQLiteQuery's pool once the cursor is closed.
      _statement.release()
    }
  }

  override suspend fun deleteAllUsers() {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllUsers.acquire()
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        // endTransaction commits only after setTransactionSuccessful, so a failing delete rolls
        // back; the statement is released in both cases.
        __db.endTransaction()
        __preparedStmtOfDeleteAllUsers.release(_stmt)
      }
    })
  }

  override suspend fun insertUser(userEntity: UserEntity) {
    CoroutinesRoom.execute(__db, true, Callable<Unit> {
      __db.beginTransaction()
      try {
        __insertionAdapterOfUserEntity.insert(userEntity)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    })
  }

  /**
   * The list is empty because every column is an Int, String or Boolean, which Room stores without
   * a type converter.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
