/*
 * Tests the download DAO on a real Room database under Robolectric. Rows go in, come back in
 * insertion order, change through update, show in the state and progress flows, and go away by
 * unique id. setUp builds a CkDownloadStandaloneDatabase and then gives it a Room database, and
 * tearDown closes that database after each test.
 */
package github.luthfipun.ck_downloader_core.db

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import github.luthfipun.ck_downloader_core.core.CkDownloadModelProgress
import github.luthfipun.ck_downloader_core.core.CkDownloadModelState
import github.luthfipun.ck_downloader_core.core.CkDownloadStandaloneDatabase
import github.luthfipun.ck_downloader_core.db.entity.CkDownloadEntity
import github.luthfipun.ck_downloader_core.util.CkDownloadState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CkDownloadDatabaseTest {

    private lateinit var standalone: CkDownloadStandaloneDatabase

    /** Built as the Dagger component's position 37 builds it. */
    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        standalone = CkDownloadStandaloneDatabase(context)
        // The database is set on the object after construction, so setUp must finish before a test
        // reads standalone.database. fallbackToDestructiveMigration makes Room drop and recreate
        // the tables when the schema version has no migration, instead of failing.
        standalone.database = Room.databaseBuilder(context, CkDownloadDatabase::class.java, "ck_downloader_db")
            .fallbackToDestructiveMigration()
            .build()
    }

    @After
    fun tearDown() = standalone.database.close()

    /**
     * The first field is left null, and the test relies on insert returning the id that getAll
     * later shows for that row.
     */
    private fun row(uniqueId: String, state: CkDownloadState, progress: Int = 0) =
        CkDownloadEntity(null, uniqueId, "http://127.0.0.1/$uniqueId", "/files/$uniqueId", 100L, progress, state.name, 1L)

    @Test
    fun rowsRoundTripThroughTheDao() = runBlocking {
        val dao = standalone.database.getDao()
        val id = dao.insert(row("42-video", CkDownloadState.DOWNLOADING))
        dao.insert(row("42-audio", CkDownloadState.DOWNLOADING, 10))

        val stored = dao.getAll()
        assertEquals(listOf("42-video", "42-audio"), stored.map { it.uniqueId })
        assertEquals(id, stored.first().id)

        // copy keeps the stored id, so update changes that same row. Each flow is read once with
        // first(), which gives its value after the update.
        dao.update(stored.first().copy(progress = 100, state = CkDownloadState.PAUSE.name))
        assertEquals(
            listOf(CkDownloadModelState("42-video", "PAUSE"), CkDownloadModelState("42-audio", "DOWNLOADING")),
            dao.getStates().first()
        )
        assertEquals(
            listOf(CkDownloadModelProgress("42-video", 100), CkDownloadModelProgress("42-audio", 10)),
            dao.getProgresses().first()
        )

        // Rows are deleted by uniqueId. Once the last one is gone, getAll gives an empty list.
        dao.delete("42-audio")
        assertEquals(listOf("42-video"), dao.getAll().map { it.uniqueId })
        dao.delete("42-video")
        assertTrue(dao.getAll().isEmpty())
    }
}
