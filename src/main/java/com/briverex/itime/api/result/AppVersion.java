package com.briverex.itime.api.result;

/**
 * 最新版本信息
 */
public class AppVersion {

    private long versionCode;
    private String versionName;
    /**
     * 更新内容
     */
    private String updateLog;
    /**
     * 安装包地址
     */
    private String fileUrl;

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
