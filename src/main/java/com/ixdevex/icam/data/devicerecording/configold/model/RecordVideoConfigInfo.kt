/*
 * Holds the same recording settings, but each type option carries an int and two strings, and each
 * time option pairs an int with a string.
 */
package com.ixdevex.icam.data.devicerecording.configold.model

data class RecordVideoConfigInfo(
    val type:Int,//当前录像类型
    val typeOptions:List<Triple<Int,String,String>>,//录像类型选项
    val timeMode:RecordVideoTimeMode,
    val timeOptions:List<Pair<Int,String>>,
    val maxTime:Int,
    val definitionOptions:List<String> = listOf(),//录像分辨率选项
    val definitionCode:Int//当前录像分辨率
)
