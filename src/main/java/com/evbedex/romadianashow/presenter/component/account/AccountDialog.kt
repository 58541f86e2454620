/*
 * Shows the user's account as one list row inside a dialog, with name, email, avatar, an overline
 * only for premium users and a sync button. Dismissing calls onDismiss and the sync button calls
 * onConfirm. The dialog holds no state of its own, so the caller decides when it is shown and what
 * confirming does.
 */
package com.evbedex.romadianashow.presenter.component.account

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.util.buildImageRequest

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    user: AppUser?=null
){
    // The context is read here because buildImageRequest is an extension on Context, used inside
    // the image slot.
    val context= LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier=modifier
    ) {
            // The surface supplies the dialog's shape and background, since this AlertDialog
            // overload takes only custom content.
            Surface(modifier=Modifier.wrapContentWidth().wrapContentHeight(),shape=MaterialTheme.shapes.large) {
                ListItem(
                    headlineContent = {Text(user?.name?: "")},
                    overlineContent = {if (user?.isPremium==true)Text(stringResource(R.string.openSourceLibraries))},
                    supportingContent = {Text(user?.email?: "")},
                    leadingContent = {
                        AsyncImage(model =
                        context.buildImageRequest(user?.photoUrl?:""),
                            contentDescription =null,
                            modifier = Modifier
                                .size(48.dp)
                                .aspectRatio(1f)
                                .clip(CircleShape),
                            error = painterResource(R.drawable.noselogo),
                            placeholder = painterResource(R.drawable.noselogo)
                        )
                    },
                    trailingContent = {
                        IconButton(onClick = onConfirm) {                        Icon(Icons.Filled.Sync, contentDescription = stringResource(R.string.sync_purchases))

                        }
                    },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent)
                )

            }
    }
}
