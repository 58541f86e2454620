/*
 * Draws a square, clickable avatar for the search bar: the user's photo clipped to a circle, with
 * an indeterminate spinner around it while loading, or a full static ring when the user is active.
 * Clicks go through ProfileSearchBarClickAction, which drops them unless loading is false. The
 * default click action is ProfileSearchBarNoOpAction. The photo shows an account icon as
 * placeholder and on error.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.util.buildImageRequest
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing
import com.evbedex.romadianashow.presenter.ui.theme.ActiveRingColor

/**
 * A null user gives the image request an empty URL, so the account icon shows. A true loading
 * beats the active ring, because only one indicator is drawn.
 */
@Composable
fun ProfileSearchBar(
    user: AppUser? = null,
    onClick: () -> Unit = ProfileSearchBarNoOpAction,
    loading: Boolean? = false
) {
    val context = LocalContext.current
    val spacing = LocalSpacing.current

    // Sizing: the height is 48dp, padding of spacing.small on each side shrinks it, and
    // aspectRatio makes the width match. For example, 8dp padding leaves a 32dp square. The
    // remember call is keyed on loading and onClick, so the click wrapper is rebuilt only when
    // either one changes.
    Box(
        modifier = Modifier
            .clickable(onClick = remember(loading, onClick) { ProfileSearchBarClickAction(loading, onClick) })
            .height(48.dp)
            .padding(spacing.small)
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        // Null loading counts as not loading here, yet the click wrapper still blocks clicks.
        if(loading == true){
            // With no progress value this spins indefinitely; the active ring instead passes
            // progress 1 to draw a full, still circle.
            CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.primary,
                trackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
                strokeCap = StrokeCap.Round
            )
        } else if (user?.isActive ?: false) {
            // Background Ring (if active)
            CircularProgressIndicator(
                progress = 1f,
                modifier = Modifier.fillMaxSize(),
                color = ActiveRingColor,
                trackColor = ActiveRingColor.copy(alpha = 0.3f),
                strokeCap = StrokeCap.Round
            )
        }

        // Drawn last, inside the spinner or ring (4dp, their stroke), which fill the same square
        // and stay visible around the circular photo.
        AsyncImage(
            model = context.buildImageRequest(user?.photoUrl ?: ""),
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp)
                .aspectRatio(1f)
                .clip(CircleShape),
            placeholder = painterResource(id = R.drawable.account_circle),
            error = painterResource(id = R.drawable.account_circle),
            contentDescription = null,
        )
    }
}
