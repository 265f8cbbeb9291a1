/*
 * Two audio output modes: normal or in-communication.
 */
package com.brirolin.core.media.render

enum class AudioOutputMode {
    MODE_NORMAL,
    MODE_IN_COMMUNICATION
}
