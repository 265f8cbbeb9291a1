package com.oblatix.adsdk.biz.loader.view.template.ratioview

/** Which side of a ratio view is given: the width (height follows) or the height. */
enum class RatioDatumMode {
    DATUM_WIDTH,
    DATUM_HEIGHT,
}
