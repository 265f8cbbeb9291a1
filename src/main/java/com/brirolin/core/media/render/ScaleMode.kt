/*
 * Declares a package-level RATIO/FILL enum apart from DeviceMediaRender's nested one.
 */
package com.brirolin.core.media.render

enum class ScaleMode {
    RATIO,
    FILL
}
