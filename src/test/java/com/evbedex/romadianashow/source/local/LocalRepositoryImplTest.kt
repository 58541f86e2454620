/*
 * Exercises LocalRepository against the app component's database under Robolectric, covering
 * favourites, watch history and the one-row settings. Each test writes through the repository
 * inside runBlocking. It reads back through a flow's first value or a suspend getter.
 */
package com.evbedex.romadianashow.source.local

import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.domain.data.entity.api.AppAdmob
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.PlayerType
import com.evbedex.romadianashow.domain.extension.VideoQuality
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The checks rely on each test starting with an empty database: the settings test first expects
 * every read to be null.
 */
@RunWith(RobolectricTestRunner::class)
class LocalRepositoryImplTest {

    /** The component's position 28, on its AppDatabase (position 7). */
    private val repository = appComponent().localRepositoryProvider.get() as LocalRepository

    /**
     * The id also gives the ids and the thumbnail: video(4) has ids "rs01v000004" and thumbnail
     * "thumb/4.png".
     */
    private fun video(id: Int) = Video(id, "rs01v00000$id", "Video $id", "thumb/$id.png", "UC00001111")

    @Test
    fun favouriteShowsInTheListAndCountUntilDeleted() = runBlocking {
        repository.insertFavorite(video(4))

        assertEquals(listOf(video(4)), repository.getFavorites().first())
        assertEquals(1, repository.getFavoriteCount().first())
        assertTrue(repository.getFavoriteStatus(4))
        // A video never favourited reads false, not null.
        assertFalse(repository.getFavoriteStatus(5))

        repository.deleteFavoriteById(4)
        assertEquals(emptyList<Video>(), repository.getFavorites().first())
        assertEquals(0, repository.getFavoriteCount().first())
        assertFalse(repository.getFavoriteStatus(4))
    }

    @Test
    fun historyRunsHighestIdFirstKeepsOneRowPerVideoAndClears() = runBlocking {
        repository.insertHistory(video(1), null, null)
        repository.insertHistory(video(3), 30_000L, 120_000L)
        repository.insertHistory(video(2), null, null)
        // A second insert for video 1 replaces its row instead of adding one, and carries the new
        // progress.
        repository.insertHistory(video(1), 60_000L, 120_000L)

        val history = repository.getHistoryList().first()
        assertEquals(listOf(3, 2, 1), history.map { it.id })
        // recentPercent is position over duration: video 3 gives 30000/120000 = 0.25, video 2 with
        // no times gives 0, and video 1's later write gives 60000/120000 = 0.5.
        assertEquals(listOf(0.25f, 0f, 0.5f), history.map { it.recentPercent })

        repository.deleteAllHistory()
        assertEquals(emptyList<Video>(), repository.getHistoryList().first())
    }

    @Test
    fun aVideoNeverWatchedOrDownloadedReadsNull() = runBlocking {
        val database = appComponent().appDatabase.get() as AppDatabase
        repository.insertHistory(video(1), null, null)

        // The history row is found by its ids string; a video that was never inserted reads null.
        assertEquals(1, database.getHistoryDao().getHistoryByIds(video(1).ids)?.id)
        assertNull(database.getHistoryDao().getHistoryByIds(video(2).ids))
        assertNull(database.getDownloadDao().getDownloadById(2))
    }

    @Test
    fun singleRowSettingsReadNullWhenEmptyAndTheLastWriteAfter() = runBlocking {
        assertNull(repository.getPlayerQuality())
        assertNull(repository.getDownloadQuality())
        assertNull(repository.getPlayNext())
        assertNull(repository.getCaption())
        assertNull(repository.getAdmob())
        assertNull(repository.getApp())
        assertNull(repository.getUserFlow().first())

        repository.insertPlayerQuality(VideoQuality.hd720)
        // Two writes to the same setting keep only the last, so large is read back, not hd720.
        repository.insertPlayerQuality(VideoQuality.large)
        repository.insertDownloadQuality(VideoQuality.small)
        repository.insertPlayNext(false)
        repository.insertCaption("id")
        repository.insertAdmob(AppAdmob("b", "i", "n", "r", "o"))
        repository.insertApp(AppData(PlayerType.exo, "key", true, "com.example.next"))
        repository.insertUser(AppUser(1, "a@example.com", "Ana", "https://127.0.0.1/a.png", "t", isSubscribed = true))

        assertEquals(VideoQuality.large, repository.getPlayerQuality())
        assertEquals(VideoQuality.small, repository.getDownloadQuality())
        assertEquals(false, repository.getPlayNext())
        assertEquals("id", repository.getCaption())
        // The third AppAdmob argument is the one read back as nativeAd.
        assertEquals("n", repository.getAdmob()?.nativeAd)
        assertEquals(PlayerType.exo, repository.getApp()?.playerType)
        assertEquals(true, repository.getApp()?.isNew)
        val user = repository.getUserFlow().first()
        assertEquals("Ana", user?.name)
        assertEquals(true, user?.isSubscribed)
        // The suspend getter and the flow's first value give the same user.
        assertEquals(user, repository.getUser())

        repository.deleteAllUsers()
        // After deleteAllUsers the flow's first value is null again.
        assertNull(repository.getUserFlow().first())
    }
}
