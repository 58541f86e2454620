/*
 * Shows the downloaded videos in a lazily built column with a sticky header, and then either an
 * empty-state item, five placeholder rows while loading, or one row per download. The video list
 * and the loading flag come from OfflineVideoViewModel flows, collected as Compose state, and the
 * user comes from the optional MainViewModel. Taps and action buttons check the user first: with
 * no user, or a guest, they only ask MainViewModel to show the subscribe dialog. Otherwise a
 * finished download opens the player, a failed one is removed and downloaded again, and the action
 * button picks a video for deletion. Two remembered flags, checked after the list, decide whether
 * the single-delete or the delete-all confirmation is drawn.
 */
package com.evbedex.romadianashow.presenter.screen.offline

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.common.VideoPlayerParam
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.util.showToast
import com.evbedex.romadianashow.presenter.component.list.VideoListHeader
import com.evbedex.romadianashow.presenter.component.navigation.playerRoute
import com.evbedex.romadianashow.presenter.component.video.VideoViewSmall
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Every parameter has a default. With no mainViewModel, user stays null, so every tap and action
 * ends in a subscribe call that does nothing, and with no navController a finished download does
 * not navigate.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OfflineVideoScreen(
    navController: NavController? = null,
    onBack: () -> Unit = {},
    windowSize: WindowSizeClass? = null,
    mainViewModel: MainViewModel? = null,
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Hilt supplies this view model for the current ViewModel store owner, so it keeps its state
    // across recompositions.
    val offlineVideoViewModel: OfflineVideoViewModel = hiltViewModel()
    val downloadedVideos by offlineVideoViewModel.videos.collectAsState()
    val isLoading by offlineVideoViewModel.isLoading.collectAsState()
    // This is null when no MainViewModel is passed, and the handlers below treat that the same as
    // having no signed-in user.
    val user = mainViewModel?.appUser?.collectAsState()

    // These flags use plain remember, not rememberSaveable, so an open dialog and the chosen video
    // are lost if the composition is recreated.
    val isDialogDeleteOpen = remember { mutableStateOf(false) }
    val selectedDeleteVideo = remember { mutableStateOf<Video?>(null) }
    val isDialogDeleteAllOpen = remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier,
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        //Header
        stickyHeader {
            VideoListHeader(
                title = stringResource(R.string.title_offline_videos),
                onBack = onBack,
                showBack = true,
                showTrailingAction = true,
                trailingAction = {
                    IconButton(onClick = {
                        if (downloadedVideos.isNotEmpty()) {
                            // The delete-all dialog opens only when there are downloads, so a tap
                            // on an empty list does nothing.
                            isDialogDeleteAllOpen.value = true
                        }
                    }) {
                        OfflineVideoIcon()
                    }
                }
            )
            Divider(
                modifier = Modifier.padding(bottom = spacing.medium),
                color = Color.Gray.copy(alpha = 0.5f),
            )
        }

        // Label offline video
        if (downloadedVideos.isEmpty() && !isLoading) {
            // The empty state needs both an empty list and no loading in progress; while loading,
            // the placeholders win even if earlier videos are already in the list.
            item {
                EmptyOfflineVideos()
            }
        } else if (isLoading) {
            // The placeholder keys are the indexes 0 to 4.
            items(5, key = { it }) {
                VideoViewSmall(
                    windowSizeClass = windowSize,
                    isPlaceholder = true,
                )
            }
        } else {
            // Each row is keyed on its video id, and LazyColumn needs unique keys, so two entries
            // for the same video id cannot be shown. A null progress is passed on as 0.
            items(
                items = downloadedVideos,
                key = { it.downloadData.video.id },
            ) { v2DownloadedData ->
                VideoViewSmall(
                    showActions = true,
                    video = v2DownloadedData.downloadData.video,
                    progress = v2DownloadedData.progress ?: 0f,
                    windowSizeClass = windowSize,
                    isPlaceholder = false,
                    downloadStatus = v2DownloadedData.downloadStatus,
                    onClick = {
                        if (user?.value == null) {
                            mainViewModel?.showSubscribeDialog(true)
                        } else if (user.value?.isGuest() == true) {
                            // This branch runs only when user is not null, and user can only be
                            // not null when mainViewModel was passed.
                            mainViewModel!!.showSubscribeDialog(true)
                        } else {
                            // Only DONE and FAILED react to a tap, and every other status ignores
                            // it.
                            when (v2DownloadedData.downloadStatus) {
                                DownloadStatus.DONE -> {
                                    // The player gets the video flagged as offline, with an empty
                                    // bigDataList.
                                    val args = VideoPlayerParam(
                                        video = v2DownloadedData.downloadData.video,
                                        isOffline = true,
                                        bigDataList = emptyList()
                                    )
                                    navController?.navigate(playerRoute(args))
                                }

                                DownloadStatus.FAILED -> {
                                    // The failed entry is removed before the retry starts, so the
                                    // old record is cleared before a new download of the same data
                                    // begins.
                                    offlineVideoViewModel.removeDownload(v2DownloadedData.downloadData.video)
                                    offlineVideoViewModel.retryDownload(v2DownloadedData)
                                }

                                else -> Unit
                            }
                        }
                    },
                    onAction = {
                        if (user?.value == null) {
                            // The action button follows the same checks as a tap before the delete
                            // dialog can open.
                            mainViewModel?.showSubscribeDialog(true)
                        } else if (user.value?.isGuest() == true) {
                            mainViewModel!!.showSubscribeDialog(true)
                        } else {
                            // The video is stored before the dialog opens, because the dialog's
                            // confirm handler reads it from this state.
                            selectedDeleteVideo.value = v2DownloadedData.downloadData.video
                            isDialogDeleteOpen.value = true
                        }
                    },
                )
            }
        }
    }

    // Only one video is deleted per confirmation, and it is the one stored by the last action tap.
    if (isDialogDeleteOpen.value) {
        // Confirm removes the stored video, shows a toast and closes the dialog. Cancel also
        // clears the stored video.
        DialogDeleteOfflineVideo(
            onConfirm = {
                selectedDeleteVideo.value?.let { video ->
                    offlineVideoViewModel.removeDownload(video)
                }
                context.showToast(context.resources.getString(R.string.offline_video_deleted))
                isDialogDeleteOpen.value = false
            },
            onCancel = {
                selectedDeleteVideo.value = null
                isDialogDeleteOpen.value = false
            },
        )
    }

    if (isDialogDeleteAllOpen.value) {
        // Confirm asks the view model to remove every download, shows a toast and then closes the
        // dialog.
        DialogDeleteAllOfflineVideo(
            onConfirm = {
                offlineVideoViewModel.removeAllDownload()
                context.showToast(context.resources.getString(R.string.all_offline_video_deleted))
                isDialogDeleteAllOpen.value = false
            },
            onCancel = {
                isDialogDeleteAllOpen.value = false
            },
        )
    }
}
