package com.tg.data.http.entity;

import com.brirolin.base.toolkit.StringUtil;

public class DeviceModelBean {

    private static final String INTERPOLATION_TAG = "interpolation";

    public String model;
    public String current_versions;
    public String ext_attrs;
    // 是否需要对视频进行转码
    public boolean video_conversion = false;
    // 当需要转码时的类型，例如 interpolation
    public String video_conversion_way;
    // 是否支持 gps 数据
    public int gps_model = 0;

    /***
     * model 是否属于插帧
     * @return true 是   false 否
     */
    public boolean isMustConvert() {
        // True only when conversion is switched on and the way is "interpolation", compared
        // without regard to case. Any other way gives false.
        return video_conversion == true && StringUtil.equalsIgnoreCaseNullSafe(video_conversion_way, INTERPOLATION_TAG);
    }


}
