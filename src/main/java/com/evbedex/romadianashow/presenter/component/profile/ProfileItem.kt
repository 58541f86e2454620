package com.evbedex.romadianashow.presenter.component.profile

import androidx.compose.ui.graphics.vector.ImageVector
import com.evbedex.romadianashow.domain.extension.ProfileItemType

/** One row of the profile screen; id is its list key. */
data class ProfileItem(
    val id: Int,
    val title: String,
    val subtitle: String,
    val type: ProfileItemType,
    val icon: ImageVector,
)
