/*
 * Composes the full-screen video player from two view models: PlayerViewModel supplies the player
 * and a set of state flows (controls, lock, buffering, position, quality, captions, related
 * videos), and MainViewModel supplies app-wide settings such as playback speed, caption language,
 * ads and the user. Each flow is collected into Compose state. LaunchedEffect and DisposableEffect
 * blocks push changes back into the player or view model, so data moves from the flows into the UI
 * and from UI events into player calls. The player listener is attached on entering composition
 * and removed on dispose. A Box stacks the native player view, then a spinner or the controls or
 * lock layer, then the next-video chip and the caption, quality and related panels, in that
 * drawing order.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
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
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import com.evbedex.romadianashow.domain.extension.CaptionStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.presenter.component.player.PlayerControlView
import com.evbedex.romadianashow.presenter.component.player.PlayerLockView
import com.evbedex.romadianashow.presenter.component.player.ViewContent
import com.evbedex.romadianashow.presenter.component.player.caption.CaptionView
import com.evbedex.romadianashow.presenter.component.player.related.RelatedView
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.android.exoplayer2.Player

/**
 * onBack leaves the screen, windowSize chooses tablet sizing, and mainViewModel and
 * systemUiController come from the caller, while PlayerViewModel is obtained here.
 */
@Composable
fun PlayerScreen(
    onBack: () -> Unit,
    windowSize: WindowSizeClass,
    mainViewModel: MainViewModel,
    systemUiController: SystemUiController
) {
    val context = LocalContext.current
    // hiltViewModel() returns the instance held by the nearest ViewModelStoreOwner, so
    // recompositions and configuration changes reuse the same view model and its player.
    val viewModel: PlayerViewModel = hiltViewModel()
    // rememberSaveable keeps the picture-in-picture support flag across configuration changes, and
    // the state object itself is passed to HideBarsAndCheckPip and EnterPip so they work on the
    // same value the controls read.
    val pipSupported = rememberSaveable(init = PipSupportedState)
    val isPipSupported by pipSupported
    val isControlVisible by viewModel.isControllerVisible.collectAsState()
    // The controls' visibility as the tap toggle writes it; the view model follows it.
    val controlsVisible = remember(isControlVisible) { mutableStateOf(isControlVisible) }
    // Keyed on the local value, so each toggle relaunches the effect and forwards the new value.
    // Because the remember above is keyed on isControlVisible, the local state is reset whenever
    // the view model's flow changes, so the two cannot drift apart for long.
    LaunchedEffect(controlsVisible.value) { ControlsVisibilityUpdater(viewModel)(controlsVisible.value) }
    val isLocked by viewModel.isLocked.collectAsState()
    val isBuffering by viewModel.isBuffering.collectAsState()
    val isPlaying by viewModel.isPlaying.collectAsState()
    val positionMs by viewModel.positionMs.collectAsState()
    val durationMs by viewModel.durationMs.collectAsState()
    val bufferedMs by viewModel.bufferedMs.collectAsState()
    val playbackState by viewModel.playbackState.collectAsState()
    // Holds ON_CREATE until ObserveLifecycleEvents delivers the first real event.
    val playerEvent = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val playerOptions by viewModel.playerStateReady.collectAsState()
    // Three saveable flags for the caption, quality and related panels survive rotation. The raw
    // state objects are also handed to the back and close helpers, so those helpers see the same
    // values the UI draws from.
    val captionDialog = rememberSaveable(init = CaptionDialogState)
    var isCaptionDialog by captionDialog
    val caption by viewModel.selectedCaption.collectAsState()
    val youtubeCaptions by viewModel.youtubeCaptions.collectAsState()
    val qualityDialog = rememberSaveable(init = QualityDialogState)
    var isQualityDialog by qualityDialog
    val audio by viewModel.qualityState.collectAsState()
    // The list shown in the quality drawer depends on the stream format the player is ready with.
    // As an expression, this when must cover every PlayerStateReady value, and switching branches
    // collects a different flow at the same call site.
    val audios = when (playerOptions) {
        PlayerStateReady.MP4 -> viewModel.mp4Audios.collectAsState()
        PlayerStateReady.WEBM -> viewModel.webmAudios.collectAsState()
        PlayerStateReady.MIXED -> viewModel.mixedAudios.collectAsState()
    }
    val relatedDialog = rememberSaveable(init = RelatedDialogState)
    var isRelatedDialog by relatedDialog
    val video by viewModel.video.collectAsState()
    val hasRelated by viewModel.hasRelated.collectAsState()
    val relatedVideos by viewModel.relatedVideos.collectAsState()
    val nextNoticeVisible by viewModel.nextNoticeVisible.collectAsState()
    val nextNotice by viewModel.nextNotice.collectAsState()
    val shouldClose by viewModel.shouldClose.collectAsState()
    val pip by viewModel.pip.collectAsState()
    // Recomputed when the width or height class changes. A height class of Expanded also counts
    // as tablet.
    val isTablet by remember(windowSize.widthSizeClass, windowSize.heightSizeClass) {
        mutableStateOf(windowSize.widthSizeClass == WindowWidthSizeClass.Expanded || windowSize.heightSizeClass == WindowHeightSizeClass.Expanded)
    }
    val playbackSpeed by mainViewModel.playbackSpeed.collectAsState()
    val language by mainViewModel.language.collectAsState()
    val appData by mainViewModel.appData.collectAsState()
    // Kept as State rather than delegated, so EnterPip and checkAutoplay read the newest user when
    // they run instead of a value captured at composition.
    val user = mainViewModel.appUser.collectAsState()
    // Window bounds of the player view, used as the picture-in-picture source hint
    val playerViewBoundLight = remember { derivedStateOf { PlayerViewBoundsState() } }
    // rememberUpdatedState gives long-running effects and click lambdas the current playing and
    // locked values without restarting them each time these change.
    val isPlayingState = rememberUpdatedState(isPlaying)
    val isLockedState = rememberUpdatedState(isLocked)

    LaunchedEffect(Unit) {
        // Runs once on first composition, since the key never changes.
        HideBarsAndCheckPip(systemUiController, context, pipSupported)()
    }

    // Every lifecycle event is copied into playerEvent, which the AndroidView update reads to
    // pause playback when the app stops and hide the bars on resume.
    DisposableEffect(lifecycleOwner) { ObserveLifecycleEvents(lifecycleOwner, playerEvent)(this) }

    // Every effect and callback below uses this one player instance, read from the view model on
    // each recomposition.
    val player = viewModel.player

    // A playback error reaches the view model's error path, which closes the player.
    DisposableEffect(player) { PlayerScreen3(player, viewModel)(this) }

    // The player pauses while an interstitial ad shows and plays again once it is dismissed, or
    // once an app-open ad has loaded.
    val adState = mainViewModel.interstitialAdState.collectAsState()
    val openAdState = mainViewModel.enableAppOpened.collectAsState()
    // Each effect restarts when its ad flow emits a new value. The State is passed rather than the
    // value, so the helper reads the latest one while it runs.
    LaunchedEffect(adState.value) { FollowInterstitialAd(adState, player)() }
    LaunchedEffect(openAdState.value) { PlayOnOpenAdLoaded(openAdState, player)() }

    // While the app is stopped the player is in background play (PlayerViewHook pauses it there).
    LaunchedEffect(playerEvent.value) { SetBackgroundPlay(viewModel)(playerEvent.value == Lifecycle.Event.ON_STOP) }
    // Once playing, the controls show, unless the player is locked.
    LaunchedEffect(isPlaying, isLocked) { ShowControlsWhilePlaying(isPlayingState, viewModel, isLockedState)() }

    // The player checks (interstitial near the end, the ended list, the stored quality within the
    // user's limit, hiding the controls in background play) run again on each state and position.
    // The slider seeks once, when let go, so no seek is under way while the player is READY.
    val isBackgroundPlay = viewModel.isBackgroundPlay.collectAsState()
    val isAutoplay = viewModel.isPlayNext.collectAsState()
    // Milliseconds of the last slider seek, written by onSeekChanged and handed to checkAutoplay.
    val lastSeekMs = remember { mutableStateOf(0L) }
    val stateNow = rememberUpdatedState(playbackState)
    val positionNow = rememberUpdatedState(positionMs)
    val durationNow = rememberUpdatedState(durationMs)
    // viewModel.playlist() is called on every recomposition, and the wrapped result gives the
    // check the most recent list.
    val playlist = rememberUpdatedState(viewModel.playlist())
    val currentItem = rememberUpdatedState(video)
    val qualityState = rememberUpdatedState(audio)
    val isSeeking = rememberUpdatedState(false)
    // Restarts on every position tick, state change or background toggle. A check still running is
    // cancelled when a key changes, so checkAutoplay can be cut off mid-way and started again.
    LaunchedEffect(playbackState, positionMs, isBackgroundPlay.value) {
        checkAutoplay(stateNow, isSeeking, positionNow, durationNow, adState, isAutoplay, playlist, currentItem, qualityState,
            user, viewModel, isBackgroundPlay, lastSeekMs, mainViewModel, context, relatedDialog)
    }

    DisposableEffect(Unit) {
        // Registration is paired with removal in onDispose, so no listener is left on the player
        // after the screen leaves composition.
        viewModel.setPlayerListener()
        onDispose {
            viewModel.removePlayerListener()
        }
    }

    // The first run applies the stored speed when the screen opens, and later runs follow the
    // shared setting.
    LaunchedEffect(playbackSpeed) { player.setPlaybackSpeed(playbackSpeed) }
    LaunchedEffect(language) {
        // TrackSelectionParameters are immutable, so the current set is rebuilt with the new
        // preferred text language and assigned back, keeping every other selection setting.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setPreferredTextLanguage(language)
            .build()
    }

    LaunchedEffect(isControlVisible, playbackState) {
        // Opens the related panel when playback has ended outside picture-in-picture and there is
        // something to show. Because isControlVisible is also a key, any change in the controls'
        // visibility checks the condition again while the state stays ENDED.
        if (playbackState == Player.STATE_ENDED && !pip && hasRelated && relatedVideos.isNotEmpty()) {
            isRelatedDialog = true
        }
    }

    // Rebuilt on each recomposition. It is used only when the view model asks to close, not by the
    // system back button.
    val onBackPressed = BackPressAction(context, systemUiController, onBack, captionDialog, qualityDialog, relatedDialog)

    // Each back shows the press-again toast and closes one layer (or leaves).
    val exitToast = remember { mutableStateOf(false) }
    // The handler only raises a flag, so the work itself runs in the coroutine of the effect
    // below.
    BackHandler {
        exitToast.value = true
    }
    LaunchedEffect(exitToast.value) {
        showExitToast(exitToast, context, systemUiController, onBack, captionDialog, qualityDialog, relatedDialog)
        // The reset means the next press changes the key again and relaunches the effect. The
        // first run at composition also calls showExitToast, with the flag still false.
        exitToast.value = false
    }

    LaunchedEffect(shouldClose) {
        // Closing goes through BackPressAction rather than calling onBack directly.
        if (shouldClose) onBackPressed()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // The factory runs once. Update runs again on each lifecycle event, pausing playback
        // when the app stops and hiding the bars on resume. Layout changes keep the shared Rect
        // current for the picture-in-picture hint.
        AndroidView(
            factory = PlayerViewFactory(player),
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned(StorePlayerViewBounds(playerViewBoundLight)),
            update = PlayerViewHook(player, systemUiController, playerEvent),
        )

        // While buffering only the spinner is composed, so neither the controls nor the lock layer
        // exist to receive taps.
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
                            // An open quality drawer takes the first tap: it closes, and the
                            // controls keep their current visibility.
                            if (isQualityDialog) {
                                isQualityDialog = false
                            } else {
                                // Visible controls hide. Hidden ones show, and the related videos
                                // are offered again while playback is not running.
                                ControlsToggle(viewModel, isPlayingState, controlsVisible)()
                                // isControlVisible is the value from this composition, read before
                                // the toggle has any effect, so this line runs only when the
                                // controls were hidden at tap time.
                                if (!isControlVisible) ControlsVisibilityUpdater(viewModel)(true)
                            }
                        }
                        .fillMaxSize(),
                    isVisible = isControlVisible,
                    isPlaying = isPlaying,
                    onReplayClick = { player.seekBack() },
                    onForwardClick = { player.seekForward() },
                    // After the end, the button plays again from the start.
                    onPauseToggle = PlayPauseToggle(player, stateNow),
                    positionMs = positionMs,
                    durationMs = durationMs,
                    bufferedMs = bufferedMs,
                    onSeekChanged = { lastSeekMs.value = it.toLong(); SeekTo(player)(it.toFloat()) },
                    onLock = SetLocked(viewModel),
                    captionStatus = when {
                        // The order matters: having no captions at all disables the button before
                        // the selected language is looked at, and captions present with no
                        // language chosen give NON_ACTIVE.
                        youtubeCaptions.isEmpty() -> CaptionStatus.DISABLED
                        caption.languageCode.isEmpty() -> CaptionStatus.NON_ACTIVE
                        else -> CaptionStatus.ACTIVE
                    },
                    onCaptionClick = {
                        viewModel.setControlsVisible(false)
                        isCaptionDialog = true
                    },
                    qualityName = audio.first.quality.label,
                    onQualityClick = {
                        viewModel.setControlsVisible(false)
                        isQualityDialog = true
                    },
                    keepDimmed = isQualityDialog,
                    isPipEnabled = isPipSupported,
                    onPipClick = EnterPip(user, mainViewModel, isPlayingState, viewModel, pipSupported, playerViewBoundLight, context),
                    onMoreClick = {
                        viewModel.setControlsVisible(false)
                        isRelatedDialog = true
                    },
                    moreLimitData = if (relatedVideos.isEmpty() || relatedVideos.size == 1) {
                        // Thumbnails are offered only when there are at least two related videos,
                        // and at most three are shown: five related videos give the first three
                        // thumbnails, while one gives an empty list.
                        emptyList()
                    } else {
                        relatedVideos.take(3).map {
                            ViewContent.THUMBNAIL to it.thumbnail
                        }
                    },
                    hasNext = hasRelated,
                    onPlayNext = { viewModel.playNext() },
                    onCloseClick = CloseClickAction(context, systemUiController, onBack, captionDialog, qualityDialog, relatedDialog),
                    isFullscreen = isTablet,
                    data = appData,
                )
            }

            // In locked mode the controls are not composed. A transparent full-screen layer takes
            // their place, and a tap only shows or hides the unlock button.
            if (isLocked) {
                Box(
                    modifier = Modifier
                        .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                            // The same read-at-tap rule applies: the new value is the opposite of
                            // what this composition saw.
                            ControlsVisibilityUpdater(viewModel)(!isControlVisible)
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

        // Shown while the view model flags an upcoming next video. It is drawn after the controls,
        // so it sits above them at the right edge.
        AnimatedVisibility(
            visible = nextNoticeVisible,
            modifier = Modifier.align(Alignment.CenterEnd),
            enter = slideInVertically(initialOffsetY = HalfHeightMapper) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = HalfHeightMapper) + fadeOut(),
        ) {
            // The chip receives the notice text and the tablet flag and nothing else.
            PlayerNextChip(nextNotice, isTablet)
        }

        // CaptionView takes its visibility from isCaptionDialog, and a chosen caption goes
        // straight to the view model's setCaption.
        CaptionView(
            visible = isCaptionDialog,
            onDismiss = { isCaptionDialog = false },
            captions = youtubeCaptions,
            selectedCaption = caption,
            onSelected = viewModel::setCaption,
            isTablet = isTablet,
            systemUiControllerParent = systemUiController,
        )

        AnimatedVisibility(
            visible = isQualityDialog,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = spacing.extraSmall),
            enter = slideInHorizontally(initialOffsetX = HalfWidthMapper) + fadeIn(),
            exit = slideOutHorizontally(targetOffsetX = HalfWidthMapper) + fadeOut(),
        ) {
            // The drawer gets the quality dialog's state object itself, not a callback, together
            // with both view models and the list picked by stream format above.
            PlayerQualityDrawer(
                qualities = audios,
                audio = audio,
                dialogState = qualityDialog,
                isTablet = isTablet,
                data = mainViewModel,
                viewModel = viewModel,
            )
        }

        // Drawn last, so it covers everything else. On dismiss the controls are shown before
        // DismissRelatedDialog runs, and a selection goes to clickRelated along with the dialog
        // state.
        RelatedView(
            visible = isRelatedDialog,
            videoPlaying = video,
            relatedData = relatedVideos,
            onSelect = { viewModel.clickRelated(it, relatedDialog) },
            onDismiss = { viewModel.setControlsVisible(true); DismissRelatedDialog(viewModel, relatedDialog)() },
            isTablet = isTablet,
            systemUiControllerParent = systemUiController,
        )
    }
}
