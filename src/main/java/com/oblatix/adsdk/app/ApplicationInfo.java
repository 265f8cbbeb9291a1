/*
 * A mutable holder of device and app fields in which each private field has one getter that
 * returns it and one setter that stores the argument unchanged. Nothing checks, trims or defaults
 * a value, so strings start as null and the long and int fields as 0 until a setter runs, and a
 * setter called with null or an empty string stores just that. Every field is independent: setting
 * one changes no other, and no method reads more than its own field.
 */
package com.oblatix.adsdk.app;

/**
 * The device and app snapshot sent with each advert request; each identifier is filled only
 * where the privacy config allows it (OblatixAdDataInstance.privacyConfig).
 */
public class ApplicationInfo {
    /**
     * Like imei, oaid, gaid and macAddress, it stays null unless its setter runs, so null is what
     * any reader sees for an identifier that was not filled.
     */
    private String androidId;
    private String appName;
    private String appVersion;
    private String packageName;
    private String imei;
    private String oaid;
    private String gaid;
    private String macAddress;
    private String model;
    private String brand;
    /**
     * Held as a String, as are ppi, sysMemory and sysDiskSize, so the caller formats these numbers
     * as text; this class fixes no unit or format.
     */
    private String screenDensity;
    private String bootMark;
    private String updateMark;
    private String ipv6;
    private String verCodeOfHms;
    private String verCodeOfAG;
    /**
     * The only long field; it is 0 until setClientTime runs, and no clock is read here.
     */
    private long clientTime;
    private String hwModel;
    private String hwName;
    private String hwMachine;
    private String hwv;
    private String osUpdateTime;
    private String ppi;
    private String sysMemory;
    private String sysDiskSize;
    /**
     * An int rather than a boolean; any value passes through setJailBreak unchecked, and 0 is also
     * the value of an instance where it was never set.
     */
    private int jailBreak;
    private String language;
    private String osVersion;
    /**
     * osLevel and cpuNum default to 0, so 0 also means the setter was never called.
     */
    private int osLevel;
    private int cpuNum;

    /**
     * Each accessor pair reads or writes its field directly, with no synchronisation and no side
     * effects.
     */
    public String getAndroidId() { return androidId; }

    public void setAndroidId(String androidId) { this.androidId = androidId; }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getAppVersion() { return appVersion; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getImei() { return imei; }

    public void setImei(String imei) { this.imei = imei; }

    public String getOaid() { return oaid; }

    public void setOaid(String oaid) { this.oaid = oaid; }

    public String getGaid() { return gaid; }

    public void setGaid(String gaid) { this.gaid = gaid; }

    public String getMacAddress() { return macAddress; }

    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public String getBrand() { return brand; }

    public void setBrand(String brand) { this.brand = brand; }

    public String getScreenDensity() { return screenDensity; }

    public void setScreenDensity(String screenDensity) { this.screenDensity = screenDensity; }

    public String getBootMark() { return bootMark; }

    public void setBootMark(String bootMark) { this.bootMark = bootMark; }

    public String getUpdateMark() { return updateMark; }

    public void setUpdateMark(String updateMark) { this.updateMark = updateMark; }

    public String getIpv6() { return ipv6; }

    public void setIpv6(String ipv6) { this.ipv6 = ipv6; }

    public String getVerCodeOfHms() { return verCodeOfHms; }

    public void setVerCodeOfHms(String verCodeOfHms) { this.verCodeOfHms = verCodeOfHms; }

    public String getVerCodeOfAG() { return verCodeOfAG; }

    public void setVerCodeOfAG(String verCodeOfAG) { this.verCodeOfAG = verCodeOfAG; }

    public long getClientTime() { return clientTime; }

    public void setClientTime(long clientTime) { this.clientTime = clientTime; }

    public String getHwModel() { return hwModel; }

    public void setHwModel(String hwModel) { this.hwModel = hwModel; }

    public String getHwName() { return hwName; }

    public void setHwName(String hwName) { this.hwName = hwName; }

    public String getHwMachine() { return hwMachine; }

    public void setHwMachine(String hwMachine) { this.hwMachine = hwMachine; }

    public String getHwv() { return hwv; }

    public void setHwv(String hwv) { this.hwv = hwv; }

    public String getOsUpdateTime() { return osUpdateTime; }

    public void setOsUpdateTime(String osUpdateTime) { this.osUpdateTime = osUpdateTime; }

    public String getPpi() { return ppi; }

    public void setPpi(String ppi) { this.ppi = ppi; }

    public String getSysMemory() { return sysMemory; }

    public void setSysMemory(String sysMemory) { this.sysMemory = sysMemory; }

    public String getSysDiskSize() { return sysDiskSize; }

    public void setSysDiskSize(String sysDiskSize) { this.sysDiskSize = sysDiskSize; }

    public int getJailBreak() { return jailBreak; }

    public void setJailBreak(int jailBreak) { this.jailBreak = jailBreak; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public String getOsVersion() { return osVersion; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public int getOsLevel() { return osLevel; }

    public void setOsLevel(int osLevel) { this.osLevel = osLevel; }

    public int getCpuNum() { return cpuNum; }

    public void setCpuNum(int cpuNum) { this.cpuNum = cpuNum; }
}
