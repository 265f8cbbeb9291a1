/*
 * Holds a device's recording settings as raw codes: current type and definition, their option
 * lists, time mode, time options and maximum time.
 */
package com.ixdevex.icam.data.devicerecording.configold.model

data class RecordVideoConfig(
    val type:Int,//当前录像类型
    val typeOptions:List<Int>,//录像类型选项
    val timeMode:RecordVideoTimeMode,
    val timeOptions:List<Int>,
    val maxTime:Int,
    val definitionOptions:List<String> = listOf(),//录像分辨率选项
    val definitionCode:Int//当前录像分辨率
)
