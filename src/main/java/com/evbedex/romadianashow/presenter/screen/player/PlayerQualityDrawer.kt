/*
 * Entry point of the quality drawer. It collects the app user from MainViewModel and passes it,
 * with audio and isTablet wrapped as State, to QualityContent, which draws into this
 * AnimatedVisibilityScope.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel

/**
 * The quality drawer (QualityContent): the qualities of the ready stream, with audio's quality
 * marked. A pick above 480p plays only for a premium user; anyone else gets the subscribe dialog
 * (QualitySelected). Its close button clears dialogState.
 */
@Composable
fun AnimatedVisibilityScope.PlayerQualityDrawer(
    qualities: State<List<UserQuality>>,
    audio: Pair<UserQuality, Boolean>,
    dialogState: MutableState<Boolean>,
    isTablet: Boolean,
    data: MainViewModel,
    viewModel: PlayerViewModel,
) {
    // collectAsState recomposes the drawer on each user change, so a change of premium status
    // reaches QualityContent while the drawer is open.
    val user = data.appUser.collectAsState()
    QualityContent(
        qualities,
        rememberUpdatedState(audio),
        dialogState,
        rememberUpdatedState(isTablet),
        user,
        data,
        viewModel,
    )(this)
}
