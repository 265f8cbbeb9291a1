/*
 * Serves fixed device-binding configuration as JSON text instead of reading it from a remote
 * source. observeConfig picks one of two embedded JSON strings by key and emits it through a
 * one-shot Observable. updateConfig accepts content but ignores it, so the served values never
 * change and calls may come in any order.
 */
package app.configure

import io.reactivex.Observable

object DeviceBindingConfigs {

    /**
     * Matched by substring, so any key containing this text selects the 4G add JSON, even with a
     * prefix or suffix around it.
     */
    private const val QRCODE_DISTRIBUTION_KEY = "device.binding.qrcode.distribution"

    /**
     * Matched by exact equality only, and tested before the substring key.
     */
    private const val BY_TYPE_KEY = "device.binding.by.type"

    // 按设备类型列出的绑定方式配置
    private const val CAMERA_TYPE_JSON = """{"name":"","type":"","desc":"","child":[{"name":"摄像机","desc":"","icon":"https://cdn.icon-icons.com/icons2/3685/PNG/96/youtube_logo_icon_229295.png","child":[{"name":"WiFi摄像机","type":"WiFi-Camera","type":"device_group","desc":"通过WiFi或者网线来连接的摄像机","child":[{"name":"快速添加","desc":"通过设备AP连接配对WiFi","type":"way_ap","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}},{"name":"设备扫码添加","desc":"设备扫描手机上的二维码配对WiFi","type":"way_reverse_qrcode","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到<a href=\"https://www.qq.com/\">访问教程</a>","guideImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg","failedTitle":"添加失败","failedDesc":"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>","failedImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"}},{"name":"有线添加","desc":"设备插入网线，与路由器连接","type":"way_wired","extra":{"guideTitle":"连通电源","guideDesc":"插入网线！<br>等候提示灯快闪或者听到<a href=\"https://www.qq.com/\">访问教程</a>","guideImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg","failedTitle":"添加失败","failedDesc":"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>","failedImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"}}]},{"name":"4G摄像机","desc":"通过插4G卡来连接的摄像机","child":[{"name":"扫码添加","desc":"手机扫描设备二维码","type":"way_scan_qrcode","extra":{"guideTitle":"连通电源","guideDesc":"重置4G设备！<br>等候提示灯快闪或者听到<a href=\"https://www.qq.com/\">访问教程</a>","guideImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg","failedTitle":"添加失败","failedDesc":"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>","failedImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"}},{"name":"有线添加","desc":"设备插入网线，与路由器连接","type":"way_wired","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}}]}]},{"name":"行车记录仪","type":"","desc":"","icon":"https://cdn.icon-icons.com/icons2/3685/PNG/96/messenger_logo_icon_229285.png","child":[{"name":"快速添加","desc":"","type":"ap","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}},{"name":"设备扫码添加","desc":"","type":"reverseQrCode","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}}]}]}"""

    /**
     * One binding-way node shaped like the leaf entries of the by-type tree: name, desc, type, and
     * an extra block with guide and failure texts. In a raw string the backslash-quote pairs stay
     * literal, so they reach a JSON parser as escaped quotes inside the HTML attributes.
     */
    private const val FOUR_G_ADD_JSON = """{
    "name": "4G添加",
    "desc": "设备插入4G卡，然后添加",
    "type": "way_direct",
    "extra": {
        "guideTitle": "连通电源",
        "guideDesc": "插入4G卡！<br>重置设备，等候提示灯快闪，具体看<a href=\"https://www.qq.com/\">教程</a>",
        "guideImage": "http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg",
        "failedTitle": "",
        "failedDesc": "1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>",
        "failedImage": "http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"
    }
}""";

    /**
     * Emits exactly one string and then completes, never an error. Examples:
     * "device.binding.by.type" gives the device tree, "a.device.binding.qrcode.distribution" gives
     * the 4G node, and "other" gives "".
     */
    fun observeConfig(key: String): Observable<String> {
       // Each subscription runs this lambda again, synchronously on the subscribing thread unless
       // a scheduler is applied.
       return Observable.create<String> {emitter ->
           if (key == BY_TYPE_KEY) {
               emitter.onNext(CAMERA_TYPE_JSON)
           } else if (key.contains(QRCODE_DISTRIBUTION_KEY)) {
               emitter.onNext(FOUR_G_ADD_JSON)
           } else {
               // Unknown keys get an empty string rather than onError, so subscribers must handle
               // "" themselves.
               emitter.onNext("")
           }
           // Completing after the single item lets operators such as toList or blockingLast
           // finish.
           emitter.onComplete()
       }
    }

    // 接收配置内容，目前不做处理
    fun updateConfig(content: String) {
    }

}
