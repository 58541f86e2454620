/*
 * Shows the videos in FavoriteViewModel's favoriteList. When the list is empty, it shows a faded
 * icon and a message; otherwise it shows a lazy list of VideoViewSmall rows. Tapping a row opens
 * that video's detail screen, and the window width class decides which navigation host handles it.
 * All three parameters default to null, so the screen can be composed without navigation, and then
 * taps do nothing.
 */
package com.evbedex.romadianashow.presenter.screen.favorite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.video.VideoViewSmall

@Composable
fun FavoriteScreen(
    navController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    detailNavController: NavController? = null
) {
    // Remembered before the empty check, so the scroll position survives recompositions even while
    // the screen switches between the two branches.
    val state = rememberLazyListState()
    // Hilt supplies a ViewModel scoped to the current ViewModelStoreOwner, so recompositions reuse
    // the same instance.
    val viewModel: FavoriteViewModel = hiltViewModel()
    // collectAsState subscribes to the flow, and each new emission recomposes the screen with the
    // latest list.
    val favorites = viewModel.favoriteList.collectAsState().value
    if (favorites.isEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The null contentDescription leaves the icon to accessibility services as decoration,
            // and the text below carries the meaning.
            Icon(
                imageVector = Icons.Filled.Error,
                contentDescription = null,
                tint = Color.Unspecified.copy(alpha = .5f),
                modifier = Modifier.size(48.dp)
            )
            Text(
                text = stringResource(id = R.string.no_favorites),
                color = Color.Unspecified.copy(alpha = .5f),
                style = MaterialTheme.typography.bodyLarge
            )
        }
    } else {
        // The 85dp top and 96dp bottom padding sit inside the scrollable area, so the first and
        // last rows can scroll clear of that space.
        LazyColumn(
            state = state,
            contentPadding = PaddingValues(top = 85.dp, bottom = 96.dp),
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Keying by id keeps each row's state tied to its video when favorites are added or
            // removed, and ids must be unique because LazyColumn rejects duplicate keys.
            items(favorites, key = { it.id }) {
                VideoViewSmall(
                    windowSizeClass = windowSizeClass,
                    video = it,
                    onClick = {
                        // Expanded layouts open the detail in the side host, others in the main host
                        if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                            // Runs only for Expanded width; with a null detailNavController the
                            // tap is ignored.
                            detailNavController?.navigate(videoDetailRoute(it))
                        } else {
                            // Used for compact, medium or unknown width (a null windowSizeClass
                            // lands here).
                            navController?.navigate(videoDetailPath(it))
                        }
                    }
                )
            }
        }
    }
}
