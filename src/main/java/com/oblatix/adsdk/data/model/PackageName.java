package com.oblatix.adsdk.data.model;

/**
 * One app of the config's list of apps whose installation the server asks about.
 */
public class PackageName {
    private String packageName;

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }
}
