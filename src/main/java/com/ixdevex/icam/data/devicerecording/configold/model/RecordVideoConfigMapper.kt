package com.ixdevex.icam.data.devicerecording.configold.model

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.devicerecording.R

/** The settings with their option labels: each record type with its name, each length with its text. */
fun RecordVideoConfig.toExternal(): RecordVideoConfigInfo =
    RecordVideoConfigInfo(
        type = type,
        typeOptions = typeOptions.map { Triple(it, recordTypeName(it), "") },
        timeMode = timeMode,
        timeOptions = timeOptions.map { it to "$it${getResStr(R.string.second)}" },
        maxTime = maxTime,
        definitionOptions = definitionOptions,
        definitionCode = definitionCode,
    )

/** 0 off, 1 on events, 2 continuous (the device's record mode codes). */
private fun recordTypeName(type: Int): String = getResStr(
    when (type) {
        1 -> R.string.event_record
        2 -> R.string.continuous_record
        else -> R.string.close
    }
)
