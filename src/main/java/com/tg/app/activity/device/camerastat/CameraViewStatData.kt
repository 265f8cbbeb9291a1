/*
 * Defines the report body that CameraViewStat fills during a preview and serializes for upload.
 * Every field has a default, so an empty instance is valid before onCreate.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

/**
 * Moshi generates a JSON adapter for it; the event consumer appends to the MutableList fields in
 * place.
 */
@JsonClass(generateAdapter = true)
data class CameraViewStatData(
    // 基础信息
    val baseInfo: BaseInfo = BaseInfo(),
    // 开播埋点
    val previewStart: PreviewStartInfo = PreviewStartInfo(),
    // P2P连接埋点
    val p2pConnect: ConnectState = ConnectState(),
    // 预览 UI展示 埋点
    val uiState: UiState = UiState(),
    // 密码校验 埋点
    val passwordVerificationAttempts: MutableList<PWVerificationInfo> = mutableListOf(),
    // 预览指令埋点
    val channelRecords: MutableList<PreviewInstructionInfo> = mutableListOf(),
    // 预览结果埋点
    val previewResult: String = "",
    // 预览采样埋点
    val previewSamples: List<String> = emptyList(),
    // 退出预览埋点
    val exitPreviewReport: PreviewReportExit = PreviewReportExit(),
    // 日志列表
    val remarks: MutableList<EventData> = mutableListOf(),
)
