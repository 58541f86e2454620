/*
 * Declares an empty class with no members or behaviour.
 */
package com.evbedex.romadianashow.domain.extension

class AudioMimeType
