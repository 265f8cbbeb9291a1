package com.welveto.custom.base;

/**
 * Plain holder with public fields; update_status is stored without any check against the listed
 * values.
 */
public class UpdateStatus {
    /**
     * update_status 升级状态
     * 0-未发起升级
     * 1-升级中
     * 2-升级成功
     */
    public int update_status;
    /**
     * 设备id
     */
    public long device_id;
    /**
     * 升级完成时间
     */
    public String update_finish_time;
}
