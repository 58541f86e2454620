/*
 * Reads and writes the theme, playback speed and caption settings in a Preferences DataStore. Each
 * Flow maps the whole store, so it emits again after any edit, even one to another key. The
 * setters suspend until the value is written.
 */
package com.evbedex.romadianashow.domain.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The theme and player preferences. A theme of null follows the system.
 */
class UserPreferences(private val dataStore: DataStore<Preferences>) {

    /**
     * Null whenever nothing was stored, since the key has no default and no setter removes it.
     */
    val theme: Flow<Boolean?> = dataStore.data.map { it[DARK_THEME] }

    /**
     * Defaults to 1f until setPlaybackSpeed stores a value.
     */
    val playbackSpeed: Flow<Float> = dataStore.data.map { it[PLAYBACK_SPEED] ?: 1f }

    /**
     * Null until setCaptionLanguage has run once; captionStyle below works the same way.
     */
    val captionLanguage: Flow<String?> = dataStore.data.map { it[CAPTION_LANGUAGE] }

    val captionStyle: Flow<String?> = dataStore.data.map { it[CAPTION_STYLE] }

    suspend fun setDarkTheme(value: Boolean) {
        dataStore.edit { it[DARK_THEME] = value }
    }

    suspend fun setPlaybackSpeed(speed: Float) {
        dataStore.edit { it[PLAYBACK_SPEED] = speed }
    }

    suspend fun setCaptionLanguage(language: String) {
        dataStore.edit { it[CAPTION_LANGUAGE] = language }
    }

    suspend fun setCaptionStyle(style: String) {
        dataStore.edit { it[CAPTION_STYLE] = style }
    }

    companion object {
        /**
         * These key names are what the store holds, so renaming one loses the values saved under
         * the old name.
         */
        private val DARK_THEME = booleanPreferencesKey("dark_theme")
        private val PLAYBACK_SPEED = floatPreferencesKey("playback_speed")
        private val CAPTION_LANGUAGE = stringPreferencesKey("caption_language")
        private val CAPTION_STYLE = stringPreferencesKey("caption_style")
    }
}
