/*
 * Draws an account card with an avatar, a name, a status chip and an expandable menu for managing
 * the subscription and logging out. The user comes from viewModel.appUser, which is collected as
 * Compose state. A LaunchedEffect maps that user into a local AccountAuthType (GUEST,
 * LOGIN_UNSUBSCRIBE or LOGIN_SUBSCRIBED). That type then drives the avatar ring colour, the chip's
 * label, icon and click action, and whether the menu toggle appears. Menu visibility is separate
 * local state: the arrow button toggles it and either menu action clears it. With no viewModel the
 * user state is null, so the card stays in the guest layout.
 */
package com.evbedex.romadianashow.presenter.component.profile

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.AccountAuthType
import com.evbedex.romadianashow.domain.util.buildImageRequest
import com.evbedex.romadianashow.domain.util.openUrl
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.SubscribedColor
import com.evbedex.romadianashow.presenter.ui.theme.spacing

import kotlinx.coroutines.launch

/**
 * The chip calls onLogout only while in the guest state. The logout row calls viewModel.logout()
 * instead. With the default null viewModel, the subscribed chip action and the logout row do
 * nothing.
 */
@Composable
fun ProfileAccount(
    modifier: Modifier = Modifier,
    viewModel: MainViewModel? = null,
    onLogout: () -> Unit = {},
) {
    val context = LocalContext.current
    // This is null when viewModel is null. Reading userState.value below subscribes this
    // composable to every new appUser emission.
    val userState = viewModel?.appUser?.collectAsState()
    // The type starts as GUEST on every new composition. It only reflects the real user after the
    // LaunchedEffect has run, so the guest layout can show for the first frame.
    var typeAuth by remember { mutableStateOf(AccountAuthType.GUEST) }
    // Changing typeAuth animates the colour rather than jumping. Both avatar rings read this
    // value, the outer one at 30% alpha.
    val avatarColor by animateColorAsState(if (typeAuth == AccountAuthType.LOGIN_SUBSCRIBED) SubscribedColor else MaterialTheme.colorScheme.onSurface, label = "animate_avatar_color")
    // This is held in remember and survives recomposition. It is not derived from typeAuth, so it
    // changes only through the arrow button and the two menu actions.
    var expanded by remember { mutableStateOf(false) }
    // Coroutines launched here are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()

    // Because it is keyed on the emitted user, the mapping reruns each time appUser yields an
    // unequal value. A user becoming null therefore switches the card back to GUEST.
    LaunchedEffect(userState?.value) {
        typeAuth = when {
            // A present user with isSubscribed == true becomes LOGIN_SUBSCRIBED. A present user
            // whose isSubscribed is false, or anything but true, becomes LOGIN_UNSUBSCRIBE.
            userState?.value != null -> if (userState.value?.isSubscribed == true) AccountAuthType.LOGIN_SUBSCRIBED else AccountAuthType.LOGIN_UNSUBSCRIBE
            else -> AccountAuthType.GUEST
        }
    }

    // The spring on animateContentSize makes the card's height bounce slowly when the menu rows
    // appear or disappear.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow)),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = MaterialTheme.shapes.medium,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(spacing.medium),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the avatar and text all width not used by the arrow button. This
                // keeps the button at the end and lets a long name ellipsize.
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    // The same avatar drawable is both the placeholder while loading and the error
                    // painter, so a failed request still shows an avatar. Size arithmetic: the
                    // 72dp box gets a 5dp translucent ring, 5dp padding leaves 62dp, then a 3dp
                    // solid ring, and 3dp padding leaves a 56dp circle-clipped photo.
                    AsyncImage(
                        model = context.buildImageRequest(userState?.value?.photoUrl ?: ""),
                        contentDescription = null,
                        placeholder = painterResource(R.drawable.ic_avatar),
                        error = painterResource(R.drawable.ic_avatar),
                        modifier = Modifier
                            .size(72.dp)
                            .border(
                                border = BorderStroke(5.dp, avatarColor.copy(alpha = 0.3f)),
                                shape = CircleShape,
                            )
                            .padding(5.dp)
                            .border(
                                border = BorderStroke(3.dp, avatarColor),
                                shape = CircleShape,
                            )
                            .padding(3.dp)
                            .clip(CircleShape)
                            .aspectRatio(1f)
                    )
                    Column(
                        modifier = Modifier.padding(horizontal = spacing.medium),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Guests always see the guest_user string, even if a user object exists.
                        // Logged-in users see displayName, or an empty string when it is absent.
                        Text(
                            text = if (typeAuth == AccountAuthType.GUEST) stringResource(R.string.guest_user) else userState?.value?.displayName ?: "",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The chip's tap action depends on typeAuth. Guests trigger onLogout,
                        // unsubscribed users trigger nothing, and subscribed users ask the
                        // viewModel to show the account sheet.
                        AssistChip(
                            onClick = {
                                when (typeAuth) {
                                    AccountAuthType.GUEST -> onLogout()
                                    // The chip still shows a ripple here, but tapping it has no
                                    // effect.
                                    AccountAuthType.LOGIN_UNSUBSCRIBE -> {}
                                    AccountAuthType.LOGIN_SUBSCRIBED -> {
                                        viewModel?.showAccountSheet(true)
                                    }
                                }
                            },
                            label = {
                                Text(
                                    text = when (typeAuth) {
                                        // Each of the three auth types maps to exactly one label,
                                        // so the when needs no else branch.
                                        AccountAuthType.GUEST -> stringResource(R.string.login)
                                        AccountAuthType.LOGIN_UNSUBSCRIBE -> stringResource(R.string.not_subscribed)
                                        AccountAuthType.LOGIN_SUBSCRIBED -> stringResource(R.string.subscribed)
                                    },
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            },
                            leadingIcon = {
                                if (typeAuth == AccountAuthType.LOGIN_UNSUBSCRIBE) {
                                    // The icon matches the label: a drawable for unsubscribed,
                                    // Verified for subscribed, and Login for the remaining guest
                                    // case.
                                    Icon(
                                        painter = painterResource(R.drawable.ic_unsubscribed),
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp)
                                    )
                                } else if (typeAuth == AccountAuthType.LOGIN_SUBSCRIBED) {
                                    Icon(
                                        imageVector = Icons.Filled.Verified,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp)
                                    )
                                } else {
                                    Icon(
                                        imageVector = Icons.Filled.Login,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp)
                                    )
                                }
                            },
                            colors = AssistChipDefaults.assistChipColors(
                                labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                                leadingIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                            ),
                            border = AssistChipDefaults.assistChipBorder(enabled = true, borderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
                        )
                    }
                }
                // Only logged-in states get the menu toggle. A guest has no way to set expanded
                // from this card.
                if (typeAuth != AccountAuthType.GUEST) {
                    IconButton(
                        onClick = { expanded = !expanded },
                        colors = IconButtonDefaults.iconButtonColors(containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
                    ) {
                        // The arrow points up while the menu is open and down while it is closed.
                        Icon(
                            imageVector = if (expanded) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                            contentDescription = null
                        )
                    }
                }
            }

            // Both rows depend on expanded. The manage row additionally requires LOGIN_SUBSCRIBED,
            // so unsubscribed users see only the logout row.
            if (expanded) {
                // Because clickable comes before padding and clip in the modifier chain, the tap
                // area includes the outer padding. Only the inner item is drawn with rounded
                // corners.
                if (typeAuth == AccountAuthType.LOGIN_SUBSCRIBED) ListItem(
                    headlineContent = {
                        Text(
                            text = stringResource(R.string.manage_subscribe),
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                        )
                    },
                    leadingContent = {
                        Icon(
                            imageVector = Icons.Filled.ManageAccounts,
                            contentDescription = null
                        )
                    },
                    modifier = Modifier
                        .clickable {
                            // The menu collapses before leaving the app, so it is closed when the
                            // user returns.
                            expanded = false
                            // This passes the store's subscriptions page URL to the openUrl helper
                            // together with the current context.
                            openUrl(context, "https://play.google.com/store/account/subscriptions")
                        }
                        .fillMaxWidth()
                        .padding(horizontal = spacing.medium, vertical = spacing.small)
                        .clip(RoundedCornerShape(MaterialTheme.shapes.medium.topStart)),
                    colors = ListItemDefaults.colors(
                        containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                        headlineColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                        leadingIconColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                    )
                )

                // Unlike the manage row, this row adds bottom padding so the last item keeps space
                // above the card's edge.
                ListItem(
                    headlineContent = {
                        Text(
                            text = stringResource(R.string.logout),
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                        )
                    },
                    leadingContent = {
                        Icon(
                            imageVector = Icons.Filled.Logout,
                            contentDescription = null
                        )
                    },
                    modifier = Modifier
                        .clickable {
                            // The logout call runs in the composition's scope and is cancelled if
                            // the card leaves composition first. If appUser then emits null, the
                            // LaunchedEffect turns the card back into the guest layout.
                            scope.launch {
                                // The menu collapses before logout is called, so the menu is
                                // already closed when the user state changes.
                                expanded = false
                                viewModel?.logout()
                            }
                        }
                        .padding(bottom = spacing.medium)
                        .fillMaxWidth()
                        .padding(horizontal = spacing.medium, vertical = spacing.small)
                        .clip(RoundedCornerShape(MaterialTheme.shapes.medium.topStart)),
                    colors = ListItemDefaults.colors(
                        containerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                        headlineColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                        leadingIconColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                    )
                )
            }
        }
    }
}
