/*
 * Classifies a DeviceNoticeBean by comparing its type string with one of five fixed type names.
 * Each check returns false for a null bean before reading its type, and because the five names
 * differ, one type string matches at most one check.
 */
package app.device;

import android.text.TextUtils;

import com.welveto.custom.base.DeviceNoticeBean;

public class CloudServiceChecks {

    public static final String SIM_SERVICE_TYPE = "CLOUD_SERVICE_SIM";
    public static final String AI_SERVICE_TYPE = "CLOUD_SERVICE_AI";
    public static final String AUTHORIZATION_TYPE = "authorization";
    public static final String STORAGE_SERVICE_TYPE = "CLOUD_SERVICE_STORAGE";
    public static final String CAR_SERVICE_TYPE = "CLOUD_SERVICE_CAR";

    /**
     * TextUtils.equals gives false when exactly one side is null, and the constant side never is,
     * so a null type yields false; matching is exact and case-sensitive, so "cloud_service_sim"
     * fails.
     */
    public static boolean isSimService(DeviceNoticeBean noticeBean) {
        return noticeBean != null && TextUtils.equals(SIM_SERVICE_TYPE, noticeBean.getType());
    }

    public static boolean isAiService(DeviceNoticeBean noticeBean) {
        return noticeBean != null && TextUtils.equals(AI_SERVICE_TYPE, noticeBean.getType());
    }

    public static boolean isStorageService(DeviceNoticeBean noticeBean) {
        return noticeBean != null && TextUtils.equals(STORAGE_SERVICE_TYPE, noticeBean.getType());
    }

    public static boolean isCarService(DeviceNoticeBean noticeBean) {
        return noticeBean != null && TextUtils.equals(CAR_SERVICE_TYPE, noticeBean.getType());
    }

    public static boolean isAuthorization(DeviceNoticeBean noticeBean) {
        return noticeBean != null && TextUtils.equals(AUTHORIZATION_TYPE, noticeBean.getType());
    }
}
