/*
 * Implements the CkDownloadDatabase contract by wiring Room's open helper, schema validation and
 * change tracking for the single ck_download table. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates, drops, opens and validates the schema, and then hands it to the configured
 * SQLite helper factory. When the database opens, the delegate stores the handle and starts the
 * invalidation tracker, which watches only ck_download. getDao hands out one lazily built
 * CkDownloadDao_Impl bound to this database. clearAllTables empties the table inside a
 * transaction, then checkpoints the write-ahead log and compacts the file.
 */
package github.luthfipun.ck_downloader_core.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import github.luthfipun.ck_downloader_core.db.dao.CkDownloadDao
import github.luthfipun.ck_downloader_core.db.dao.CkDownloadDao_Impl
import java.util.Collections

class CkDownloadDatabase_Impl : CkDownloadDatabase() {
    /**
     * Built on the first getDao call and reused afterwards; Kotlin's default lazy mode
     * synchronizes creation, so concurrent first callers share one instance.
     */
    private val _ckDownloadDao: Lazy<CkDownloadDao> = lazy {
        CkDownloadDao_Impl(this)
    }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Delegate(1) must match the @Database version, because RoomOpenHelper compares it with
        // the version stored in the file to decide whether migrations run.
        val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // The columns and NOT NULL flags here must agree with onValidateSchema and
                // CkDownloadEntity, or validation fails when the database opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ck_download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `unique_id` TEXT NOT NULL, `url` TEXT NOT NULL, `file_path` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `state` TEXT NOT NULL, `created_at` INTEGER NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_ck_download_unique_id` ON `ck_download` (`unique_id`)")
                // room_master_table keeps the identity string that RoomOpenHelper checks on later
                // opens; it must equal the first string passed at the end of this constructor
                // call.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad04a007e9fa2a2e099bd59615426254')")
            }

            // The table is dropped first, and only then are callbacks told through
            // onDestructiveMigration, so they see the emptied schema.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `ck_download`")
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (callback in callbacks) {
                        callback.onDestructiveMigration(db)
                    }
                }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (callback in callbacks) {
                        callback.onCreate(db)
                    }
                }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The handle is stored first, then change tracking starts, and only then are
                // callbacks notified, so callbacks run against a tracked database.
                mDatabase = db
                internalInitInvalidationTracker(db)
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (callback in callbacks) {
                        callback.onOpen(db)
                    }
                }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                // Runs before any migration; the current schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db)
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // Builds the expected table description and compares it with the live one read from
            // SQLite. Any difference in columns, types, nullability, key position or indices
            // fails, and the message shows both descriptions. For example, id is INTEGER, nullable
            // and at primary key position 1, while unique_id is TEXT NOT NULL at position 0, which
            // means it is not part of the key.
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val _columnsCkDownload: HashMap<String, TableInfo.Column> = HashMap(8)
                _columnsCkDownload.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("unique_id", TableInfo.Column("unique_id", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("file_path", TableInfo.Column("file_path", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("content_length", TableInfo.Column("content_length",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("progress", TableInfo.Column("progress", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("state", TableInfo.Column("state", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCkDownload.put("created_at", TableInfo.Column("created_at", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCkDownload: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesCkDownload: HashSet<TableInfo.Index> = HashSet(1)
                // The index is non-unique and ascending, which matches index = true on uniqueId.
                _indicesCkDownload.add(TableInfo.Index("index_ck_download_unique_id", false,
                        listOf("unique_id"), listOf("ASC")))
                val _infoCkDownload: TableInfo = TableInfo("ck_download", _columnsCkDownload,
                        _foreignKeysCkDownload, _indicesCkDownload)
                val _existingCkDownload: TableInfo = TableInfo.read(db, "ck_download")
                if (!_infoCkDownload.equals(_existingCkDownload)) {
                    return RoomOpenHelper.ValidationResult(false,
                            "ck_download(github.luthfipun.ck_downloader_core.db.entity.CkDownloadEntity).\n Expected:\n" +
                                    _infoCkDownload + "\n Found:\n" + _existingCkDownload)
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "ad04a007e9fa2a2e099bd59615426254", "c61ab3403b0e8c2cc0aad9217a834537")
        // Passes config.name through as the file name; a null name gives an in-memory database.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
                SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(_openCallback).build()
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // Only ck_download is tracked; no FTS shadow tables or views map onto it, so both maps are
        // empty.
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ck_download")
    }

    public override fun clearAllTables() {
        // assertNotMainThread rejects calls from the main thread, since the delete, checkpoint and
        // VACUUM all do disk work.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `ck_download`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // Sits in finally, so the checkpoint runs even when the delete fails, folding WAL
            // pages back into the main file before compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite cannot VACUUM inside a transaction, so the step is skipped when an outer
            // transaction is still open, for example when clearAllTables is called from within
            // one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        // Records that CkDownloadDao needs no type converters; every entity field maps directly to
        // an INTEGER or TEXT column.
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        _typeConvertersMap.put(CkDownloadDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    /**
     * No auto-migrations are declared, so both this set and the list from getAutoMigrations stay
     * empty.
     */
    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
        return _autoMigrationSpecsSet
    }

    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Every call returns the same lazily created DAO instance.
     */
    public override fun getDao(): CkDownloadDao = _ckDownloadDao.value
}
