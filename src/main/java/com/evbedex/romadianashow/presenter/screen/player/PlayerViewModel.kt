/*
 * Creating the view model runs init, which finishes its setup steps, queues the params' video with
 * "playNow" and calls loadVideo. loadVideo clears the track lists and then either plays the
 * matching download or calls fetchVideoData. Stream and caption lists enter through
 * StreamTracks.addTracks, and setMediaPlayer plays the ready kind at the chosen quality. The
 * screen must call setPlayerListener while shown and removePlayerListener when it goes; between
 * the two, the listener and a polling loop keep the position, buffer and up-next flows current.
 * When a video ends with play-next on, the playlist's next entry starts through clickRelated.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.common.VideoPlayerParam
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeAdaptiveFormat
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeFormat
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.domain.youtube.resetPlayer
import com.evbedex.romadianashow.source.download.DownloadRepository
import com.evbedex.romadianashow.source.local.LocalRepository
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Plays the video of the route's params ("params", Gson JSON of VideoPlayerParam): from the
 * download cache when offline, else from the streams the video host gives. The other videos of
 * the params (offline: the other finished downloads) are the related videos and the play-next
 * queue. The screen's flows follow the player through one listener while the screen is shown.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    internal val youtubeDataUseCase: YoutubeDataUseCase,
    val player: ExoPlayer,
    internal val trackSelector: DefaultTrackSelector,
    application: Application,
    internalFileSystem: InternalFileSystem,
    internal val localRepository: LocalRepository,
    internal val downloadRepository: DownloadRepository,
    private val dataSourceFactory: DefaultDataSource.Factory,
    private val cacheDataSourceFactory: CacheDataSource.Factory,
) : ViewModel() {

    /**
     * Construction needs a "params" entry: with none, Gson returns null and this non-null property
     * throws.
     */
    private val param: VideoPlayerParam =
        Gson().fromJson(savedStateHandle.get<String>("params"), VideoPlayerParam::class.java)

    // Written by the pieces
    val isControllerVisible = MutableStateFlow(true)
    val isLocked = MutableStateFlow(false)
    val loadingState = MutableStateFlow(false)
    val errorState = MutableStateFlow(false)
    /**
     * Chooses which stream list setMediaPlayer plays from; playOffline sets it from the download's
     * type.
     */
    val playerStateReady = MutableStateFlow(PlayerStateReady.MIXED)
    val selectedCaption = MutableStateFlow(YoutubeCaption("", "", ""))

    /**
     * The quality to play, and whether it is the stored setting rather than a choice made in the
     * player. Until the setting is read it is 480p, the most a non-subscriber may watch.
     */
    val qualityState = MutableStateFlow(Pair(UserQuality(VideoQuality.large), false))
    /**
     * When offline, playlist() reads the queue from here, and relatedVideos recomputes whenever it
     * changes.
     */
    val downloadedVideos = MutableStateFlow<List<Video>>(emptyList())

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _playbackState = MutableStateFlow(Player.STATE_IDLE)
    val playbackState: StateFlow<Int> = _playbackState.asStateFlow()

    /**
     * True while a load runs or ExoPlayer buffers. Eagerly keeps it computed from the start, even
     * before the screen collects it.
     */
    val isBuffering: StateFlow<Boolean> = combine(loadingState, _playbackState) { loading, state ->
        loading || state == Player.STATE_BUFFERING
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _positionMs = MutableStateFlow(0L)
    val positionMs: StateFlow<Long> = _positionMs.asStateFlow()

    private val _durationMs = MutableStateFlow(0L)
    val durationMs: StateFlow<Long> = _durationMs.asStateFlow()

    private val _bufferedMs = MutableStateFlow(0L)
    val bufferedMs: StateFlow<Long> = _bufferedMs.asStateFlow()

    private val _bufferedPercentage = MutableStateFlow(0)
    val bufferedPercentage: StateFlow<Int> = _bufferedPercentage.asStateFlow()

    private val _youtubeCaptions = MutableStateFlow<List<YoutubeCaption>>(emptyList())
    val youtubeCaptions: StateFlow<List<YoutubeCaption>> = _youtubeCaptions.asStateFlow()

    private val _mixedItems = MutableStateFlow<List<YoutubeFormat>>(emptyList())
    val mixedItems: StateFlow<List<YoutubeFormat>> = _mixedItems.asStateFlow()

    private val _mp4Items = MutableStateFlow<List<YoutubeAdaptiveFormat>>(emptyList())
    val mp4Items: StateFlow<List<YoutubeAdaptiveFormat>> = _mp4Items.asStateFlow()

    private val _webmItems = MutableStateFlow<List<YoutubeAdaptiveFormat>>(emptyList())
    val webmItems: StateFlow<List<YoutubeAdaptiveFormat>> = _webmItems.asStateFlow()

    // The qualities each kind of stream offers, for the quality drawer
    private val _mixedAudios = MutableStateFlow<List<UserQuality>>(emptyList())
    val mixedAudios: StateFlow<List<UserQuality>> = _mixedAudios.asStateFlow()

    private val _mp4Audios = MutableStateFlow<List<UserQuality>>(emptyList())
    val mp4Audios: StateFlow<List<UserQuality>> = _mp4Audios.asStateFlow()

    private val _webmAudios = MutableStateFlow<List<UserQuality>>(emptyList())
    val webmAudios: StateFlow<List<UserQuality>> = _webmAudios.asStateFlow()

    /**
     * Starts at the params' video. VideoQueue.setVideo replaces it, and loadVideo, nextVideo and
     * relatedVideos read it.
     */
    private val _video = MutableStateFlow(param.video)
    val video: StateFlow<Video> = _video.asStateFlow()

    /**
     * Drops the current video by ids: a playlist of [A, B, C] while B plays gives [A, C]. Online
     * the list comes from the params, so only a change of video recomputes it.
     */
    val relatedVideos: StateFlow<List<Video>> = combine(_video, downloadedVideos) { video, _ ->
        playlist().filter { it.ids != video.ids }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _hasRelated = MutableStateFlow(true)
    val hasRelated: StateFlow<Boolean> = _hasRelated.asStateFlow()

    // The "up next" chip: shown near the end when play-next is on, with the time left and the
    // next video's thumbnail.
    private val _nextNoticeVisible = MutableStateFlow(false)
    val nextNoticeVisible: StateFlow<Boolean> = _nextNoticeVisible.asStateFlow()

    /**
     * Time left in ms and the next video's thumbnail. It keeps its last value while there is no
     * next video.
     */
    private val _nextNotice = MutableStateFlow(Pair(0L, ""))
    val nextNotice: StateFlow<Pair<Long, String>> = _nextNotice.asStateFlow()

    /** A failed load or playback error closes the player. */
    val shouldClose: StateFlow<Boolean> = errorState.asStateFlow()

    private val _pip = MutableStateFlow(false)
    val pip: StateFlow<Boolean> = _pip.asStateFlow()

    private val _isBackgroundPlay = MutableStateFlow(false)
    val isBackgroundPlay: StateFlow<Boolean> = _isBackgroundPlay.asStateFlow()

    /** The stored play-next setting: at the end the next video starts (checkAutoplay's autoplay). */
    private val _isPlayNext = MutableStateFlow(false)
    val isPlayNext: StateFlow<Boolean> = _isPlayNext.asStateFlow()

    /** The video to load next and how to start it ("playNow" starts at once). */
    inner class VideoQueue {
        // Any value but "playNow" makes loadVideo load the video without starting it
        // (playWhenReady false).
        var playingStatus = ""
            private set

        // Only sets the video and status; loading the video takes a separate loadVideo call.
        fun setVideo(video: Video, playingStatus: String) {
            _video.value = video
            this.playingStatus = playingStatus
        }
    }

    val videoQueue = VideoQueue()

    /** The streams and caption tracks of the loaded video, by kind. */
    inner class StreamTracks {
        // Each call replaces the list for its type, and filterIsInstance drops items of other
        // classes. An unknown type changes nothing.
        fun addTracks(items: List<Any>, type: String) {
            when (type) {
                "captions" -> {
                    _youtubeCaptions.value = items.filterIsInstance<YoutubeCaption>()
                    // Runs on every caption list, including the empty one loadVideo sets, where it
                    // finds nothing to select.
                    restoreCaption()
                }
                "mixed" -> {
                    _mixedItems.value = items.filterIsInstance<YoutubeFormat>()
                    // The drawer's quality list is rebuilt from the same items each time, so the
                    // two always match.
                    _mixedAudios.value = qualities(_mixedItems.value.map { it.quality })
                }
                "mp4" -> {
                    _mp4Items.value = items.filterIsInstance<YoutubeAdaptiveFormat>()
                    _mp4Audios.value = qualities(_mp4Items.value.map { it.format.quality })
                }
                "webm" -> {
                    _webmItems.value = items.filterIsInstance<YoutubeAdaptiveFormat>()
                    _webmAudios.value = qualities(_webmItems.value.map { it.format.quality })
                }
            }
        }

        // Drops missing qualities and duplicates, keeping first-seen order: [q1, null, q1, q2]
        // gives UserQuality for q1 and q2.
        private fun qualities(items: List<VideoQuality?>) = items.filterNotNull().distinct().map(::UserQuality)
    }

    val streamTracks = StreamTracks()

    private var progressJob: Job? = null

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            _playbackState.value = playbackState
            // Play-next fires only on STATE_ENDED with the setting on, and playNext does nothing
            // when nextVideo finds no video.
            if (playbackState == Player.STATE_ENDED && isPlayNext.value) playNext()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _isPlaying.value = isPlaying
            // The history keeps the video with how far it has been watched.
            val video = _video.value
            // duration is negative (C.TIME_UNSET) until it is known, so it is clamped to 0. Both
            // values are taken now, before the insert runs.
            val (position, duration) = player.currentPosition to player.duration.coerceAtLeast(0L)
            // Runs on each start and stop, so a pause or the end of the video updates the saved
            // progress.
            viewModelScope.launch { localRepository.insertHistory(video, position, duration) }
        }

        override fun onEvents(player: Player, events: Player.Events) {
            // onEvents follows every batch of player events, so progress also refreshes between
            // the polling ticks.
            updateProgress()
        }
    }

    init {
        // The steps run in sequence in one coroutine. Loading starts only after the quality and
        // play-next checks and, when offline, after getMoreDownloaded returns.
        viewModelScope.launch {
            checkPlayerQuality()
            checkPlayerNext()
            if (param.isOffline) getMoreDownloaded()
            videoQueue.setVideo(video = param.video, playingStatus = "playNow")
            loadVideo()
        }
    }

    /** Loads the queue's video: from the download cache when offline, else from the video host. */
    fun loadVideo() {
        // Read once, so a setVideo made while this load runs does not change which video it loads.
        val video = _video.value
        // The last video's streams and captions go; the new video's come with its data.
        listOf("captions", "mixed", "mp4", "webm").forEach { streamTracks.addTracks(emptyList(), it) }
        // Only "playNow" asks the player to start as soon as it is ready.
        player.playWhenReady = videoQueue.playingStatus == "playNow"
        viewModelScope.launch {
            if (param.isOffline) playOffline(video) else fetchVideoData(video)
        }
    }

    private suspend fun playOffline(video: Video) {
        loadingState.value = true
        // last() suspends until the downloads flow completes and keeps only its final state.
        val state = downloadRepository.getDownloadsFlow().last()
        loadingState.value = false
        // A state other than Success, or no download with the same ids, sets errorState, which
        // closes the player through shouldClose.
        val data = (state as? DataState.Success)?.data
            ?.firstOrNull { it.downloadData.video.ids == video.ids }?.downloadData
        if (data == null) {
            errorState.value = true
            return
        }
        playerStateReady.value = data.type
        player.resetPlayer()
        player.setMediaSource(
            ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(data.videoUri))
        )
        player.prepare()
    }

    /**
     * Plays the streams of the ready kind in quality (or the best below it), a video and an audio
     * stream merged for mp4 and webm, with every caption track as a WebVTT subtitle.
     */
    fun setMediaPlayer(quality: UserQuality, usingPreviousPos: Boolean) {
        // Returns without touching the player when the ready kind has no streams.
        val urls = when (playerStateReady.value) {
            PlayerStateReady.MIXED -> closest(mixedItems.value, quality) { it.quality }?.let { listOf(it.url) }
            // Adaptive items carry video and audio separately. listOfNotNull drops a missing URL,
            // so a null audio URL leaves a silent video.
            PlayerStateReady.MP4 -> closest(mp4Items.value, quality) { it.format.quality }
                ?.let { listOfNotNull(it.format.url, it.audio?.url) }
            PlayerStateReady.WEBM -> closest(webmItems.value, quality) { it.format.quality }
                ?.let { listOfNotNull(it.format.url, it.audio?.url) }
        } ?: return
        // Captions without a base URL are left out; the rest become side-loaded WebVTT subtitles,
        // each named and tagged by its language.
        val subtitles = youtubeCaptions.value.filter { it.baseUrl.isNotEmpty() }.map {
            MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.baseUrl + "&fmt=vtt"))
                .setMimeType(MimeTypes.TEXT_VTT)
                .setLanguage(it.languageCode)
                .setLabel(it.name)
                .build()
        }
        val streams = ProgressiveMediaSource.Factory(dataSourceFactory)
        val subtitleSources = SingleSampleMediaSource.Factory(dataSourceFactory)
        // Merging puts the video, audio and subtitle sources on one timeline, so they play as one
        // item. C.TIME_UNSET leaves each subtitle's duration open.
        val sources = urls.map { streams.createMediaSource(MediaItem.fromUri(it)) } +
            subtitles.map { subtitleSources.createMediaSource(it, C.TIME_UNSET) }
        // setQuality passes true to keep the viewer's place when switching; otherwise playback
        // starts from 0.
        val position = if (usingPreviousPos) player.currentPosition else 0L
        player.setMediaSource(MergingMediaSource(*sources.toTypedArray()), position)
        player.prepare()
    }

    /**
     * Picks the tallest item not above the asked height, else the shortest. With heights [360,
     * 720, 1080], asking for 480 gives 360, and asking for 240 also gives 360. An item with no
     * quality counts as height 0, and the result is null only for an empty list.
     */
    private fun <T> closest(items: List<T>, quality: UserQuality, qualityOf: (T) -> VideoQuality?): T? {
        val height = { item: T -> qualityOf(item)?.high?.height ?: 0 }
        return items.filter { height(it) <= quality.quality.high.height }.maxByOrNull(height)
            ?: items.minByOrNull(height)
    }

    /**
     * false marks this as a choice made in the player, not the stored setting. Reloading at the
     * current position keeps the viewer's place.
     */
    fun setQuality(quality: UserQuality) {
        qualityState.value = Pair(quality, false)
        setMediaPlayer(quality, usingPreviousPos = true)
    }

    /**
     * The flows are filled from the player at once, since the listener reports only later changes.
     * Progress is then polled every PROGRESS_INTERVAL_MS until removePlayerListener cancels the
     * job.
     */
    fun setPlayerListener() {
        player.addListener(playerListener)
        _playbackState.value = player.playbackState
        _isPlaying.value = player.isPlaying
        progressJob = viewModelScope.launch {
            while (true) {
                updateProgress()
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    fun removePlayerListener() {
        player.removeListener(playerListener)
        progressJob?.cancel()
    }

    private fun updateProgress() {
        _positionMs.value = player.currentPosition
        _durationMs.value = player.duration.coerceAtLeast(0L)
        _bufferedMs.value = player.bufferedPosition
        _bufferedPercentage.value = player.bufferedPercentage
        // Duration 300000 and position 292000 leave 8000 ms, under NEXT_NOTICE_MS, so the chip
        // shows when play-next is on and a next video exists. A duration of 0 (unknown) keeps it
        // hidden.
        val remaining = _durationMs.value - _positionMs.value
        val next = nextVideo()
        _nextNoticeVisible.value = isPlayNext.value && next != null && _durationMs.value > 0 && remaining <= NEXT_NOTICE_MS
        // Updated whenever a next video exists, even while the chip is hidden, so its values are
        // current when the chip appears.
        if (next != null) _nextNotice.value = Pair(remaining, next.thumbnail)
    }

    fun onPlaybackError() {
        // This is the same flow as shouldClose, so any playback error closes the player.
        errorState.value = true
    }

    fun setControlsVisible(visible: Boolean) {
        isControllerVisible.value = visible
    }

    fun toggleLock() {
        isLocked.value = !isLocked.value
    }

    fun toggleMute() {
        // Any volume other than 0 counts as unmuted, so 0.5 goes to 0, and unmuting then gives 1,
        // not 0.5.
        player.volume = if (player.volume == 0f) 1f else 0f
    }

    fun setCaption(caption: YoutubeCaption) = CaptionSelected(this)(caption)

    /** The caption language picked before (kept by setPlayerCaption) is selected again. */
    private fun restoreCaption() = viewModelScope.launch {
        // Nothing is selected when no language is stored or none of the current captions has it.
        val language = localRepository.getCaption() ?: return@launch
        youtubeCaptions.value.firstOrNull { it.languageCode == language }?.let { CaptionSelected(this@PlayerViewModel)(it) }
    }

    /** Stores the caption language the user picked ("" for none). */
    fun setPlayerCaption(language: String) {
        viewModelScope.launch { localRepository.insertCaption(language) }
    }

    fun setRelatedVideoPresent(isRelatedVideoPresent: Boolean) {
        _hasRelated.value = isRelatedVideoPresent
    }

    fun setBackgroundPlay(isBackgroundPlay: Boolean) {
        _isBackgroundPlay.value = isBackgroundPlay
    }

    /** The stored play-next setting; off until one is stored. */
    fun setPlayNext(playNext: Boolean?) {
        // null, meaning nothing stored, counts as off.
        _isPlayNext.value = playNext == true
    }

    /** Starts video now and closes the list it was picked from (visibleState). */
    fun clickRelated(video: Video, visibleState: MutableState<Boolean> = mutableStateOf(false)) =
        VideoSelected(this, visibleState)(video)

    fun playNext() {
        nextVideo()?.let(::clickRelated)
    }

    /**
     * When offline the queue is the downloads list, otherwise the params' list; its order is the
     * play-next order.
     */
    fun playlist() = if (param.isOffline) downloadedVideos.value else param.bigDataList

    private fun nextVideo(): Video? {
        val list = playlist()
        // With [A, B, C], playing B gives C and playing C gives null. A current video not in the
        // list gives A, since indexOfFirst returns -1.
        return list.getOrNull(list.indexOfFirst { it.ids == _video.value.ids } + 1)
    }

    override fun onCleared() {
        // The listener and polling are removed first, so no progress update reads the player after
        // StopPlayer and ReleasePlayer run.
        removePlayerListener()
        StopPlayer(player)()
        ReleasePlayer(player)()
    }

    private companion object {
        const val PROGRESS_INTERVAL_MS = 500L
        /**
         * The up-next chip shows during the last 10 seconds.
         */
        const val NEXT_NOTICE_MS = 10_000L
    }
}
