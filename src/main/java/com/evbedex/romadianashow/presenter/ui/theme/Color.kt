/*
 * Holds the app's fixed colours: the primary pairs that Theme.kt builds its light and dark schemes
 * from, and accents used by single screens.
 */
package com.evbedex.romadianashow.presenter.ui.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFFE53935)
val OnPrimary = Color(0xFFFFFFFF)
val PrimaryDark = Color(0xFFFF8A80)
val OnPrimaryDark = Color(0xFF5F0000)

/** The ring around the search bar's avatar of a subscribed user. */
val ActiveRingColor = Color(0xFFFFC107)

/** The profile card's mark of a subscribed account. */
val SubscribedColor = Color(0xFF2E7D32)

/** The network banner when the connection is back. */
val availableColor = Color(0xFF388E3C)

/** The subscribe card's background, left to right. */
val gradientStart = Color(0xFF6A1B9A)
/**
 * Same value as Primary, so the gradient ends on the primary colour.
 */
val gradientEnd = Color(0xFFE53935)
