/*
 * Defines the concrete Room database for eleven tables at schema version 1: favorite, admob, app,
 * history, player_quality, download_quality, download, caption, play_next, user_caption and user.
 * Room's open helper drives the delegate built in createOpenHelper. The delegate creates the
 * tables on a fresh file, drops them on a destructive migration, compares the on-disk layout with
 * the expected TableInfo, and records the opened connection. The InvalidationTracker watches the
 * same eleven tables so observers learn of writes, and clearAllTables empties them in one
 * transaction. DAO instances are built lazily on the first getter call and reused for the life of
 * this object.
 */
package com.evbedex.romadianashow.source.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.evbedex.romadianashow.domain.data.dao.AdmobDao
import com.evbedex.romadianashow.domain.data.dao.AdmobDao_Impl
import com.evbedex.romadianashow.domain.data.dao.AppDao
import com.evbedex.romadianashow.domain.data.dao.AppDao_Impl
import com.evbedex.romadianashow.domain.data.dao.CaptionDao
import com.evbedex.romadianashow.domain.data.dao.CaptionDao_Impl
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao_Impl
import com.evbedex.romadianashow.domain.data.dao.DownloadDao
import com.evbedex.romadianashow.domain.data.dao.DownloadDao_Impl
import com.evbedex.romadianashow.domain.data.dao.DownloadQualityDao
import com.evbedex.romadianashow.domain.data.dao.DownloadQualityDao_Impl
import com.evbedex.romadianashow.domain.data.dao.FavoriteDao
import com.evbedex.romadianashow.domain.data.dao.FavoriteDao_Impl
import com.evbedex.romadianashow.domain.data.dao.HistoryDao
import com.evbedex.romadianashow.domain.data.dao.HistoryDao_Impl
import com.evbedex.romadianashow.domain.data.dao.PlayNextDao
import com.evbedex.romadianashow.domain.data.dao.PlayNextDao_Impl
import com.evbedex.romadianashow.domain.data.dao.PlayerQualityDao
import com.evbedex.romadianashow.domain.data.dao.PlayerQualityDao_Impl
import com.evbedex.romadianashow.domain.data.dao.UserDao
import com.evbedex.romadianashow.domain.data.dao.UserDao_Impl

/**
 * The class holds no state of its own beyond the eleven lazy DAO holders. The connection, the
 * callbacks and the transaction state live in the AppDatabase/RoomDatabase superclass, which is
 * why the delegate writes mDatabase and reads mCallbacks from there.
 */
