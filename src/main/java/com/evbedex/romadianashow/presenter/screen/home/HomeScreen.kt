/*
 * Renders the home feed as one LazyColumn: a slider, a horizontal grid and a vertical video list
 * whose rows switch between card and list layouts. Video data comes from HomeViewModel flows
 * collected as Compose state, while native ad state and the banner size live in the optional
 * MainViewModel. Three LaunchedEffects run beside the list: one sets the banner size, one shows a
 * retry snackbar on a connection problem, and one watches scrolling to insert an ad slot into the
 * list and to reload the native ad. A video with an empty url is that ad slot, and the list draws
 * it as a native ad instead of a video.
 */
package com.evbedex.romadianashow.presenter.screen.home

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.domain.extension.ToggleListType
import com.evbedex.romadianashow.domain.util.isExpired
import com.evbedex.romadianashow.presenter.component.admob.AdmobNativeView
import com.evbedex.romadianashow.presenter.component.grid.VideoGridHorizontal
import com.evbedex.romadianashow.presenter.component.list.VideoListHeader
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.slider.HomeSlider
import com.evbedex.romadianashow.presenter.component.video.VideoView
import com.evbedex.romadianashow.presenter.component.video.VideoViewSmall
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import com.google.android.gms.ads.AdSize
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.random.Random

/**
 * Every parameter defaults to null and each use of them is null-safe, so the screen can compose
 * without navigation, a snackbar host or ads.
 */
