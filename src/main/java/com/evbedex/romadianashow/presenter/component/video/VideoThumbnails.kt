/*
 * Wraps Coil's AsyncImage with fixed layout rules: a 16:9 box, a centre-cropped image, a shimmer
 * while loading and half alpha while downloading. The image request comes from the context through
 * buildImageRequest.
 */
package com.evbedex.romadianashow.presenter.component.video

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.util.buildImageRequest
import com.evbedex.romadianashow.presenter.component.shimmer.shimmerLoading

/**
 * A 16:9 video thumbnail. While loading it shows a shimmer; the placeholder also serves as the
 * error image. A thumbnail whose video is still downloading is dimmed.
 */
@Composable
fun VideoThumbnails(
    modifier: Modifier = Modifier,
    url: String = "",
    loading: Boolean = false,
    isDownloading: Boolean = false,
) {
    // The context is read during composition because buildImageRequest is called on it.
    val context = LocalContext.current

    // The caller's modifier comes first, so its width sets the height through the 16:9 ratio; for
    // example, 320.dp wide gives 180.dp high.
    AsyncImage(
        model = context.buildImageRequest(url),
        contentDescription = null,
        modifier = modifier
            .aspectRatio(16f / 9f)
            .shimmerLoading(loading)
            .alpha(if (isDownloading) 0.5f else 1f),
        contentScale = ContentScale.Crop,
        placeholder = painterResource(R.drawable.img_placeholder),
        error = painterResource(R.drawable.img_placeholder),
    )
}
