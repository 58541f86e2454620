package com.evbedex.romadianashow.presenter.screen.offline

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Keeps no shown state; callers must remove it from composition in onConfirm or onCancel.
 */
@Composable
fun DialogDeleteAllOfflineVideo(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // Back press and outside taps also run onCancel.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onCancel,
        confirmButton = { TextButton(onClick = onConfirm) {} },
        dismissButton = { TextButton(onClick = onCancel) {} },
        icon = {},
        title = {},
        text = {},
        shape = MaterialTheme.shapes.large,
    )
}
