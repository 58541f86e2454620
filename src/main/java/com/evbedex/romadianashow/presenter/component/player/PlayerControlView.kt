/*
 * Draws the video player's control overlay: a dimming scrim behind three animated groups, which
 * are a top bar, centre playback buttons, and a bottom column holding the seek slider and an
 * action row. It holds no playback logic of its own, and every click callback is forwarded
 * unchanged to PlayerTopView, PlayerCenterView, PlayerSliderView or PlayerActionView. One local
 * state, seeded from isVisible, shows and hides all three groups together, so they always animate
 * in step.
 */
package com.evbedex.romadianashow.presenter.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.extension.CaptionStatus

/**
 * Position, buffer and duration arrive in milliseconds and go unchanged to the slider. sliderStep
 * defaults to 0, seekStep to 10 and isDownloadable to false.
 */
@Composable
fun PlayerControlView(
    modifier: Modifier = Modifier,

    isVisible: Boolean,
    isPlaying: Boolean,
    onReplayClick: () -> Unit,
    onForwardClick: () -> Unit,
    onPauseToggle: () -> Unit,

    positionMs: Long,        // thời gian hiện tại (ms)
    bufferedMs: Long,        // vị trí đã buffer (ms)
    durationMs: Long,        // tổng thời lượng (ms)
    sliderStep: Int = 0,
    seekStep: Int = 10,
    onSeekChanged: (Int) -> Unit,


    onLock: (Boolean) -> Unit,
    captionStatus: CaptionStatus,
    onCaptionClick: () -> Unit,
    qualityName: String,
    onQualityClick: () -> Unit,
    keepDimmed: Boolean,
    isPipEnabled: Boolean,
    onPipClick: () -> Unit,
    onMoreClick: () -> Unit,
    moreLimitData: List<Pair<ViewContent, Any>>,

    hasNext: Boolean,
    onPlayNext: (Int) -> Unit,
    onCloseClick: () -> Unit,
    isDownloadable: Boolean = false,

    isFullscreen: Boolean,

    data: AppData?
) {
    // Keyed on isVisible, so a new value from the caller rebuilds the state and overrides any
    // saved one. With the same key, the state survives configuration changes. In this function it
    // is only read.
    val controlsVisible = rememberSaveable(isVisible) { mutableStateOf(isVisible) }

    // Scrim alpha used when the controls are hidden and keepDimmed is false.
    val hiddenScrimAlpha = 0.0f
    // The scrim stays at 0.6 black while either the controls are shown or keepDimmed is true. For
    // example, hidden controls with keepDimmed true still give 0.6, and only both false give a
    // clear scrim.
    Box(
        modifier = modifier
            .background(Color.Black.copy(alpha = if (controlsVisible.value || keepDimmed) 0.6f else hiddenScrimAlpha)),
        contentAlignment = Alignment.TopStart
    ) {
        // The top group uses the default vertical slide, which starts above its final place,
        // combined with a fade.
        AnimatedVisibility(
            visible = controlsVisible.value,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.TopStart),
            enter = slideInVertically() + fadeIn(),
            exit = slideOutVertically() + fadeOut()
        ) {
            PlayerTopView(
                modifier = Modifier.fillMaxSize(),
                hasNext = hasNext,
                onPlayNext = onPlayNext,
                onCloseClick = onCloseClick,

                captionStatus = captionStatus,
                onCaptionClick = onCaptionClick,
                isFullscreen = isFullscreen,
            )
        }
        // The centre buttons only fade, with no slide, and are centred in the Box. The child fills
        // the size it is given.
        AnimatedVisibility (
            visible = controlsVisible.value,
            modifier = Modifier
                .align(Alignment.Center),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // seekStep is passed through so the replay and forward buttons can show the same step
            // the caller uses.
            PlayerCenterView(
                modifier = Modifier.fillMaxSize(),
                isPlaying = isPlaying,
                seekStep = seekStep,
                onReplayClick = onReplayClick,
                onPauseToggle = onPauseToggle,
                onForwardClick = onForwardClick,
                isFullscreen = isFullscreen
            )
        }

        // An offset of the full height ("it") makes this group rise from just below the bottom
        // edge and sink back there on exit.
        AnimatedVisibility(
            visible = controlsVisible.value,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomStart),
            enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
        ) {
            // Arrangement.Bottom pushes the slider and the action row to the bottom, with the
            // slider directly above the row.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                // The slider gets the raw millisecond values and reports seeks through
                // onSeekChanged as an Int.
                PlayerSliderView(
                    modifier = Modifier.fillMaxWidth(),
                    positionMs = positionMs,
                    bufferedMs = bufferedMs,
                    durationMs = durationMs,
                    sliderStep = sliderStep,
                    onSeekChanged = onSeekChanged,
                )
                // No modifier is passed here, so the action row keeps its own default sizing.
                PlayerActionView(
                    qualityName = qualityName,
                    onQualityClick = onQualityClick,
                    onPipClick = onPipClick,
                    onLock = onLock,
                    isPipEnabled = isPipEnabled,
                    onMoreClick = onMoreClick,
                    moreLimitData = moreLimitData,
                    isDownloadable = isDownloadable,
                    data = data
                )
            }
        }

    }

}
