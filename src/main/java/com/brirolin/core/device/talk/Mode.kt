/*
 * Talkback direction; TWO_WAY makes createDefaultAudio receive true.
 */
package com.brirolin.core.device.talk

enum class Mode {
    ONE_WAY,
    TWO_WAY,
}