@Composable
fun HomeScreen(
    navController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    snackbarHostState: SnackbarHostState? = null,
    detailNavController: NavController? = null,
    mainViewModel: MainViewModel? = null,
) {
    // Obtained through Hilt, so the same instance is returned across recompositions for the same
    // owner.
    val viewModel = hiltViewModel<HomeViewModel>()
    // ViewModel state.
    val loading = viewModel.isLoading.collectAsState()
    val showSnackbar = viewModel.showSnackbar.collectAsState()
    val sliderVideos = viewModel.sliderVideos.collectAsState()
    val gridVideos = viewModel.gridVideos.collectAsState()
    val videos = viewModel.videos.collectAsState()

    // rememberSaveable keeps the chosen layout across configuration changes; the list starts in
    // CARD layout.
    val listType = rememberSaveable { mutableStateOf(ToggleListType.CARD) }

    // Context and configuration.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current

    // Native ad state from the main view model, if there is one.
    val nativeAd = mainViewModel?.nativeAdState?.collectAsState()
    // Both stay null without a MainViewModel, in which case ad slots draw nothing and adHidden
    // falls back to false.
    val adHidden = mainViewModel?.adHidden?.collectAsState()

    val lazyListState = rememberLazyListState()

    // Banner ad size for the current screen width.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition and is not repeated
        // if screenWidthDp changes while it stays composed.
        mainViewModel?.adSize?.value = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            configuration.screenWidthDp
        )
    }

    // Connection error snackbar with a retry action.
    LaunchedEffect(showSnackbar.value) {
        // The effect restarts on every change of showSnackbar, so the false value must be skipped.
        // showSnackbar suspends until the snackbar is dismissed or its action is tapped; with no
        // host state the result is null.
        if (showSnackbar.value) { // Only show if true, ignore false state
            val result = snackbarHostState?.showSnackbar(
                message = context.resources.getString(R.string.server_connection),
                actionLabel = context.resources.getString(R.string.try_again)
            )

            // Only tapping the action refetches; a dismissal or timeout leaves the data as it is.
            if (result == SnackbarResult.ActionPerformed) {
                viewModel.fetchHomeData()
            }
        }
    }

    // Scroll listener on the first visible item.
    LaunchedEffect(lazyListState) {
        // The effect key is the remembered list state, so one collector runs for the screen's
        // lifetime. distinctUntilChanged makes each new first-visible index run the body once.
        snapshotFlow { lazyListState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect { visibleItemIndex ->
                if (visibleItemIndex > 0 && videos.value.isNotEmpty()) {
                    // Insert an empty video, used as the native ad slot, in the middle of the list
                    if (visibleItemIndex > 3) {
                        // The LazyColumn has four header items at indices 0 to 3, so an index
                        // above 3 means a video row is at the top. The list is read from the view
                        // model directly rather than from the collected state, so the check sees
                        // the latest value.
                        val currentVideos = viewModel.videos.value
                        // Only add if not already added (check for empty url videos)
                        val hasEmptyVideo = currentVideos.any { it.url.isEmpty() }
                        // At most one ad slot is inserted: once any video has an empty url, later
                        // scrolls skip insertion.
                        if (!hasEmptyVideo) {
                            val videoList = viewModel.mutableVideos
                            var initialValue: List<Video>
                            // Read, build and compareAndSet retry together: if the list changed
                            // between the read and the write, the loop rebuilds from the new
                            // value.
                            do {
                                initialValue = videoList.value
                                // The id is the current time plus a random int, truncated to Int;
                                // every string field is empty, which gives the empty url that
                                // marks the ad slot.
                                val emptyVideo = Video(
                                    (System.currentTimeMillis() + Random.nextInt()).toInt(),
                                    "",
                                    "",
                                    "",
                                    ""
                                )

                                // Insert empty video before the item at the middle position
                                val newList = mutableListOf<Video>()
                                // The slot goes before the item at index size / 2. For 10 videos
                                // it lands at index 5, giving 11 items; for 1 video it goes first.
                                initialValue.forEachIndexed { index, video ->
                                    if (index == initialValue.size / 2) {
                                        newList.add(emptyVideo)
                                        newList.add(video)
                                    } else {
                                        newList.add(video)
                                    }
                                }
                            } while (!videoList.compareAndSet(initialValue, newList))
                        }
                    }

                    // Refresh the native ad when the middle of the list is reached
                    if (visibleItemIndex == videos.value.size / 2 + 2) {
                        // Fires when the first visible index equals half the list size plus 2; for
                        // 11 videos that is 5 + 2 = 7. The size comes from the collected state,
                        // which may not yet include a slot inserted earlier in the same callback.
                        nativeAd?.value?.let { preloadedAd ->
                            if (preloadedAd.loadTime.isExpired()) {
                                // An expired ad is replaced whatever its status.
                                mainViewModel?.loadNativeAd()
                            } else {
                                // A fresh ad that has loaded is marked viewed and a replacement is
                                // requested; any other status leaves it alone.
                                when (preloadedAd.status) {
                                    AdStatus.LOADED -> {
                                        mainViewModel?.setNativeAdViewed()
                                        mainViewModel?.loadNativeAd()
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    // Home content list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = lazyListState,
        contentPadding = PaddingValues(
            top = 85.dp,
            bottom = 100.dp
        ),
        verticalArrangement = Arrangement.spacedBy(spacing.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Header slider
        item {
            // placeholder follows loading; both navigation controllers are passed so the slider
            // can route clicks itself.
            HomeSlider(
                compactController = navController,
                windowSizeClass = windowSizeClass,
                placeholder = loading.value,
                videos = sliderVideos.value,
                expandedController = detailNavController
            )
        }

        // Header above the horizontal grid.
        item {
            VideoListHeader(
                title = stringResource(R.string.grid_header_title),
                isLoading = loading.value
            )
        }

        // Horizontal video grid
        item {
            // Receives the same loading flag and both controllers as the slider, with the grid
            // videos as its data.
            VideoGridHorizontal(
                compactNavController = navController,
                windowSizeClass = windowSizeClass,
                loading = loading.value,
                videos = gridVideos.value,
                expandedNavController = detailNavController
            )
        }

        // Header above the video list, with the list type toggle.
        item {
            // onToggle writes back into listType, which drives the Crossfade in every list row
            // below.
            VideoListHeader(
                title = stringResource(R.string.list_header_title),
                isGrid = true,
                listType = listType.value,
                onToggle = { listType.value = it },
                isLoading = loading.value
            )
        }

        // Video list
        if (!loading.value) {
            // Keys are positions, not video ids, so inserting the ad slot shifts the keys of every
            // item after the middle.
            itemsIndexed(
                items = videos.value,
                key = { index, _ -> index },
            ) { index, item ->
                val onItemClick: () -> Unit = {
                    if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                        // On expanded width the detail opens through detailNavController with
                        // videoDetailPath; on other widths, or with no size class, it opens
                        // through navController with videoDetailRoute.
                        detailNavController?.navigate(videoDetailPath(item))
                    } else {
                        navController?.navigate(videoDetailRoute(item))
                    }
                }

                // Toggling the layout crossfades each row between the two forms over 100 ms.
                Crossfade(
                    targetState = listType.value,
                    animationSpec = tween(100)
                ) { type ->
                    when (type) {
                        ToggleListType.CARD -> {
                            // A row with an empty url draws the native ad if one is held, and
                            // otherwise draws nothing but still takes the list spacing.
                            if (item.url.isNotEmpty()) {
                                VideoViewSmall(
                                    onClick = onItemClick,
                                    video = item,
                                    windowSizeClass = windowSizeClass,
                                    isPlaceholder = loading.value,
                                )
                            } else {
                                // An empty url marks the native ad slot
                                nativeAd?.value?.nativeAd?.let { ad ->
                                    AdmobNativeView(
                                        nativeAd = ad,
                                        isHidden = adHidden?.value ?: false,
                                        isLarge = false,
                                    )
                                }
                            }
                        }

                        // The same ad-slot rule applies, but the ad is drawn in its large form to
                        // match the full-size rows.
                        ToggleListType.LIST -> {
                            if (item.url.isNotEmpty()) {
                                VideoView(
                                    onClick = onItemClick,
                                    video = item,
                                    windowSizeClass = windowSizeClass,
                                    isLoading = loading.value,
                                )
                            } else {
                                // An empty url marks the native ad slot
                                nativeAd?.value?.nativeAd?.let { ad ->
                                    AdmobNativeView(
                                        nativeAd = ad,
                                        isHidden = adHidden?.value ?: false,
                                        isLarge = true,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Placeholder items while loading
            items(5, key = { it }) {
                // While loading, five placeholder rows keyed 0 to 4 replace the list, with the
                // same crossfade so the toggle still works. In this branch loading.value is true,
                // so each row is drawn as a placeholder.
                Crossfade(
                    targetState = listType.value,
                    animationSpec = tween(100)
                ) { type ->
                    when (type) {
                        ToggleListType.CARD -> {
                            VideoViewSmall(
                                windowSizeClass = windowSizeClass,
                                isPlaceholder = loading.value,
                            )
                        }

                        ToggleListType.LIST -> {
                            VideoView(
                                windowSizeClass = windowSizeClass,
                                isLoading = loading.value,
                            )
                        }
                    }
                }
            }
        }
    }
}
