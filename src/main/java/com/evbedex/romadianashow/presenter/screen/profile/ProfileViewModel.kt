package com.evbedex.romadianashow.presenter.screen.profile

import androidx.lifecycle.ViewModel
import com.evbedex.romadianashow.presenter.component.profile.ProfileItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for the profile screen.
 */
class ProfileViewModel : ViewModel() {
    /**
     * Starts empty, so collectors of items receive an empty list before any other value is set.
     */
    val mutableItems = MutableStateFlow<List<ProfileItem>>(emptyList())

    /** Read-only view of the items, initially empty */
    val items: StateFlow<List<ProfileItem>> = mutableItems.asStateFlow()
}
