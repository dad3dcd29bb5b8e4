/*
 * Holds a version-check reply as four read-only strings; type is text, so callers choose an action
 * by comparing it as a string.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Version check reply (E52 upateVersion). */
public class VersionUpdateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String versionName;
    private String message;
    private String url;

    public String getType() { return type; }
    public String getVersionName() { return versionName; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
}
