/*
 * Renders a scrollable profile and settings screen: an account header, an optional subscribe card,
 * then eleven settings rows drawn as three rounded groups. The row list is built from string
 * resources in a launched effect and written into ProfileViewModel's mutable items. The screen
 * reads it back through the collected items state, so the rows appear after that write. Theme, app
 * data and user state come from the optional MainViewModel. Tapping a row navigates by route
 * string, toggles the dark theme, opens the system language settings or opens a web page.
 */
package com.evbedex.romadianashow.presenter.screen.profile

import android.content.ComponentName
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Adb
import androidx.compose.material.icons.outlined.Android
import androidx.compose.material.icons.outlined.Hd
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Recommend
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material.icons.outlined.Subscriptions
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material.icons.outlined.VideoSettings
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.PlayerType
import com.evbedex.romadianashow.domain.extension.ProfileItemType
import com.evbedex.romadianashow.domain.extension.ScreenResolutionType
import com.evbedex.romadianashow.domain.util.openUrl
import com.evbedex.romadianashow.presenter.MainActivity
import com.evbedex.romadianashow.presenter.component.profile.ProfileAccount
import com.evbedex.romadianashow.presenter.component.profile.ProfileItem
import com.evbedex.romadianashow.presenter.component.profile.ProfileItemView
import com.evbedex.romadianashow.presenter.component.subs.SubscribeCard
import com.evbedex.romadianashow.presenter.component.themes.ThemeSwitcher
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing

/**
 * navController and viewModel default to null, and every use of them goes through a safe call.
 * Without them, taps that navigate or change settings do nothing, and the header receives a null
 * view model.
 */
