/*
 * Shows one channel's page as a lazy list. A sticky header holds the channel info and a banner ad,
 * and below it come the channel's videos, with native ad slots mixed in. Screen state comes from a
 * Hilt ChannelDetailViewModel, and ad state comes from an optional shared MainViewModel. Scrolling
 * drives two effects: a derived flag that asks for the next page, and a watcher of the first
 * visible index that refreshes the native ad. Failures raise a snackbar, and taps open video
 * details through either a tablet or a phone navigation controller, chosen by window width.
 */
package com.evbedex.romadianashow.presenter.screen.channel

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.compose.runtime.snapshotFlow
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.domain.util.isExpired
import com.evbedex.romadianashow.presenter.component.admob.AdmobBannerView
import com.evbedex.romadianashow.presenter.component.admob.AdmobNativeView
import com.evbedex.romadianashow.presenter.component.channel.ChannelDetailHeader
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.video.VideoView
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChannelDetailScreen(
    navController: NavController? = null,
    onBack: () -> Unit = {},
    windowSizeClass: WindowSizeClass? = null,
    snackbarHostState: SnackbarHostState? = null,
    tabletNavController: NavController? = null,
    mainViewModel: MainViewModel? = null
) {
    val context: Context = LocalContext.current

    val viewModel = hiltViewModel<ChannelDetailViewModel>()
    val isLoading by viewModel.isLoading.collectAsState()
    val failState by viewModel.failState.collectAsState()
    val channelState by viewModel.channelState.collectAsState()
    val videosState by viewModel.videosState.collectAsState()
    val isMorePaginating by viewModel.isMorePaginating.collectAsState()

    // Without a mainViewModel both ad states are null, so every ad effect and ad view below does
    // nothing.
    val bannerAdState = mainViewModel?.bannerAdState?.collectAsState()
    val nativeAdState = mainViewModel?.nativeAdState?.collectAsState()

    val listState = rememberLazyListState()

    // Load the next page once the last visible item is near the end of the list
    val paginate by remember {
        // The value is recomputed from list layout reads, but paginate only changes when the
        // result flips. With the header plus 30 videos there are 31 items, and the flag turns true
        // once the last visible index reaches 29, since 29 >= 31 - 2. When no item is visible the
        // fallback index 20 is used instead.
        derivedStateOf {
            if (isMorePaginating) {
                false
            } else {
                val lastVisibleItem =
                    listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 20
                lastVisibleItem >= listState.layoutInfo.totalItemsCount - 2
            }
        }
    }

    // Keyed on the flag, so setPaginating(true) runs once per false-to-true flip, not on every
    // recomposition.
    LaunchedEffect(key1 = paginate) {
        if (paginate) viewModel.setPaginating(true)
    }

    LaunchedEffect(listState) {
        // Index 0 of the list is the sticky header, so list index i matches videosState[i - 1].
        // For example, a first visible index of 5 checks videosState[4]. The check passes when the
        // topmost visible row is an ad slot.
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect { firstVisibleItemIndex ->
                if (firstVisibleItemIndex > 0 && videosState.isNotEmpty()
                    && videosState[firstVisibleItemIndex - 1].videoId.isEmpty()
                ) {
                    // An expired native ad is simply reloaded. A loaded, unexpired ad is marked
                    // viewed and then a replacement is requested.
                    nativeAdState?.value?.let { data ->
                        if (data.loadTime.isExpired()) {
                            mainViewModel?.loadNativeAd()
                        } else if (data.status == AdStatus.LOADED) {
                            mainViewModel?.setNativeAdViewed()
                            mainViewModel?.loadNativeAd()
                        }
                    }
                }
            }
    }

    // showSnackbar suspends until the snackbar is dismissed or its action is tapped. Only the
    // action tap calls setPaginating(false).
    LaunchedEffect(key1 = failState) {
        if (failState) {
            snackbarHostState?.let {
                val result =
                    it.showSnackbar(
                        message = context.resources.getString(R.string.ytbe_server_error_msg),
                        actionLabel = context.resources.getString(R.string.snackbar_action_long)
                    )
                if (result == SnackbarResult.ActionPerformed) viewModel.setPaginating(false)
            }
        }
    }

    // Runs again each time the banner state value changes. A null value, where nothing has been
    // loaded yet, falls through to the elvis branch and requests the first banner.
    LaunchedEffect(key1 = bannerAdState?.value) {
        bannerAdState?.value?.let { data ->
            if (data.loadTime.isExpired()) {
                mainViewModel?.loadBannerAd()
            } else if (data.status == AdStatus.LOADED) {
                // Writes VIEWED straight into the mutable flow before asking for a new banner.
                mainViewModel?._bannerAdState?.update { current ->
                    current?.copy(status = AdStatus.VIEWED)
                }
                mainViewModel?.loadBannerAd()
            }
        } ?: mainViewModel?.loadBannerAd()
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = spacing.listBottomPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        stickyHeader {
            ChannelDetailHeader(onClick = onBack, channel = channelState)
            AdmobBannerView(adView = bannerAdState?.value?.adView)
            HorizontalDivider(color = Color.Black.copy(alpha = 0.5f))
        }
        if (!isLoading) {
            // Items are keyed by position, not by video id.
            itemsIndexed(videosState, key = { index, _ -> index }) { _, video ->
                // Entries without a video id are native ad slots
                if (video.videoId.isNotEmpty()) {
                    VideoView(
                        windowSizeClass = windowSizeClass,
                        isLoading = isLoading,
                        video = video,
                        onClick = {
                            when (windowSizeClass?.widthSizeClass) {
                                // Only the Expanded width class uses the tablet controller with
                                // videoDetailPath. Every other width, including a null
                                // windowSizeClass, uses navController with videoDetailRoute.
                                WindowWidthSizeClass.Expanded ->
                                    tabletNavController?.navigate(
                                        videoDetailPath(
                                            video = video
                                        )
                                    )

                                else -> navController?.navigate(
                                    videoDetailRoute(
                                        video = video
                                    )
                                )
                            }
                        }
                    )
                } else {
                    // If no native ad is loaded, the slot composes nothing.
                    nativeAdState?.value?.nativeAd?.let { nativeAd ->
                        AdmobNativeView(
                            nativeAd = nativeAd,
                            isLarge = true
                        )
                    }
                }
            }
        } else {
            // While loading, the list shows ten VideoView rows that have no video and only the
            // loading flag.
            items(10, key = { it }) {
                VideoView(windowSizeClass = windowSizeClass, isLoading = isLoading)
            }
        }
    }
}
