/*
 * Builds the quality picker inside an animated block: it maps the available qualities into dialog
 * entries, marks the current one, sends picks to QualitySelected and sends closing to
 * DismissQualityDialog. All inputs are Compose states, so reading them here recomposes the picker
 * when the list, the selection, the tablet flag or the user changes.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.evbedex.romadianashow.domain.common.VideoQualityDialog
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import com.evbedex.romadianashow.presenter.component.player.quality.QualityView
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel

/**
 * Holds only states and view models; the handlers are built inside invoke, where the close handler
 * is remembered per dialog state while the selection handler is created anew on each composition.
 */
internal class QualityContent(
    private val qualityListState: State<List<UserQuality>>,
    private val selectedQualityState: State<Pair<UserQuality, Boolean>>,
    private val qualityDialogState: MutableState<Boolean>,
    private val isTablet: State<Boolean>,
    private val qualitySelection: State<AppUser?>,
    private val mainViewModel: MainViewModel,
    private val playerViewModel: PlayerViewModel
) {
    // Content of the AnimatedVisibility block; the scope is the block's receiver.
    @Composable
    operator fun invoke(p1: AnimatedVisibilityScope) {
        // Only the first part of the selected pair is shown here; its flag is not used.
        QualityView(
            qualityData = qualityListState.value.map { VideoQualityDialog(it.quality) },
            userQuality = selectedQualityState.value.first,
            onSelected = QualitySelected(qualitySelection, mainViewModel, playerViewModel),
            onClose = remember(qualityDialogState) { DismissQualityDialog(qualityDialogState) },
            isTablet = isTablet.value
        )
    }
}
