/*
 * Draws the one control left on a locked player: a round, half-transparent black button that fades
 * in and out. It keeps no state; locked and visible both come from the caller.
 */
package com.evbedex.romadianashow.presenter.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The unlock button over a locked player. It shows while locked and visible (a tap on the
 * player toggles visible) and unlocks on a tap. isTablet draws it larger.
 */
@Composable
fun PlayerLockView(
    modifier: Modifier = Modifier,
    locked: Boolean,
    onUnlock: () -> Unit,
    visible: Boolean,
    isTablet: Boolean,
) {
    // Shown only when both are true, so an unlocked player or a hidden overlay shows nothing here.
    AnimatedVisibility(
        visible = locked && visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        IconButton(
            onClick = onUnlock,
            modifier = Modifier.size(if (isTablet) 64.dp else 48.dp),
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color.Black.copy(alpha = 0.5f),
                contentColor = Color.White,
            ),
        ) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = stringResource(R.string.unlock),
                modifier = Modifier.size(if (isTablet) spacing.extraLarge else spacing.large),
            )
        }
    }
}
