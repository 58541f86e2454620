/*
 * Renders the video detail screen as one lazy column: a header, a thumbnail that opens the player,
 * an optional favorite/download row and subscribe card, then a list of suggested videos that
 * toggles between list and card layouts. Screen data comes from a Hilt-provided DetailViewModel
 * collected as Compose state. Ad, app config and user data come from the optional shared
 * MainViewModel, so every use of them is null-safe and does nothing when it is absent. A
 * snapshotFlow on the first visible index splices a placeholder Video into the suggestions and
 * refreshes the native ad. Such placeholders, recognised by their empty videoId, are drawn as ads.
 */
package com.evbedex.romadianashow.presenter.screen.detail

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.common.VideoPlayerParam
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.PlayerType
import com.evbedex.romadianashow.domain.extension.ToggleListType
import com.evbedex.romadianashow.domain.util.isExpired
import com.evbedex.romadianashow.presenter.component.admob.AdmobNativeView
import com.evbedex.romadianashow.presenter.component.detail.DetailButtonAction
import com.evbedex.romadianashow.presenter.component.detail.DetailThumbnail
import com.evbedex.romadianashow.presenter.component.list.VideoListHeader
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.navigation.playerRoute
import com.evbedex.romadianashow.presenter.component.subs.SubscribeCardSmall
import com.evbedex.romadianashow.presenter.component.video.VideoView
import com.evbedex.romadianashow.presenter.component.video.VideoViewSmall
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlin.random.Random

