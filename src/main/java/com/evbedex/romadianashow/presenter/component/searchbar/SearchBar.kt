/*
 * Renders a docked Material 3 search bar. The query text and expanded flag live in local Compose
 * state, while the loading, results, error and sign-in flags are collected from an optional
 * MainViewModel. Submitting a non-blank query calls the view model's search, and the results come
 * back through the collected state into the suggestion list shown inside the expanded bar. An
 * error flag turning true shows a toast. Without a view model, searching does nothing, no spinner
 * shows and the suggestion list is empty.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.twotone.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DockedSearchBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.util.showToast
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    navController: NavController? = null,
    viewModel: MainViewModel? = null,
    detailNavController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    user: AppUser? = null,
    onClick: () -> Unit = {}
) {
    // The query text and the expanded flag are remembered across recompositions but reset when
    // this composable leaves the composition.
    val text = remember { mutableStateOf("") }
    val isFocused = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    val context = LocalContext.current

    // Each of these is null when viewModel is null, and the later == true checks then read as
    // false.
    val isSearchLoading = viewModel?.isSearchLoading?.collectAsState()
    val movieSuggestions = viewModel?.searchResults?.collectAsState()
    val isError = viewModel?.isSearchError?.collectAsState()

    val isSigningIn = viewModel?.isSigningIn?.collectAsState()

    // The effect is keyed on the error value, so it reruns only when that value changes, and the
    // toast shows once per switch to true rather than on every recomposition.
    LaunchedEffect(isError?.value) {
        if (isError?.value == true)
            context.showToast(context.resources.getString(R.string.error_generic))
    }

    DockedSearchBar(
        query = text.value,
        onQueryChange = { text.value = it },
        onSearch = { if (text.value.isNotBlank()) {
            viewModel?.search(text.value)
        }},
        active = isFocused.value,
        onActiveChange = { isFocused.value = it; if (!isFocused.value)
            focusManager.clearFocus()
        },
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    listOf(
                        MaterialTheme.colorScheme.surface,
                        Color.Transparent
                    )
                )
            )
            .padding(spacing.medium),
        placeholder = { Text(stringResource(R.string.hint_anime_movie_tv_show_search)) },
        leadingIcon = {
            Box(contentAlignment = Alignment.Center) {
                // This click only acts while the bar is expanded, where it clears focus and
                // collapses the bar; in the collapsed state a click on the search icon does
                // nothing.
                IconButton(onClick = { if (isFocused.value) focusManager.clearFocus().also {
                    isFocused.value = false
                } }) {
                    Icon(
                        imageVector = if (!isFocused.value) Icons.TwoTone.Search else Icons.Filled.Cancel,
                        contentDescription = null
                    )
                }
                // The spinner is always composed and stacked over the icon in the Box, and only
                // its alpha follows the loading flag, so it stays in the layout even while
                // invisible.
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(24.dp)
                        .alpha(if (isSearchLoading?.value == true) 1f else 0f),
                    strokeWidth = 2.dp,
                    color = ProgressIndicatorDefaults.circularColor.copy(alpha = 0.3f)
                )
            }
        },
        trailingIcon = {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clear button appears only while the bar is expanded and the query is
                // non-empty, and tapping it empties the query but keeps the bar open.
                if (isFocused.value) {
                    if (text.value.isNotEmpty()) {
                        IconButton(onClick = { text.value = "" }) {
                            Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.content_description_close_icon))
                        }
                    }
                }
                // The signing-in flag arrives here as null when no view model is given.
                ProfileSearchBar(user, onClick, isSigningIn?.value)
            }
        }
    ) {
        // Suggestions fall back to an empty list when there is no view model, and
        // detailNavController is passed along as the fallback controller.
        SearchBarItem(
            modifier = Modifier.weight(1f),
            navController = navController,
            items = movieSuggestions?.value ?: emptyList(),
            windowSizeClass = windowSizeClass,
            fallbackNavController = detailNavController
        )
    }
}