@Suppress("UNCHECKED_CAST")
class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to favoriteDao() still build
   * only one FavoriteDao_Impl. Every DAO holder below receives this database instance in the same
   * way.
   */
  private val _favoriteDao: Lazy<FavoriteDao> = lazy {
    FavoriteDao_Impl(this)
  }

  private val _admobDao: Lazy<AdmobDao> = lazy {
    AdmobDao_Impl(this)
  }

  private val _appDao: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }

  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDao_Impl(this)
  }

  private val _playerQualityDao: Lazy<PlayerQualityDao> = lazy {
    PlayerQualityDao_Impl(this)
  }

  private val _downloadQualityDao: Lazy<DownloadQualityDao> = lazy {
    DownloadQualityDao_Impl(this)
  }

  private val _downloadDao: Lazy<DownloadDao> = lazy {
    DownloadDao_Impl(this)
  }

  private val _downloadCaptionDao: Lazy<DownloadCaptionDao> = lazy {
    DownloadCaptionDao_Impl(this)
  }

  private val _playNextDao: Lazy<PlayNextDao> = lazy {
    PlayNextDao_Impl(this)
  }

  private val _captionDao: Lazy<CaptionDao> = lazy {
    CaptionDao_Impl(this)
  }

  /**
   * Last of the eleven holders. Each holder here is paired with a getter override at the end of
   * the class and an entry in getRequiredTypeConverters, so the three lists move together.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  /**
   * Builds a SupportSQLiteOpenHelper from the configuration's factory, naming the file config.name
   * and wrapping the delegate in a RoomOpenHelper. Delegate(1) declares schema version 1. The two
   * trailing strings are the identity hash and the legacy hash that RoomOpenHelper compares with
   * the row stored in room_master_table when opening. The value inserted in createAllTables must
   * therefore equal the first of them, or opening fails.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper
      = config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
    // Runs on a brand-new file, and again after dropAllTables during a destructive migration. IF
    // NOT EXISTS makes each statement a no-op when the table is already there. Every table created
    // here needs a matching block in onValidateSchema, because the layout is validated after
    // creation.
    public override fun createAllTables(_db: SupportSQLiteDatabase) {
      // id is a nullable INTEGER that is the only primary-key column, which in SQLite makes it an
      // alias of the rowid. Inserting a favorite with id null therefore gets a fresh rowid,
      // typically 8 when the largest existing id is 7. The history table uses the same shape.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER, `ids` TEXT, `title` TEXT, `thumb` TEXT, `channelId` TEXT, `insertAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `admob` (`id` INTEGER NOT NULL, `banner` TEXT, `interstitial` TEXT, `nativeAd` TEXT, `reward` TEXT, `open` TEXT, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `app` (`id` INTEGER NOT NULL, `playerType` TEXT, `playerKey` TEXT, `isNew` INTEGER, `newPackage` TEXT, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER, `ids` TEXT, `title` TEXT, `thumb` TEXT, `channelId` TEXT, `insertAt` INTEGER NOT NULL, `lastPosition` INTEGER, `totalDuration` INTEGER, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `player_quality` (`id` INTEGER NOT NULL, `quality` TEXT, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `download_quality` (`id` INTEGER NOT NULL, `quality` TEXT, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, `ids` TEXT, `title` TEXT, `thumb` TEXT, `channelId` TEXT, `videoUri` TEXT, `audioUri` TEXT, `type` TEXT, `insertAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
      // Unlike the other tables, caption declares AUTOINCREMENT. SQLite then never reuses an id,
      // even after the highest row is deleted, and keeps the counter in sqlite_sequence.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `caption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ids` TEXT, `path` TEXT, `uri` TEXT, `name` TEXT, `languageCode` TEXT, `kind` TEXT)")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `play_next` (`id` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))")
      _db.execSQL("CREATE TABLE IF NOT EXISTS `user_caption` (`id` INTEGER NOT NULL, `lang` TEXT, PRIMARY KEY(`id`))")
      // Every user column is NOT NULL, so writing a row with a null name, email, photo or token
      // fails with a constraint error rather than storing null.
      _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `photo` TEXT NOT NULL, `token` TEXT NOT NULL, `isSubscription` INTEGER NOT NULL, PRIMARY KEY(`id`))")
      // room_master_table holds one row with the fixed id 42, whose identity_hash is checked
      // against the hash given to RoomOpenHelper on each open.
      _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // INSERT OR REPLACE keeps exactly one row when createAllTables runs again after a
      // destructive drop. That matters because dropAllTables leaves room_master_table in place.
      _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '86da3cbd01dc5fdf4551d3133927dbc8')")
    }

    // Drops only the eleven app tables. Registered callbacks hear onDestructiveMigration after all
    // drops finish, and createAllTables then rebuilds the tables and rewrites the hash row.
    public override fun dropAllTables(_db: SupportSQLiteDatabase) {
      _db.execSQL("DROP TABLE IF EXISTS `favorite`")
      _db.execSQL("DROP TABLE IF EXISTS `admob`")
      _db.execSQL("DROP TABLE IF EXISTS `app`")
      _db.execSQL("DROP TABLE IF EXISTS `history`")
      _db.execSQL("DROP TABLE IF EXISTS `player_quality`")
      _db.execSQL("DROP TABLE IF EXISTS `download_quality`")
      _db.execSQL("DROP TABLE IF EXISTS `download`")
      _db.execSQL("DROP TABLE IF EXISTS `caption`")
      _db.execSQL("DROP TABLE IF EXISTS `play_next`")
      _db.execSQL("DROP TABLE IF EXISTS `user_caption`")
      _db.execSQL("DROP TABLE IF EXISTS `user`")
      // mCallbacks may be null, hence the null check before looping, repeated in onCreate and
      // onOpen.
      val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
      if (_callbacks != null) {
        for (_callback in _callbacks) {
          _callback.onDestructiveMigration(_db)
        }
      }
    }

    // Forwards to each registered RoomDatabase.Callback once the tables exist. It is invoked for a
    // newly created file, not on later opens of an existing one.
    public override fun onCreate(_db: SupportSQLiteDatabase) {
      val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
      if (_callbacks != null) {
        for (_callback in _callbacks) {
          _callback.onCreate(_db)
        }
      }
    }

    // Called on every open, after the identity check in RoomOpenHelper has passed.
    public override fun onOpen(_db: SupportSQLiteDatabase) {
      // Storing the connection in the superclass field makes it available to RoomDatabase's own
      // methods from here on.
      mDatabase = _db
      // Initialises the invalidation tracker on this connection before any user callback's onOpen
      // runs.
      internalInitInvalidationTracker(_db)
      val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
      if (_callbacks != null) {
        for (_callback in _callbacks) {
          _callback.onOpen(_db)
        }
      }
    }

    // Left empty: nothing has to happen before the builder-supplied migrations run.
    public override fun onPreMigrate(_db: SupportSQLiteDatabase) {
    }

    // Runs once migrations have been applied to an existing file.
    public override fun onPostMigrate(_db: SupportSQLiteDatabase) {
      // Removes Room's FTS content-sync triggers. None of the tables created above is an FTS
      // table.
      DBUtil.dropFtsSyncTriggers(_db)
    }

    // Builds the expected TableInfo for each table, in the same order as createAllTables, and
    // compares it with TableInfo.read from the live file. It returns at the first mismatch, so
    // only the first differing table is reported even when several differ. A false result makes
    // opening fail with the text assembled here.
    public override fun onValidateSchema(_db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
      // The capacity 6 equals favorite's column count. It is only an initial sizing hint, so a
      // wrong number would not change the comparison.
      val _columnsFavorite: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
      // Column arguments are name, declared type, notNull, primary-key position (1 for the key
      // column, 0 otherwise), default value and origin. Here id is nullable with key position 1,
      // matching `id` INTEGER with PRIMARY KEY(`id`) above.
      _columnsFavorite.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsFavorite.put("ids", TableInfo.Column("ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsFavorite.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsFavorite.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsFavorite.put("channelId", TableInfo.Column("channelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // notNull true must mirror "insertAt INTEGER NOT NULL" in createAllTables. If only one side
      // changes, equals fails and the database refuses to open.
      _columnsFavorite.put("insertAt", TableInfo.Column("insertAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // Empty sets mean the expected layout has no foreign keys or indices. A foreign key or index
      // found in the file but absent here makes the comparison fail.
      val _foreignKeysFavorite: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesFavorite: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoFavorite: TableInfo = TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite)
      // Reads the table's actual columns, foreign keys and indices from the open file.
      val _existingFavorite: TableInfo = TableInfo.read(_db, "favorite")
      // This is the library's structural comparison of table name, columns, foreign keys and
      // indices, not reference equality.
      if (!_infoFavorite.equals(_existingFavorite)) {
        // The message names the table and its entity class, then prints the expected and found
        // layouts. trimMargin strips everything up to and including each leading '|', so the lines
        // start flush.
        return RoomOpenHelper.ValidationResult(false, """
            |favorite(com.evbedex.romadianashow.domain.data.entity.database.FavoriteEntity).
            | Expected:
            |""".trimMargin() + _infoFavorite + """
            |
            | Found:
            |""".trimMargin() + _existingFavorite)
      }
      // In admob, id is NOT NULL (notNull true), unlike favorite and history, where id may be
      // null.
      val _columnsAdmob: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
      _columnsAdmob.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsAdmob.put("banner", TableInfo.Column("banner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsAdmob.put("interstitial", TableInfo.Column("interstitial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsAdmob.put("nativeAd", TableInfo.Column("nativeAd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsAdmob.put("reward", TableInfo.Column("reward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsAdmob.put("open", TableInfo.Column("open", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysAdmob: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesAdmob: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoAdmob: TableInfo = TableInfo("admob", _columnsAdmob, _foreignKeysAdmob, _indicesAdmob)
      val _existingAdmob: TableInfo = TableInfo.read(_db, "admob")
      if (!_infoAdmob.equals(_existingAdmob)) {
        return RoomOpenHelper.ValidationResult(false, """
            |admob(com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity).
            | Expected:
            |""".trimMargin() + _infoAdmob + """
            |
            | Found:
            |""".trimMargin() + _existingAdmob)
      }
      // isNew is a nullable INTEGER. Columns are compared by declared type, so changing its SQL
      // type in createAllTables without updating this entry breaks validation.
      val _columnsApp: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
      _columnsApp.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsApp.put("playerType", TableInfo.Column("playerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsApp.put("playerKey", TableInfo.Column("playerKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsApp.put("isNew", TableInfo.Column("isNew", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsApp.put("newPackage", TableInfo.Column("newPackage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysApp: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesApp: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoApp: TableInfo = TableInfo("app", _columnsApp, _foreignKeysApp, _indicesApp)
      val _existingApp: TableInfo = TableInfo.read(_db, "app")
      if (!_infoApp.equals(_existingApp)) {
        return RoomOpenHelper.ValidationResult(false, """
            |app(com.evbedex.romadianashow.domain.data.entity.database.AppEntity).
            | Expected:
            |""".trimMargin() + _infoApp + """
            |
            | Found:
            |""".trimMargin() + _existingApp)
      }
      // history repeats favorite's layout and adds lastPosition and totalDuration, both nullable.
      // The capacity 8 is its column count.
      val _columnsHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
      _columnsHistory.put("id", TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("ids", TableInfo.Column("ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("channelId", TableInfo.Column("channelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("insertAt", TableInfo.Column("insertAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("lastPosition", TableInfo.Column("lastPosition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsHistory.put("totalDuration", TableInfo.Column("totalDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoHistory: TableInfo = TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory)
      val _existingHistory: TableInfo = TableInfo.read(_db, "history")
      if (!_infoHistory.equals(_existingHistory)) {
        return RoomOpenHelper.ValidationResult(false, """
            |history(com.evbedex.romadianashow.domain.data.entity.database.HistoryEntity).
            | Expected:
            |""".trimMargin() + _infoHistory + """
            |
            | Found:
            |""".trimMargin() + _existingHistory)
      }
      // player_quality and download_quality share an identical column layout. Each is still
      // checked on its own, because TableInfo also compares the table name.
      val _columnsPlayerQuality: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
      _columnsPlayerQuality.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsPlayerQuality.put("quality", TableInfo.Column("quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysPlayerQuality: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesPlayerQuality: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoPlayerQuality: TableInfo = TableInfo("player_quality", _columnsPlayerQuality, _foreignKeysPlayerQuality, _indicesPlayerQuality)
      val _existingPlayerQuality: TableInfo = TableInfo.read(_db, "player_quality")
      if (!_infoPlayerQuality.equals(_existingPlayerQuality)) {
        return RoomOpenHelper.ValidationResult(false, """
            |player_quality(com.evbedex.romadianashow.domain.data.entity.database.PlayerQualityEntity).
            | Expected:
            |""".trimMargin() + _infoPlayerQuality + """
            |
            | Found:
            |""".trimMargin() + _existingPlayerQuality)
      }
      val _columnsDownloadQuality: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
      _columnsDownloadQuality.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownloadQuality.put("quality", TableInfo.Column("quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysDownloadQuality: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesDownloadQuality: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoDownloadQuality: TableInfo = TableInfo("download_quality", _columnsDownloadQuality, _foreignKeysDownloadQuality, _indicesDownloadQuality)
      val _existingDownloadQuality: TableInfo = TableInfo.read(_db, "download_quality")
      if (!_infoDownloadQuality.equals(_existingDownloadQuality)) {
        return RoomOpenHelper.ValidationResult(false, """
            |download_quality(com.evbedex.romadianashow.domain.data.entity.database.DownloadQualityEntity).
            | Expected:
            |""".trimMargin() + _infoDownloadQuality + """
            |
            | Found:
            |""".trimMargin() + _existingDownloadQuality)
      }
      // download has nine columns. id and insertAt are its only NOT NULL columns, matching the
      // CREATE TABLE statement.
      val _columnsDownload: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
      _columnsDownload.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("ids", TableInfo.Column("ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("channelId", TableInfo.Column("channelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("videoUri", TableInfo.Column("videoUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("audioUri", TableInfo.Column("audioUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("type", TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsDownload.put("insertAt", TableInfo.Column("insertAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysDownload: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesDownload: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoDownload: TableInfo = TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload)
      val _existingDownload: TableInfo = TableInfo.read(_db, "download")
      if (!_infoDownload.equals(_existingDownload)) {
        return RoomOpenHelper.ValidationResult(false, """
            |download(com.evbedex.romadianashow.domain.data.entity.database.DownloadEntity).
            | Expected:
            |""".trimMargin() + _infoDownload + """
            |
            | Found:
            |""".trimMargin() + _existingDownload)
      }
      // The expected layout must include the AUTOINCREMENT id as notNull with key position 1. The
      // column list itself does not record AUTOINCREMENT.
      val _columnsCaption: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
      _columnsCaption.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCaption.put("ids", TableInfo.Column("ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCaption.put("path", TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCaption.put("uri", TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCaption.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCaption.put("languageCode", TableInfo.Column("languageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCaption.put("kind", TableInfo.Column("kind", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysCaption: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesCaption: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoCaption: TableInfo = TableInfo("caption", _columnsCaption, _foreignKeysCaption, _indicesCaption)
      val _existingCaption: TableInfo = TableInfo.read(_db, "caption")
      // The caption table is validated against DownloadCaptionEntity, while user_caption is
      // validated against CaptionEntity. Table names and entity names do not pair up alike, which
      // is worth keeping in mind when editing either one.
      if (!_infoCaption.equals(_existingCaption)) {
        return RoomOpenHelper.ValidationResult(false, """
            |caption(com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity).
            | Expected:
            |""".trimMargin() + _infoCaption + """
            |
            | Found:
            |""".trimMargin() + _existingCaption)
      }
      // enabled is INTEGER NOT NULL, so every play_next row carries a value.
      val _columnsPlayNext: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
      _columnsPlayNext.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsPlayNext.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysPlayNext: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesPlayNext: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoPlayNext: TableInfo = TableInfo("play_next", _columnsPlayNext, _foreignKeysPlayNext, _indicesPlayNext)
      val _existingPlayNext: TableInfo = TableInfo.read(_db, "play_next")
      if (!_infoPlayNext.equals(_existingPlayNext)) {
        return RoomOpenHelper.ValidationResult(false, """
            |play_next(com.evbedex.romadianashow.domain.data.entity.database.PlayNextEntity).
            | Expected:
            |""".trimMargin() + _infoPlayNext + """
            |
            | Found:
            |""".trimMargin() + _existingPlayNext)
      }
      // user_caption holds an id key and a nullable lang text column.
      val _columnsUserCaption: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
      _columnsUserCaption.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsUserCaption.put("lang", TableInfo.Column("lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysUserCaption: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesUserCaption: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoUserCaption: TableInfo = TableInfo("user_caption", _columnsUserCaption, _foreignKeysUserCaption, _indicesUserCaption)
      val _existingUserCaption: TableInfo = TableInfo.read(_db, "user_caption")
      if (!_infoUserCaption.equals(_existingUserCaption)) {
        return RoomOpenHelper.ValidationResult(false, """
            |user_caption(com.evbedex.romadianashow.domain.data.entity.database.CaptionEntity).
            | Expected:
            |""".trimMargin() + _infoUserCaption + """
            |
            | Found:
            |""".trimMargin() + _existingUserCaption)
      }
      // Every user column has notNull true, matching the NOT NULL declarations in CREATE TABLE
      // `user`.
      val _columnsUser: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
      _columnsUser.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsUser.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsUser.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsUser.put("photo", TableInfo.Column("photo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsUser.put("token", TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsUser.put("isSubscription", TableInfo.Column("isSubscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysUser: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
      val _indicesUser: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
      val _infoUser: TableInfo = TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser)
      val _existingUser: TableInfo = TableInfo.read(_db, "user")
      if (!_infoUser.equals(_existingUser)) {
        return RoomOpenHelper.ValidationResult(false, """
            |user(com.evbedex.romadianashow.domain.data.entity.database.UserEntity).
            | Expected:
            |""".trimMargin() + _infoUser + """
            |
            | Found:
            |""".trimMargin() + _existingUser)
      }
      // Reached only when all eleven comparisons matched.
      return RoomOpenHelper.ValidationResult(true, null)
    }
  }, "86da3cbd01dc5fdf4551d3133927dbc8", "1c068bc1f87d91170b37e2030b2643d0")).build())

  /**
   * The arguments are the shadow-table map (empty: no FTS tables), the view-to-tables map (empty:
   * no views) and the eleven table names the tracker observes. A table left off this list would
   * not notify observers when it is written.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "favorite", "admob", "app", "history", "player_quality", "download_quality", "download", "caption", "play_next", "user_caption", "user")

  /**
   * Empties every table while keeping the schema and the room_master_table row.
   */
  public override fun clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed in the
    // database configuration.
    super.assertNotMainThread()
    // writableDatabase opens the file first if no connection is open yet.
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The deletes share one transaction. Either all eleven tables are emptied, or, when a DELETE
      // throws, the transaction rolls back and the exception propagates after the finally block.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `favorite`")
      _db.execSQL("DELETE FROM `admob`")
      _db.execSQL("DELETE FROM `app`")
      _db.execSQL("DELETE FROM `history`")
      _db.execSQL("DELETE FROM `player_quality`")
      _db.execSQL("DELETE FROM `download_quality`")
      _db.execSQL("DELETE FROM `download`")
      _db.execSQL("DELETE FROM `caption`")
      _db.execSQL("DELETE FROM `play_next`")
      _db.execSQL("DELETE FROM `user_caption`")
      _db.execSQL("DELETE FROM `user`")
      // Without this mark, endTransaction would roll the deletes back.
      super.setTransactionSuccessful()
    } finally {
      // Runs even when a DELETE threw, in which case it ends the transaction with a rollback.
      super.endTransaction()
      // A FULL checkpoint copies write-ahead log pages into the main file so the following VACUUM
      // can reclaim freed pages. The cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite cannot VACUUM inside a transaction. When clearAllTables is called within an outer
      // transaction, inTransaction is still true after endTransaction, so the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each of the eleven DAO interfaces to the converter classes its implementation needs. Room
   * checks these against the converters registered on the builder.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<out Any?>, List<Class<out Any?>>> {
    val _typeConvertersMap: HashMap<Class<out Any?>, List<Class<out Any?>>> = HashMap<Class<out Any?>, List<Class<out Any?>>>()
    _typeConvertersMap.put(FavoriteDao::class.java, FavoriteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AdmobDao::class.java, AdmobDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppDao::class.java, AppDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HistoryDao::class.java, HistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlayerQualityDao::class.java, PlayerQualityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadQualityDao::class.java, DownloadQualityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadDao::class.java, DownloadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadCaptionDao::class.java, DownloadCaptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlayNextDao::class.java, PlayNextDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CaptionDao::class.java, CaptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class.java, UserDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no AutoMigrationSpec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec?>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec?>> = HashSet<Class<out AutoMigrationSpec?>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so a version change relies on migrations passed to the builder or on
   * destructive fallback.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec?>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns its lazy's value, so repeated calls on one database return the same DAO
   * object. favoriteDao() lacks the get prefix the other ten use; the override must keep that
   * name, as declared in AppDatabase.
   */
  public override fun favoriteDao(): FavoriteDao = _favoriteDao.value

  public override fun getAdmobDao(): AdmobDao = _admobDao.value

  public override fun getAppDao(): AppDao = _appDao.value

  public override fun getHistoryDao(): HistoryDao = _historyDao.value

  public override fun getPlayerQualityDao(): PlayerQualityDao = _playerQualityDao.value

  public override fun getDownloadQualityDao(): DownloadQualityDao = _downloadQualityDao.value

  public override fun getDownloadDao(): DownloadDao = _downloadDao.value

  public override fun getDownloadCaptionDao(): DownloadCaptionDao = _downloadCaptionDao.value

  public override fun getPlayNextDao(): PlayNextDao = _playNextDao.value

  public override fun getCaptionDao(): CaptionDao = _captionDao.value

  /**
   * Final accessor, returning the single UserDao_Impl created on the first call.
   */
  public override fun getUserDao(): UserDao = _userDao.value
}
