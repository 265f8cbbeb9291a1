/*
 * String identifiers for analytics events, meant to be passed as event IDs.
 */
package app.analytics;

/**
 * The fields are public static and not final, so any code can reassign them at runtime, and
 * readers see whatever value is current.
 */
public class AnalyticsEvents {
    public static String appLogDirSizeKb = "App_Log_Dir_Size_KB";
    public static String superAiIdlePushPayBtnClickCount = "Super_AI_Idle_Push__Pay_Btn_Click_Count";
    public static String messageDetailCloudServiceAdViewCount = "Message_Detail_Cloud_Service_Ad_View_Count";
    public static String messageListNoEventSuperAiAdExposure = "Message_List_No_Event_Super_AI_AD_Exposure";
    public static String messageListNoEventSuperAiAdClick = "Message_List_No_Event_Super_AI_AD_Click";
    public static String messageDetailCloudServiceAdClickCount = "Message_Detail_Cloud_Service_Ad_Click_Count";
    public static String superAiIdlePushViewCount = "Super_AI_Idle_Push__View_Count";
}