@Composable
fun ProfileScreen(
  navController: NavController? = null,
  viewModel: MainViewModel? = null,
  onBack: () -> Unit = {}
) {
  val context = LocalContext.current
  val profileViewModel = hiltViewModel<ProfileViewModel>()
  val items = profileViewModel.items.collectAsState()
  // This is null when no MainViewModel is given. The theme switch and theme row then fall back to
  // the system dark-mode setting.
  val storedDarkTheme = viewModel?.isDarkTheme?.collectAsState()
  val isSystemDarkTheme = isSystemInDarkTheme()
  // These are read as plain values during composition, so each new emission from the view model
  // recomposes the screen with the new app data or user.
  val appData = viewModel?.appData?.collectAsState()?.value
  val user = viewModel?.appUser?.collectAsState()?.value
  val state = rememberLazyListState()
  // Keyed on Unit, so the list is built only when the screen enters composition, not on each
  // recomposition. The strings are resolved once, at that point, with the current context.
  LaunchedEffect(Unit) {
    // Order matters here, because the grouping below works by list index, not by id or type:
    // inserting or moving a row shifts which rows open and close a group. Ids must stay unique,
    // since they are the lazy list keys, and a duplicate key throws.
    profileViewModel.mutableItems.value = listOf(
      ProfileItem(
        id = 1,
        title = context.resources.getString(R.string.profile_item_select_video_download_title),
        subtitle = context.getString(R.string.profile_item_select_video_download_subtitle),
        type = ProfileItemType.OFFLINE_VIDEO,
        icon = Icons.Outlined.Subscriptions
      ), ProfileItem(
        id = 2,
        title = context.getString(R.string.profile_item_history_title),
        subtitle = context.getString(R.string.profile_item_history_subtitle),
        type = ProfileItemType.HISTORY,
        icon = Icons.Outlined.VideoLibrary
      ), ProfileItem(
        id = 3,
        title = context.resources.getString(R.string.profile_item_downloaded_video_title),
        subtitle = context.getString(R.string.profile_item_downloaded_video_subtitle),
        type = ProfileItemType.OFFLINE_RESOLUTION,
        icon = Icons.Outlined.VideoSettings
      ), ProfileItem(
        id = 4,
        title = context.resources.getString(R.string.profile_item_video_quality_title),
        subtitle = context.getString(R.string.profile_item_video_quality_subtitle),
        type = ProfileItemType.PLAYER_RESOLUTION,
        icon = Icons.Outlined.Hd
      ), ProfileItem(
        id = 5,
        title = context.getString(R.string.profile_item_select_theme_title),
        subtitle = context.getString(R.string.profile_item_select_theme_subtitle),
        type = ProfileItemType.THEMES,
        icon = Icons.Outlined.Palette
      ), ProfileItem(
        id = 6,
        title = context.getString(R.string.profile_item_select_language_title),
        subtitle = context.getString(R.string.profile_item_select_language_subtitle),
        type = ProfileItemType.LANGUAGE,
        icon = Icons.Outlined.Language
      ), ProfileItem(
        id = 7,
        title = context.getString(R.string.profile_item_rate_title),
        subtitle = context.getString(R.string.profile_item_rate_subtitle),
        type = ProfileItemType.RATE,
        icon = Icons.Outlined.Recommend
      ), ProfileItem(
        id = 8,
        title = context.getString(R.string.profile_item_more_apps_title),
        subtitle = context.getString(R.string.profile_item_more_apps_subtitle),
        type = ProfileItemType.MORE_APPS,
        icon = Icons.Outlined.Android
      ), ProfileItem(
        id = 9,
        title = context.getString(R.string.profile_item_terms_title),
        subtitle = context.getString(R.string.profile_item_terms_subtitle),
        type = ProfileItemType.TERMS,
        icon = Icons.Outlined.VerifiedUser
      ), ProfileItem(
        id = 10,
        title = context.getString(R.string.profile_item_privacy_title),
        subtitle = context.getString(R.string.profile_item_privacy_subtitle),
        type = ProfileItemType.PRIVACY,
        icon = Icons.Outlined.Security
      ), ProfileItem(
        id = 11,
        title = context.getString(R.string.profile_item_about_title),
        subtitle = "2.3.8",
        type = ProfileItemType.ABOUT,
        icon = Icons.Outlined.Adb
      )
    )
  }
  LazyColumn(
    modifier = Modifier
      .fillMaxSize()
      .background(color = MaterialTheme.colorScheme.background),
    state = state,
    contentPadding = PaddingValues(
      start = LocalSpacing.current.large,
      top = 85.dp,
      end = LocalSpacing.current.large,
      bottom = 120.dp
    ),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // onBack is passed on as the logout callback, so logging out from the header leaves the screen
    // through the caller's handler.
    item {
      ProfileAccount(
        viewModel = viewModel,
        onLogout = onBack
      )
    }
    item {
      Spacer(modifier = Modifier.height(LocalSpacing.current.large))
    }
    item {
      // A null user, or a null isSubscribed, still counts as not subscribed and shows the card.
      // Null appData fails the player type check and hides it.
      if (appData?.playerType == PlayerType.exo && user?.isSubscribed != true) {
        SubscribeCard(
          modifier = Modifier.fillMaxWidth()
        ) {
          // Tapping the card only asks MainViewModel to show the subscribe dialog. Nothing happens
          // when no view model was passed.
          viewModel?.showSubscribeDialog(true)
        }
      }
    }
    item {
      Spacer(modifier = Modifier.height(LocalSpacing.current.large))
    }
    // With the eleven rows, index 3 (video quality) gets large bottom padding, large lower corners
    // and no divider. Index 4 (theme) gets large upper corners, and index 10 closes the last
    // group. A shorter list still closes its final group on its last index.
    itemsIndexed(items.value, key = { _, item -> item.id }) { index, item ->
      // Items 0, 4 and 6 open a group, items 3, 5 and the last one close it.
      ProfileItemView(
        modifier = Modifier
          .padding(
            bottom = if (index == 3 || index == 5) {
              LocalSpacing.current.large
            } else {
              LocalSpacing.current.small
            }
          )
          .clip(
            shape = RoundedCornerShape(
              topStart = if (index == 0 || index == 4 || index == 6) {
                LocalSpacing.current.large
              } else {
                LocalSpacing.current.small
              },
              topEnd = if (index == 0 || index == 4 || index == 6) {
                LocalSpacing.current.large
              } else {
                LocalSpacing.current.small
              },
              bottomEnd = if (index == 3 || index == 5 || index == items.value.size - 1) {
                LocalSpacing.current.large
              } else {
                LocalSpacing.current.small
              },
              bottomStart = if (index == 3 || index == 5 || index == items.value.size - 1) {
                LocalSpacing.current.large
              } else {
                LocalSpacing.current.small
              }
            )
          ),
        title = item.title,
        subtitle = item.subtitle,
        icon = item.icon,
        trailingContent = {
          if (item.type == ProfileItemType.THEMES) {
            // checked shows the stored preference, or the system setting when nothing is stored,
            // and a toggle passes the opposite to setDarkTheme. For example, with nothing stored
            // and the system dark, checked is true and a tap passes false.
            ThemeSwitcher(
              checked = storedDarkTheme?.value ?: isSystemDarkTheme,
              width = LocalSpacing.current.switchWidth,
              padding = 5
            ) { viewModel?.setDarkTheme(storedDarkTheme?.value?.not() ?: !isSystemDarkTheme) }
          }
        },
        onClick = {
          when (item.type) {
            ProfileItemType.OFFLINE_VIDEO -> {
              // Route strings must match destinations registered on the NavController, since
              // navigating to an unknown route throws.
              navController?.navigate("offline_video")
            }
            ProfileItemType.HISTORY -> {
              navController?.navigate("history")
            }
            ProfileItemType.OFFLINE_RESOLUTION -> {
              // Both resolution rows share one destination and differ only by the enum name
              // appended as a path argument, for example video_resolution/DOWNLOAD versus
              // video_resolution/PLAYER.
              navController?.navigate("video_resolution/${ScreenResolutionType.DOWNLOAD.name}")
            }
            ProfileItemType.PLAYER_RESOLUTION -> {
              navController?.navigate("video_resolution/${ScreenResolutionType.PLAYER.name}")
            }
            // This uses the same fallback as the switch, so tapping the row and flipping the
            // switch always send the same value.
            ProfileItemType.THEMES -> viewModel?.setDarkTheme(value = !(storedDarkTheme?.value ?: isSystemDarkTheme))
            ProfileItemType.LANGUAGE -> {
              try {
                val intent = Intent()
                // An explicit component targets one system settings activity. Where the device has
                // no such activity, startActivity throws, and the catch below logs the error
                // instead of letting it propagate.
                intent.component = ComponentName(
                  "com.android.settings",
                  "com.android.settings.Settings\$LanguageAndInputSettingsActivity"
                )
                context.startActivity(intent)
              } catch (e: Exception) {
                // The class name of MainActivity serves as the log tag. A null exception message
                // is logged as the text null through toString.
                Log.e(MainActivity::class.java.name, e.message.toString())
              }
            }
            ProfileItemType.RATE -> {
              // RATE, MORE_APPS, TERMS and PRIVACY each pass a fixed address to openUrl with the
              // composition's context. ABOUT has no branch and falls to the empty else, so tapping
              // it does nothing.
              openUrl(context, "https://play.google.com/store/apps/details?id=com.example.app")
            }
            ProfileItemType.MORE_APPS -> {
              openUrl(context, "https://play.google.com/store/apps/dev?id=0000000000000000000")
            }
            ProfileItemType.TERMS -> {
              openUrl(context, "https://company.example/terms")
            }
            ProfileItemType.PRIVACY -> {
              openUrl(context, "https://company.example/privacy")
            }
            else -> {}
          }
        }
      )
      // Dividers appear only between rows inside a group. The last row of each group skips it, so
      // its rounded lower edge and large padding are not followed by a line.
      if (index != 3 && index != 5 && index != items.value.size - 1) {
        Divider()
      }
    }
  }
}
