/*
 * Maps a row of the Bmob version table that describes an app release: its number, download
 * address, name, notes, whether the update is mandatory, and the package size and version strings.
 * Only getters are declared, so app code reads these values but never sets them.
 */
package com.mivilin.app.entity;

import cn.bmob.v3.BmobObject;

/**
 * 更新版本表
 */
public class Update_Version extends BmobObject {
    private int version_number;
    private String update_url;
    private String update_name;
    private String update_notice;
    private boolean update_must;
    private String apk_size;
    private String apk_version_name;
    private String apk_version_code;

    public int getVersion_number() {
        return version_number;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getUpdate_name() {
        return update_name;
    }

    public String getUpdate_notice() {
        return update_notice;
    }

    public boolean isUpdate_must() {
        return update_must;
    }

    public String getApk_size() {
        return apk_size;
    }

    public String getApk_version_name() {
        return apk_version_name;
    }

    public String getApk_version_code() {
        return apk_version_code;
    }
}
