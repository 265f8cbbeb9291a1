/*
 * Mutable record of one device-add flow's identity, timestamps, outcome and system-config flag,
 * which EventTracker.report reads and uploads.
 */
package analytics;

public class DeviceAddEvent {
    public String eventName = "device_add_event";
    public String title;
    public String uuid;
    public String userId;
    public long startTime;
    public long endTime;
    public boolean succeeded;

    public long loadingStartTime;
    public long loadingEndTime;
    
    public long connectWifiStartTime;
    public long connectWifiEndTime;
    
    /**
     * Only the value 1 is reported as yes.
     */
    public int systemConfigOpened;
}
