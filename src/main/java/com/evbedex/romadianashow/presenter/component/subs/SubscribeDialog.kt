/*
 * Shows a modal premium subscription dialog whose content and button state come entirely from the
 * caller's parameters. A star badge, title, optional description, four feature rows, a subscribe
 * button and an optional footer are stacked in a scrolling column, with a close button drawn over
 * its top-end corner. Tapping the button calls onSubscribe directly. Both an outside dismissal and
 * the close button launch a coroutine that first calls hideSystemBars on the caller's controller
 * when source contains "player", and then calls onDismiss. The dialog never changes isLoading or
 * isSubscribed itself, so the caller must update them to show progress or success.
 */
package com.evbedex.romadianashow.presenter.component.subs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.util.hideSystemBars
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.launch

/**
 * Apart from the remembered coroutine scope and scroll state, nothing is held here, and every flag
 * is read again on each recomposition. The default callbacks do nothing, so a caller that leaves
 * out onDismiss gets a dialog that closes only when the parent stops composing it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscribeDialog(
    modifier: Modifier = Modifier,

    onDismiss: () -> Unit = {},
    onSubscribe: () -> Unit = {},
    isLoading: Boolean = false,
    isSubscribed: Boolean = false,
    planName: String? = null,
    controller: SystemUiController = rememberSystemUiController(),
    source: String? = null
) {
    // The scope is remembered across recompositions and cancelled when SubscribeDialog leaves
    // composition. Both dismissal paths launch on it, so hideSystemBars and onDismiss run inside
    // that coroutine rather than directly in the callback.
    val scope = rememberCoroutineScope()

    // This is the content-slot overload of AlertDialog, so everything inside the lambda, buttons
    // included, is laid out by this function. With default DialogProperties, onDismissRequest
    // fires on a back press or a tap outside the dialog.
    AlertDialog(
        onDismissRequest = {
            scope.launch {
                // The ?. call yields null for a null source, and null == true is false, so only a
                // non-null source containing the substring counts. For example, "player_screen"
                // calls hideSystemBars, while "home" or null go straight to onDismiss.
                if (source?.contains("player") == true) {
                    controller.hideSystemBars()
                }
                // This call comes after the bar change in both dismissal paths. The dialog does
                // not remove itself, so the caller has to stop composing it here.
                onDismiss()
            }
        },
        modifier = modifier,
        properties = DialogProperties()
    ) {
        // The dialog content lives in its own window, so a controller remembered here is separate
        // from the caller's controller. hideSystemBars is called directly during composition, so
        // it runs on every recomposition of the dialog content while source contains "player", not
        // just once.
        val dialogController = rememberSystemUiController()
        if (source?.contains("player") == true) {
            dialogController.hideSystemBars()
        }

        // wrapContentSize lets the surface take its size from its content, while the Box and
        // Column inside ask to fill it. The Column's verticalScroll keeps the lower rows and the
        // button reachable when the content is taller than the window.
        Surface(
            shape = MaterialTheme.shapes.large,
            modifier = Modifier.wrapContentSize()
        ) {
            // The Box lets the close IconButton be drawn on top of the column and aligned to the
            // top-end corner, apart from the column's centring.
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(spacing.medium)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The badge uses the top-start corner size of shapes.large as its radius,
                    // which matches the corner of the surrounding Surface. It draws a full-primary
                    // star over a primary background at 20% alpha.
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        modifier = Modifier
                            .clip(RoundedCornerShape(MaterialTheme.shapes.large.topStart))
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.2f))
                            .padding(spacing.medium),
                        tint = MaterialTheme.colorScheme.primary,
                    )

                    Spacer(modifier = Modifier.height(spacing.small))

                    Text(
                        text = stringResource(id = R.string.premium_title),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall
                    )

                    Spacer(modifier = Modifier.height(spacing.small))

                    // For a user who is already subscribed, both the description and the medium
                    // spacer after it are dropped. The title is then followed by the feature rows
                    // with only one small spacer between them.
                    if(isSubscribed.not()){
                        Text(
                            text = stringResource(id = R.string.premium_description),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )

                        Spacer(modifier = Modifier.height(spacing.medium))
                    }

                    // The four feature rows share one layout and differ only in their string
                    // resource. A new feature needs another row of the same shape, with a small
                    // spacer before the next one. The icons are sized spacing.large minus
                    // spacing.extraSmall, slightly smaller than the spinner in the button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(spacing.small),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Verified,
                            contentDescription = null,
                            modifier = Modifier.size(spacing.large - spacing.extraSmall),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = stringResource(id = R.string.premium_feature_ads),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    Spacer(modifier = Modifier.height(spacing.small))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(spacing.small),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Verified,
                            contentDescription = null,
                            modifier = Modifier.size(spacing.large - spacing.extraSmall),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = stringResource(id = R.string.premium_feature_background),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    Spacer(modifier = Modifier.height(spacing.small))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(spacing.small),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Verified,
                            contentDescription = null,
                            modifier = Modifier.size(spacing.large - spacing.extraSmall),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = stringResource(id = R.string.premium_feature_notification),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    Spacer(modifier = Modifier.height(spacing.small))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = spacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(spacing.small),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Verified,
                            contentDescription = null,
                            modifier = Modifier.size(spacing.large - spacing.extraSmall),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = stringResource(id = R.string.premium_feature_pip),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    //spacer
                    Spacer(modifier = Modifier.height(spacing.large))

                    // The button stays shown and clickable for subscribers too, because
                    // isSubscribed only hides the description and footer. Disabling it while
                    // isLoading stops repeated taps from calling onSubscribe again until the
                    // caller clears the flag.
                    Button(
                        onClick = onSubscribe,
                        enabled = !isLoading,
                    ) {
                        // While loading, the spinner replaces the label rather than sitting beside
                        // it, and it is sized to spacing.large.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(spacing.large)
                            )
                        } else {
                            // planName is passed as the format argument of
                            // premium_subscribe_button, and a fixed literal is used when it is
                            // null. The label is therefore always formatted with exactly one
                            // argument.
                            Text(
                                text = stringResource(R.string.premium_subscribe_button, planName ?: "$4"),
                            )
                        }
                    }


                    Spacer(modifier = Modifier.height(spacing.medium))

                    // This uses the same gate as the description, so the footer appears only for
                    // users without a subscription.
                    if(isSubscribed.not()){
                        Text(
                            text = stringResource(id = R.string.premium_footer),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }

                }



                IconButton(
                    onClick = {
                        scope.launch {
                            if (source?.contains("player") == true) {
                                // This uses the caller's controller, not dialogController, to restore
                                // the screen the dialog was opened from. It matches
                                // onDismissRequest above.
                                controller.hideSystemBars()
                            }
                            // onDismiss runs after hideSystemBars in the same coroutine, so the
                            // bar call has already been made on the caller's controller when the
                            // caller reacts.
                            onDismiss()
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                ) {
                    // With contentDescription set to null, accessibility services get no label for
                    // this close button.
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
