/*
 * Read-only holder filled only by JSON deserialization. version_code is an int and so reads as 0
 * when never set, while the other fields stay null.
 */
package com.zalveno.fast.gofast.model;

/**
 *@描述：服务器上的最新版本
 */
public class VersionInfo {
    private int version_code;
    private String version;
    private String desc;
    private String url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
