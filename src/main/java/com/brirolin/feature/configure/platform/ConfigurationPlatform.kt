/*
 * Serves device-binding configuration as JSON text taken from built-in constants rather than from
 * any store. read() maps a key to one of two embedded documents, or to an empty string. It wraps
 * that choice in a cold Observable that emits once and completes. The binding tree nests nodes
 * through "child" arrays, and its leaf nodes carry a "type" and an "extra" object of guide and
 * failure texts. The 4G guide is a single node in that leaf shape. cache() holds no state, so
 * reads never depend on the order of calls.
 */
package com.brirolin.feature.configure.platform

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object ConfigurationPlatform {

    /**
     * Matched by exact equality in read(), so a longer key that starts with this text gets an
     * empty string, not the tree.
     */
    const val BINDING_BY_TYPE_KEY = "device.binding.by.type"

    /**
     * Root node of the binding tree; a consumer walks the "child" arrays down to leaf entries
     * whose "type" names a way of adding a device.
     */
    const val DEVICE_BINDING_TREE_JSON = "{\"name\":\"\",\"type\":\"\",\"desc\":\"\",\"child\":[{\"name\":\"摄像机\",\"desc\":\"\",\"icon\":\"https://cdn.icon-icons.com/icons2/3685/PNG/96/youtube_logo_icon_229295.png\",\"child\":[{\"name\":\"WiFi摄像机\",\"type\":\"WiFi-Camera\",\"type\":\"device_group\",\"desc\":\"通过WiFi或者网线来连接的摄像机\",\"child\":[{\"name\":\"快速添加\",\"desc\":\"通过设备AP连接配对WiFi\",\"type\":\"way_ap\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}},{\"name\":\"设备扫码添加\",\"desc\":\"设备扫描手机上的二维码配对WiFi\",\"type\":\"way_reverse_qrcode\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到<a href=\\\"https://www.qq.com/\\\">访问教程</a>\",\"guideImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\"failedTitle\":\"添加失败\",\"failedDesc\":\"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\"failedImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"}},{\"name\":\"有线添加\",\"desc\":\"设备插入网线，与路由器连接\",\"type\":\"way_wired\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"插入网线！<br>等候提示灯快闪或者听到<a href=\\\"https://www.qq.com/\\\">访问教程</a>\",\"guideImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\"failedTitle\":\"添加失败\",\"failedDesc\":\"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\"failedImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"}}]},{\"name\":\"4G摄像机\",\"desc\":\"通过插4G卡来连接的摄像机\",\"child\":[{\"name\":\"扫码添加\",\"desc\":\"手机扫描设备二维码\",\"type\":\"way_scan_qrcode\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"重置4G设备！<br>等候提示灯快闪或者听到<a href=\\\"https://www.qq.com/\\\">访问教程</a>\",\"guideImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\"failedTitle\":\"添加失败\",\"failedDesc\":\"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\"failedImage\":\"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"}},{\"name\":\"有线添加\",\"desc\":\"设备插入网线，与路由器连接\",\"type\":\"way_wired\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}}]}]},{\"name\":\"行车记录仪\",\"type\":\"\",\"desc\":\"\",\"icon\":\"https://cdn.icon-icons.com/icons2/3685/PNG/96/messenger_logo_icon_229285.png\",\"child\":[{\"name\":\"快速添加\",\"desc\":\"\",\"type\":\"ap\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}},{\"name\":\"设备扫码添加\",\"desc\":\"\",\"type\":\"reverseQrCode\",\"extra\":{\"guideTitle\":\"连通电源\",\"guideDesc\":\"等候提示灯快闪或者听到提示音\",\"guideImage\":\"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png\",\"failedTips\":\"检查设备是否通电\"}}]}]}"

    /**
     * A single node with the same fields as the tree's leaves, returned for every key that starts
     * with the QR distribution key.
     */
    const val FOUR_G_ADD_GUIDE_JSON = "{\n" +
            "    \"name\": \"4G添加\",\n" +
            "    \"desc\": \"设备插入4G卡，然后添加\",\n" +
            "    \"type\": \"way_direct\",\n" +
            "    \"extra\": {\n" +
            "        \"guideTitle\": \"连通电源\",\n" +
            "        \"guideDesc\": \"插入4G卡！<br>重置设备，等候提示灯快闪，具体看<a href=\\\"https://www.qq.com/\\\">教程</a>\",\n" +
            "        \"guideImage\": \"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\",\n" +
            "        \"failedTitle\": \"\",\n" +
            "        \"failedDesc\": \"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\\\"https://www.qq.com/\\\">重置复位</a>\",\n" +
            "        \"failedImage\": \"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg\"\n" +
            "    }\n" +
            "}"

    /**
     * Matched as a prefix, so both the bare key and "device.binding.qrcode.distribution.abc"
     * select the 4G guide.
     */
    const val QRCODE_DISTRIBUTION_KEY = "device.binding.qrcode.distribution"

    /**
     * Lazy: no key is examined until subscription, and each subscriber runs the selection again.
     */
    fun read(key: String): Observable<String> {

        fun emitConfiguration(key: String, emitter: ObservableEmitter<String>) {

            // The exact match is checked first, but neither key starts with the other, so swapping
            // the checks would change no result.
            if (key == BINDING_BY_TYPE_KEY) {
                emitter.onNext(DEVICE_BINDING_TREE_JSON)
            } else if (key.startsWith(QRCODE_DISTRIBUTION_KEY)) {
                emitter.onNext(FOUR_G_ADD_GUIDE_JSON)
            } else {
                // Unknown keys yield an empty string rather than an error, so subscribers must
                // treat "" as no configuration.
                emitter.onNext("")
            }

            // Each subscription gets exactly one value and then completion; onError is never
            // signalled.
            emitter.onComplete()
        }

        // Emission runs synchronously on the subscribing thread unless the caller adds a
        // scheduler.
        return Observable.create<String> { emitter ->
            emitConfiguration(key, emitter)
        }
    }

    fun cache(content: String) {

        // Content is not cached; read() always serves the built-in configuration.
    }

}
