/*
 * Holds three fixed key strings, plus a config snapshot, a callback and a last config time, which
 * start as null, null and zero.
 */
package com.config.store;

public final class ConfigCache {
    private final String keyLastConfigTime;
    private final String keyReportPolicy;
    private final String keyOnlineConfig;

    private ConfigSnapshot snapshot;
    private ConfigCallback callback;
    private long lastConfigTime;

    public ConfigCache(){
        // The key fields are final, so these strings stay fixed for the life of each instance.
        keyLastConfigTime = "last_config_time";
        keyReportPolicy = "report_policy";
        keyOnlineConfig = "online_config";

        snapshot = null;
        callback = null;
        lastConfigTime = 0;
    }
}
