/*
 * Shows a Material 3 delete confirmation dialog using the dialog_delete title and text strings. It
 * takes no item parameter, so the caller must remember which video is pending and act on it in
 * onConfirm.
 */
package com.evbedex.romadianashow.presenter.screen.offline

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evbedex.romadianashow.R

@Composable
fun DialogDeleteOfflineVideo(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // A back press or outside tap calls onCancel, like No. The icon has a null contentDescription,
    // so accessibility services read only the title and text.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onCancel,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.txt_yes)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.txt_no)) } },
        icon = { Icon(Icons.Filled.Delete, contentDescription = null) },
        title = { Text(stringResource(R.string.dialog_delete_title)) },
        text = { Text(stringResource(R.string.dialog_delete_text)) },
        shape = MaterialTheme.shapes.large,
    )
}
