/*
 * Handles a picked caption: it stores the caption in the view model, then either turns subtitles
 * off or selects the caption's language on the view model's track selector, and finally passes
 * that language to the view model.
 */
package com.evbedex.romadianashow.presenter.screen.player

import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.domain.youtube.disableSubtitles
import com.evbedex.romadianashow.domain.youtube.selectSubtitleLanguage

import kotlin.Unit

internal class CaptionSelected(private val viewModel: PlayerViewModel) : Function1<YoutubeCaption, Unit> {
    override fun invoke(p1: YoutubeCaption) {
        viewModel.selectedCaption.value = p1
        // A caption with an empty base URL disables subtitles instead of selecting its language.
        if (p1.baseUrl.isEmpty()) {
            disableSubtitles(viewModel.trackSelector)
        } else {
            selectSubtitleLanguage(viewModel.trackSelector, p1.languageCode)
        }
        // Runs after both branches, so the language code is passed even when subtitles were
        // disabled.
        viewModel.setPlayerCaption(language = p1.languageCode)
    }
}
