/*
 * Wraps one AVFrames so MediaSource listeners can receive it.
 */
package com.brirolin.core.media.source

import com.tg.data.http.entity.AVFrames

data class MediaFrame(val avFrames: AVFrames)
