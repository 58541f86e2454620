package com.evbedex.romadianashow.presenter.screen.player

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.evbedex.romadianashow.domain.extension.CaptionStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.presenter.component.player.PlayerControlView
import com.evbedex.romadianashow.presenter.component.player.PlayerLockView
import com.evbedex.romadianashow.presenter.component.player.caption.CaptionView
import com.evbedex.romadianashow.presenter.component.player.related.RelatedView
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView

@Composable
fun PlayerScreen(
    onBack: () -> Unit,
    windowSize: WindowSizeClass,
    mainViewModel: MainViewModel,
    systemUiController: SystemUiController
) {
    val context = LocalContext.current
    val viewModel: PlayerViewModel = hiltViewModel()
    var isPipSupported by rememberSaveable { mutableStateOf(false) }
    val isControlVisible by viewModel.isControllerVisible.collectAsState()
    val isLocked by viewModel.isLocked.collectAsState()
    val isBuffering by viewModel.isBuffering.collectAsState()
    val isPlaying by viewModel.isPlaying.collectAsState()
    val positionMs by viewModel.positionMs.collectAsState()
    val durationMs by viewModel.durationMs.collectAsState()
    val bufferedMs by viewModel.bufferedMs.collectAsState()
    val bufferedPercentage by viewModel.bufferedPercentage.collectAsState()
    val playbackState by viewModel.playbackState.collectAsState()
    var playerEvent by remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val playerOptions by viewModel.playerStateReady.collectAsState()
    var isCaptionDialog by rememberSaveable { mutableStateOf(false) }
    val caption by viewModel.selectedCaption.collectAsState()
    val youtubeCaptions by viewModel.youtubeCaptions.collectAsState()
    var isQualityDialog by rememberSaveable { mutableStateOf(false) }
    val audio by viewModel.qualityState.collectAsState()
    // The quality list follows the stream format that is ready. When playerOptions changes, a
    // different flow is collected in this position.
    val audios = when (playerOptions) {
        PlayerStateReady.MP4 -> viewModel.mp4Audios.collectAsState()
        PlayerStateReady.WEBM -> viewModel.webmAudios.collectAsState()
        PlayerStateReady.MIXED -> viewModel.mixedAudios.collectAsState()
    }
    var isRelatedDialog by rememberSaveable { mutableStateOf(false) }
    val video by viewModel.video.collectAsState()
    val hasRelated by viewModel.hasRelated.collectAsState()
    val relatedVideos by viewModel.relatedVideos.collectAsState()
    val youtubeCaptionSheet by viewModel.youtubeCaptionSheet.collectAsState()
    val youtubeCaptionPosition by viewModel.youtubeCaptionPosition.collectAsState()
    val shouldClose by viewModel.shouldClose.collectAsState()
    val pip by viewModel.pip.collectAsState()
    // Recomputed only when the width class changes. A height class of Expanded also counts as
    // tablet.
    val isTablet by remember(windowSize.widthSizeClass) {
        mutableStateOf(windowSize.widthSizeClass == WindowWidthSizeClass.Expanded || windowSize.heightSizeClass == WindowHeightSizeClass.Expanded)
    }
    val playbackSpeed by mainViewModel.playbackSpeed.collectAsState()
    val language by mainViewModel.language.collectAsState()
    val captionStyle by mainViewModel.captionStyle.collectAsState()
    val appData by mainViewModel.appData.collectAsState()
    // Window bounds of the player view, used as the picture-in-picture source hint
    val playerViewBoundLight by remember { derivedStateOf { Rect() } }

    LaunchedEffect(Unit) {
        systemUiController.d(false)
        systemUiController.b(false)
        systemUiController.c(false)
        // The check result is kept across configuration changes, so the control shows the PiP
        // option without re-querying.
        isPipSupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    // Every lifecycle event is copied into playerEvent, which the AndroidView update reads to
    // pause or resume the player view.
    DisposableEffect(playerEvent) {
        val observer = LifecycleEventObserver { _, event ->
            playerEvent = event
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val player = viewModel.player

    // The listener is attached for exactly as long as this screen is in composition.
    DisposableEffect(Unit) {
        viewModel.setPlayerListener()
        onDispose {
            viewModel.removePlayerListener()
        }
    }

    // These run on first composition too, so the player starts with the stored speed and language,
    // and they run again whenever those values change.
    LaunchedEffect(playbackSpeed) { player.setPlaybackSpeed(playbackSpeed) }
    LaunchedEffect(language) {
        // The parameters are immutable, so buildUpon copies the current ones and only the
        // preferred text language is replaced.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setPreferredTextLanguage(language)
            .build()
    }

    // Keyed on isControlVisible as well as playbackState, so once playback has ended, toggling the
    // controls opens the related list again after it was dismissed. It opens only outside
    // picture-in-picture and only when related videos exist.
    LaunchedEffect(isControlVisible, playbackState) {
        if (playbackState == Player.STATE_ENDED && !pip && hasRelated && relatedVideos.isNotEmpty()) {
            isRelatedDialog = true
        }
    }

    // Back closes one layer at a time, checked in the order caption, quality, related. Only when
    // none is open does it set the orientation back to sensor, make the system UI controller calls
    // and leave.
    fun onBackPressed() {
        when {
            isCaptionDialog -> isCaptionDialog = false
            isQualityDialog -> isQualityDialog = false
            isRelatedDialog -> isRelatedDialog = false
            else -> {
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                systemUiController.d(true)
                systemUiController.b(true)
                systemUiController.c(true)
                systemUiController.a(1)
                onBack()
            }
        }
    }

    BackHandler {
        onBackPressed()
    }

    // Closing goes through the same path as back, so an open dialog is closed first instead of
    // leaving the screen. This runs again only when shouldClose changes.
    LaunchedEffect(shouldClose) {
        if (shouldClose) onBackPressed()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // The factory runs once. Update runs on recomposition, reattaching the player and
        // forwarding the latest lifecycle event to the view. Layout changes keep the shared Rect
        // current for the picture-in-picture hint.
        AndroidView(
            factory = {
                StyledPlayerView(it).apply {
                    this.player = player
                    // The built-in controller stays off because the controls are drawn by
                    // PlayerControlView on top.
                    useController = false
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    playerViewBoundLight.set(coordinates.boundsInWindow().toAndroidRect())
                },
            update = { playerView ->
                playerView.player = player
                when (playerEvent) {
                    Lifecycle.Event.ON_PAUSE -> playerView.onPause()
                    Lifecycle.Event.ON_RESUME -> {
                        playerView.onResume()
                        systemUiController.d(false)
                    }
                    else -> Unit
                }
            },
        )

        // While buffering, neither the controls nor the lock overlay is drawn.
        if (isBuffering) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(if (isTablet) 80.dp else 60.dp),
                color = Color.White,
            )
        } else {
            if (!isLocked) {
                PlayerControlView(
                    modifier = Modifier
                        .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                            // While the quality drawer is open, a tap closes it instead of
                            // toggling the controls.
                            if (isQualityDialog) {
                                isQualityDialog = false
                            } else {
                                viewModel.setControlsVisible(!isControlVisible)
                            }
                        }
                        .fillMaxSize(),
                    isControlVisible = isControlVisible,
                    playing = isPlaying,
                    onSeekBack = { player.seekBack() },
                    onSeekForward = { player.seekForward() },
                    onPlayPause = {
                        if (playbackState == Player.STATE_ENDED) {
                            // After the end, the button seeks back to the start instead of
                            // toggling play and pause.
                            player.seekTo(0)
                        } else if (player.isPlaying) {
                            player.pause()
                        } else {
                            player.play()
                        }
                    },
                    positionMs = positionMs,
                    durationMs = durationMs,
                    bufferedMs = bufferedMs,
                    bufferedPercentage = bufferedPercentage,
                    playbackState = playbackState,
                    onSeekChanged = { player.seekTo(it) },
                    onToggleMute = viewModel::toggleMute,
                    status = when {
                        // With no captions available the button is disabled. With captions
                        // available but an empty selected languageCode, none is active.
                        youtubeCaptions.isEmpty() -> CaptionStatus.DISABLED
                        caption.languageCode.isEmpty() -> CaptionStatus.NON_ACTIVE
                        else -> CaptionStatus.ACTIVE
                    },
                    onCaption = {
                        viewModel.setControlsVisible(false)
                        isCaptionDialog = true
                    },
                    qualityText = audio.first.quality.label,
                    onQuality = {
                        viewModel.setControlsVisible(false)
                        isQualityDialog = true
                    },
                    isQualityDialog = isQualityDialog,
                    isPipSupported = isPipSupported,
                    onPip = {
                        if (isPipSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Reached only on API 26 and above, where PictureInPictureParams
                            // exists, and only when the device reports the feature. The controls
                            // are hidden before the mode is entered.
                            viewModel.setControlsVisible(false)
                            (context as Activity).enterPictureInPictureMode(
                                PictureInPictureParams.Builder()
                                    .setSourceRectHint(playerViewBoundLight)
                                    .build(),
                            )
                        }
                    },
                    onShowRelated = {
                        viewModel.setControlsVisible(false)
                        isRelatedDialog = true
                    },
                    relatedItems = if (relatedVideos.isEmpty() || relatedVideos.size == 1) {
                        // With zero or one related video, no preview thumbnails are passed.
                        emptyList()
                    } else {
                        // At most three thumbnails are passed. For example, five related videos
                        // give the first three.
                        relatedVideos.take(3).map {
                            it.thumbnail
                        }
                    },
                    hasRelated = hasRelated,
                    onNext = viewModel::playNext,
                    onExit = { onBackPressed() },
                    isPip = pip,
                    isTablet = isTablet,
                    appData = appData,
                )
            }

            // When locked, only a full-screen tap target remains, and it toggles the visibility of
            // the unlock button.
            if (isLocked) {
                Box(
                    modifier = Modifier
                        .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                            viewModel.setControlsVisible(!isControlVisible)
                        }
                        .fillMaxSize()
                        .background(Color.Transparent),
                ) {
                    PlayerLockView(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(
                                start = spacing.extraLarge,
                                bottom = spacing.extraLarge,
                            ),
                        locked = isLocked,
                        onUnlock = viewModel::toggleLock,
                        visible = isControlVisible,
                        isTablet = isTablet,
                    )
                }
            }
        }

        AnimatedVisibility(
            visible = youtubeCaptionSheet,
            modifier = Modifier.align(Alignment.CenterEnd),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            PlayerSkipYoutubeSponsor(youtubeCaptionPosition, isTablet)
        }

        CaptionView(
            isVisible = isCaptionDialog,
            onDismiss = { isCaptionDialog = false },
            captions = youtubeCaptions,
            caption = caption,
            onSelect = viewModel::setCaption,
            isTablet = isTablet,
            systemUiController = systemUiController,
        )

        AnimatedVisibility(
            visible = isQualityDialog,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = spacing.extraSmall),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            PlayerQualityDrawer(
                qualities = audios,
                audio = audio,
                isVisible = isQualityDialog,
                onDismiss = { isQualityDialog = false },
                isTablet = isTablet,
                captionStyle = captionStyle,
                data = mainViewModel,
                viewModel = viewModel,
            )
        }

        // Closing the list brings the controls back. Selecting an item starts that video and also
        // closes the list.
        RelatedView(
            visible = isRelatedDialog,
            video = video,
            items = relatedVideos,
            onSelect = { viewModel.clickRelated(it); isRelatedDialog = false },
            onClose = { viewModel.setControlsVisible(true); isRelatedDialog = false },
            isTablet = isTablet,
            systemUiController = systemUiController,
        )
    }
}
