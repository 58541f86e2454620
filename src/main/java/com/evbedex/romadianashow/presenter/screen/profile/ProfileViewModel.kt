package com.evbedex.romadianashow.presenter.screen.profile

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Description: ViewModel for the profile screen.
 */
class ProfileViewModel : ViewModel() {
    /**
     * Starts empty, so collectors of items receive an empty list before any other value is set.
     */
    val mutableItems = MutableStateFlow<List<Any>>(emptyList())

    /** Read-only view of the items, initially empty */
    val items: StateFlow<List<Any>> = mutableItems.asStateFlow()
}
