/*
 * Describes the caption XML for TikXml. TimedText holds the format attribute and the body, and the
 * body holds the cues in the order of their p elements.
 */
package com.evbedex.romadianashow.domain.data.entity.caption

import com.tickaroo.tikxml.annotation.Attribute
import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.TextContent
import com.tickaroo.tikxml.annotation.Xml

/**
 * A caption track as the video host's timed-text service sends it (format 3):
 * `<timedtext format="3"><body><p t="0" d="1000">text</p>...</body></timedtext>`, times in
 * milliseconds. TikXml's processor writes the parsers of these classes.
 */
@Xml(name = "timedtext")
data class TimedText(
    @Attribute(name = "format") val format: String?,
    @Element val body: TimedTextBody?,
)

/**
 * The cues keep document order. Times are Long milliseconds, so a cue with t=1500 and d=2000 spans
 * 1500 to 3500 ms, its start plus its duration.
 */
@Xml(name = "body")
data class TimedTextBody(
    @Element val paragraphs: List<TimedTextParagraph>?,
)

/** One cue: it starts at t and lasts d milliseconds. */
@Xml(name = "p")
data class TimedTextParagraph(
    @Attribute(name = "t") val start: Long,
    @Attribute(name = "d") val duration: Long,
    @TextContent val text: String?,
)