/**
 * Every parameter has a default, so the screen can be composed with no arguments; with null
 * controllers or view model, navigation, ads and subscription prompts simply do nothing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DetailScreen(
    onBack: () -> Unit = {},
    navController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    snackbarHostState: SnackbarHostState? = null,
    detailNavController: NavController? = null,
    sharedViewModel: MainViewModel? = null,
) {

    val context = LocalContext.current
    val viewModel: DetailViewModel = hiltViewModel()

    val isLoading by viewModel.isLoading.collectAsState()
    val showSnackbar by viewModel.showRetrySnackbar.collectAsState()
    val appVideo by viewModel.video.collectAsState()
    val reel by viewModel.reels.collectAsState()
    val downloadStatus by viewModel.downloadStatus.collectAsState()
    val isFavorite by viewModel.isFavoriteVideo.collectAsState()
    val downloadProgress by viewModel.downloadProgress.collectAsState()

    val state = rememberLazyListState()

    // Plain remember, so the chosen layout resets to LIST when the composition is recreated, for
    // example after a configuration change.
    val listType = remember { mutableStateOf(ToggleListType.LIST) }

    // These are State objects or null rather than values; the lambdas below read .value at call
    // time, so they see the latest ad, config and user.
    val admobNativeLiveData = sharedViewModel?.nativeAdState?.collectAsState()
    val modelFlow = sharedViewModel?.appData?.collectAsState()
    val userModelLiveData = sharedViewModel?.appUser?.collectAsState()

    // Restarts each time showSnackbar changes. showSnackbar suspends until the snackbar is
    // dismissed or its action is tapped. With no host state the result is null and no retry
    // happens.
    LaunchedEffect(showSnackbar, block = {
        if (showSnackbar) {
            val snackbarResult = snackbarHostState?.showSnackbar(
                message = context.resources.getString(R.string.error_video_suggest),
                actionLabel = context.resources.getString(R.string.category_retry),
            )
            if (snackbarResult == SnackbarResult.ActionPerformed) {
                viewModel.fetchSuggestData()
            }
        }
    })

    // Keyed on the remembered list state, so one collector runs for the life of the screen. The
    // reel it reads is the delegated State, so each read is current.
    LaunchedEffect(key1 = state, block = {
        snapshotFlow { state.firstVisibleItemIndex }.distinctUntilChanged().collect {
            // Index 0 is the top of the list, and an empty list has no middle to fill.
            if (it > 0 && reel.isNotEmpty()) {
                // Insert one empty placeholder video in the middle of the list as the native ad slot
                if (it > 3 && !viewModel.reels.value.any { video -> video.videoId.isEmpty() }) {
                    viewModel.mutableReels.update { list ->
                        val adVideo = Video((System.currentTimeMillis() + Random.nextInt()).toInt(), "", "", "", "")
                        var tempReels = listOf<Video>()
                        list.forEachIndexed { index, video ->
                            tempReels = if (index == list.size / 2) tempReels + adVideo + video else tempReels + video
                        }
                        tempReels
                    }
                }
                // Example: with 11 entries this fires when lazy item 7 reaches the top. The five
                // fixed items (two headers, thumbnail, button row, subscribe card) come before the
                // suggestions, so suggestion 5 sits at lazy index 10.
                if (it == (reel.size / 2) + 2) {
                    admobNativeLiveData?.value?.run {
                        // Expiry is checked first, so a stale ad is reloaded without being marked
                        // viewed. A fresh loaded ad is marked viewed and a replacement is
                        // requested. Any other status does nothing.
                        when {
                            loadTime.isExpired() -> {
                                sharedViewModel?.loadNativeAd()
                            }
                            status == AdStatus.LOADED -> {
                                sharedViewModel?.setNativeAdViewed()
                                sharedViewModel?.loadNativeAd()
                            }
                        }
                    }

                }
            }
        }
    })

    // Disabled on expanded widths, so system back there goes to whichever handler sits below this
    // screen.
    BackHandler(enabled = windowSizeClass?.widthSizeClass != WindowWidthSizeClass.Expanded, onBack = onBack)
    LazyColumn(
        modifier = Modifier.fillMaxSize(), state = state
    ) {
        stickyHeader {
            VideoListHeader(
                onBack = onBack,
                showBack = true
            )
            Divider(
                Modifier.padding(bottom = LocalSpacing.current.medium),
                color = Color.Gray.copy(alpha = 0.5f)
            )
        }
        item {
            val downloadStatusLoop =
                if (userModelLiveData?.value != null && userModelLiveData.value?.isSubscribed != false) {
                    downloadStatus
                } else DownloadStatus.NOT_DOWNLOAD
            DetailThumbnail(status = downloadStatusLoop, onClick = {
                if (modelFlow?.value != null) {
                    val isOffline = downloadStatus == DownloadStatus.DONE &&
                        userModelLiveData?.value != null && userModelLiveData.value?.isSubscribed == true
                    // Offline playback gets an empty suggestion list, so nothing online is queued
                    // after it.
                    val param = VideoPlayerParam(appVideo, isOffline, if (isOffline) listOf() else reel)
                    navController?.navigate(playerRoute(param))
                }
            }, windowSizeClass = windowSizeClass, loading = isLoading, video = appVideo)
        }
        item {
            // The favorite and download row appears only for the exo player type.
            if (modelFlow?.value?.playerType == PlayerType.exo) {
                DetailButtonAction(favorite = isFavorite, onClick = {
                    if (isFavorite) viewModel.deleteFavorite() else viewModel.setFavorite()
                }, status = downloadStatus, onStatusChange = { status ->
                    if (userModelLiveData?.value == null) {
                        sharedViewModel?.showSubscribeDialog(true)
                    } else if (userModelLiveData.value?.isSubscribed == false) {
                        sharedViewModel?.showSubscribeDialog(true)
                    } else {
                        // Only a missing or failed download starts a new request. Any other status
                        // opens the offline video screen.
                        if (status == DownloadStatus.NOT_DOWNLOAD || status == DownloadStatus.FAILED) {
                            viewModel.requestDownload()
                        } else {
                            navController?.navigate("offline_video")
                        }
                    }
                }, progress = downloadProgress.toFloat())
            }
        }

        item {
            // Shown in exactly the cases where the download button above opens the subscribe
            // dialog.
            if (modelFlow?.value?.playerType == PlayerType.exo && (userModelLiveData?.value == null || userModelLiveData.value?.isSubscribed == false)) {
                SubscribeCardSmall(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = LocalSpacing.current.medium), onClick = {
                            sharedViewModel?.showSubscribeDialog(true)
                    })
            }
        }
        stickyHeader {
            VideoListHeader(
                title = stringResource(R.string.single_video_suggest),
                isGrid = true, modifier = Modifier.fillMaxWidth(),
                listType = listType.value, onToggle = { type ->
                    listType.value = type
                })
        }

        // While loading, five placeholder rows stand in for the suggestions.
        if (!isLoading) {
            itemsIndexed(
                reel, key = { index, _ -> index}
            ) { _, video ->

                Crossfade(listType.value, animationSpec = tween(100), label = "animate_fade_list") {
                    when (it) {
                        ToggleListType.LIST -> {
                            if(video.videoId.isNotEmpty()) {
                                VideoView(onClick = {
                                    if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                                        detailNavController?.navigate(videoDetailPath(video))
                                    } else navController?.navigate(videoDetailRoute(video))
                                },windowSizeClass = windowSizeClass, isLoading = isLoading, video = video)
                            }else{
                                // If no native ad is loaded yet, the slot renders nothing.
                                admobNativeLiveData?.value?.nativeAd?.let { ad ->
                                    AdmobNativeView(nativeAd = ad, isLarge = true)
                                }
                            }
                        }
                        ToggleListType.CARD -> {
                            if(video.videoId.isNotEmpty()) {
                                VideoViewSmall(onClick = {
                                    if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                                        detailNavController?.navigate(videoDetailPath(video))
                                    } else navController?.navigate(videoDetailRoute(video))
                                },windowSizeClass = windowSizeClass, isPlaceholder = isLoading, video = video)
                            }else{
                                // Same ad slot as in the list layout, drawn in its small form to
                                // fit the card layout.
                                admobNativeLiveData?.value?.nativeAd?.let { ad ->
                                    AdmobNativeView(nativeAd = ad, isLarge = false)
                                }
                            }
                        }
                    }
                }

            }
        } else {
            // Placeholder rows get no video and no click handler; the layout toggle still switches
            // their form.
            items(5) {
                Crossfade(listType.value, animationSpec = tween(100), label = "animate_fade_list_loading") {
                    when (it) {
                        ToggleListType.LIST -> {
                            VideoView(windowSizeClass = windowSizeClass, isLoading = isLoading)
                        }
                        ToggleListType.CARD -> {
                            VideoViewSmall(windowSizeClass = windowSizeClass, isPlaceholder = isLoading)
                        }
                    }
                }
            }

        }
    }

}
