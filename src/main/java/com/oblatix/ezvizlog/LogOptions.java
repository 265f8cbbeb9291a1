/*
 * Holds the settings of a log reporter: batching thresholds, tag filters, per-tag detail levels
 * and report intervals, plus device and connection details. A Builder collects the values and
 * build() passes itself to the private constructor. That constructor raises too-small thresholds
 * to fixed floors and keeps the Builder's sets and maps as they are. reportable and
 * getReportInterval then answer per-tag questions from the stored filters and maps.
 */
package com.oblatix.ezvizlog;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

public final class LogOptions {
    /**
     * Floors applied in the constructor: a requested submitCount below 500 or timerInterval below
     * 60000 is raised to these values.
     */
    private final static int MIN_SUBMIT_COUNT = 500;
    private final static long MIN_TIMER_INTERVAL = 60000;

    public long timerInterval;
    public int submitCount;
    public Set<String> blacklist;
    public Set<String> whitelist;
    public int clientType;
    public Map<String, Integer> detailConfig;
    public Map<String, Long> reportInterval;
    public String dbNamePrefix;
    public String location;
    public String ip;
    public long launchTime;
    public String deviceModel;
    public String patchVersion;
    public SSLSocketFactory sSLSocketFactory;

    /**
     * Returns the per-tag level from detailConfig, or 1 when no map was set or the tag has no
     * entry. Only an explicit 0 makes reportable reject a tag.
     */
    private int getDetailConfig(String logTag){
        if ( null == this.detailConfig ){
            return 1;
        }
        Integer bLevel = this.detailConfig.get(logTag);
        return null == bLevel ? 1 : bLevel;
    }

    /**
     * Yields 0 when no map exists or the tag is absent, so callers cannot tell an unset tag from
     * one explicitly given 0.
     */
    public long getReportInterval(String logTag) {
        if (null == this.reportInterval) {
            return 0;
        }
        Long interval = this.reportInterval.get(logTag);
        return null == interval ? 0 : interval;
    }

    /**
     * Clamps the two thresholds: a Builder left at timerInterval 0 and given submitCount 100
     * yields 60000 and 500. The sets and maps are stored by reference, not copied, so later
     * additions through the same Builder also show up in this object.
     */
    private LogOptions(Builder builder){
        this.timerInterval = builder.timerInterval < MIN_TIMER_INTERVAL ? MIN_TIMER_INTERVAL : builder.timerInterval;
        this.submitCount =  builder.submitCount < MIN_SUBMIT_COUNT ? MIN_SUBMIT_COUNT : builder.submitCount;
        this.blacklist = builder.blacklist;
        this.whitelist = builder.whitelist;
        this.clientType = builder.clientType;
        this.detailConfig = builder.detailConfig;
        this.reportInterval = builder.reportInterval;
        this.dbNamePrefix = builder.dbNamePrefix;
        this.deviceModel = builder.deviceModel;
        this.patchVersion = builder.patchVersion;
        this.sSLSocketFactory = builder.sSLSocketFactory;
        this.location = builder.location;
        this.ip = builder.ip;
        this.launchTime = builder.launchTime;
    }

    private boolean isBlacklist(String logTags){
        return null != blacklist && blacklist.contains(logTags);
    }

    /**
     * A null or empty whitelist matches nothing, so with no whitelisted tags reportable is false
     * for every tag.
     */
    private boolean isWhitelist(String logTags){
        return null != whitelist && whitelist.size() > 0 && whitelist.contains(logTags);
    }

    /**
     * A tag passes only if it is not blacklisted, is whitelisted and its detail level is not 0.
     * The blacklist wins over the whitelist. For example, whitelist {"a"} with detailConfig {"a":
     * 0} rejects "a", while an unmapped "a" passes with level 1.
     */
    public boolean reportable(String logTag) {
        return !isBlacklist(logTag) && isWhitelist(logTag) && getDetailConfig(logTag) != 0;
    }

    public static final class Builder {
        public long timerInterval;
        public int submitCount;
        public Set<String> blacklist;
        public Set<String> whitelist;
        public int clientType;
        public Map<String, Integer> detailConfig;
        public Map<String, Long> reportInterval;
        public String dbNamePrefix;
        public String deviceModel;
        public String patchVersion;
        public SSLSocketFactory sSLSocketFactory;
        public String location;
        public String ip;
        public long launchTime;

        /**
         * Starts with empty mutable tag sets and an empty interval map, so the add methods work at
         * once. clientType defaults to -1, and detailConfig stays null, which getDetailConfig
         * treats as level 1 for every tag.
         */
        public Builder () {
            blacklist = new HashSet<>();
            whitelist = new HashSet<>();
            clientType = -1;
            reportInterval = new HashMap<>();
        }

        public Builder timerInterval(long interval){
            this.timerInterval = interval;
            return this;
        }

        public Builder submitCount(int count){
            this.submitCount = count;
            return this;
        }

        public Builder blacklist (String logTag){
            blacklist.add(logTag);
            return this;
        }

        public Builder whitelist (String logTag){
            whitelist.add(logTag);
            return this;
        }

        /**
         * A null array throws NullPointerException in the loop; duplicate tags collapse in the
         * set.
         */
        public Builder blacklist (String[] logTags){
            for ( String logTag : logTags ) {
                blacklist.add(logTag);
            }
            return this;
        }

        public Builder whitelist (String[] logTags){
            for ( String logTag : logTags ) {
                whitelist.add(logTag);
            }
            return this;
        }

        /**
         * Copies only the thresholds, tag filters, client type and the two maps, so dbNamePrefix,
         * deviceModel, patchVersion, sSLSocketFactory, location, ip and launchTime start unset and
         * must be set again before build. The collections are shared with options, so adding tags
         * here also changes that LogOptions.
         */
        public Builder(LogOptions options){
            this.timerInterval = options.timerInterval;
            this.submitCount =  options.submitCount;
            this.blacklist = options.blacklist;
            this.whitelist= options.whitelist;
            this.clientType = options.clientType;
            this.detailConfig = options.detailConfig;
            this.reportInterval = options.reportInterval;
        }

        public LogOptions build(){
            return new LogOptions(this);
        }

        public Builder clientType(int clientType){
            this.clientType = clientType;
            return this;
        }

        public Builder dbNamePrefix(String prefix){
            this.dbNamePrefix = prefix;
            return this;
        }

        public Builder detailConfig(@NonNull Map<String, Integer> config){
            this.detailConfig = config;
            return this;
        }

        /**
         * Writes into the map created by the no-arg constructor; a second call with the same tag
         * replaces the earlier interval.
         */
        public Builder reportInterval(String logTag, long interval) {
            this.reportInterval.put(logTag, interval);
            return this;
        }

        public Builder deviceModel(String model) {
            this.deviceModel = model;
            return this;
        }

        public Builder patchVersion(String version) {
            this.patchVersion = version;
            return this;
        }

        public Builder sSLSocketFactory(SSLSocketFactory sSLSocketFactory) {
            this.sSLSocketFactory = sSLSocketFactory;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder launchTime(long launchTime) {
            this.launchTime = launchTime;
            return this;
        }
    }
}
