/*
 * Marked @Keep so that code shrinking leaves the enum and its constant names intact.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * The profile's account card: a guest, a signed-in user without and with a subscription.
 */
@Keep
enum class AccountAuthType {
    GUEST,
    LOGIN_UNSUBSCRIBE,
    LOGIN_SUBSCRIBED
}
