package com.briverex.itime.api.result;

import com.briverex.itime.api.result.enums.MediaRatio;
import com.briverex.itime.api.result.enums.MediaType;

/**
 * 背景素材（图片或视频），远程或本地
 */
public class Media {

    private String url;
    /**
     * 封面
     */
    private String coverUrl;
    private MediaType type;
    private MediaRatio ratio;
    private boolean premiumRequired;
    /**
     * 看广告后可用
     */
    private boolean adRequired;
    private boolean isLocal;
    /**
     * 下载进度，-1 表示未在下载
     */
    private int downloadProgress = -1;

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public MediaType getType() {
        return type;
    }

    public MediaRatio getRatio() {
        return ratio;
    }

    public boolean getPremiumRequired() {
        return premiumRequired;
    }

    public boolean getAdRequired() {
        return adRequired;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public void setRatio(MediaRatio ratio) {
        this.ratio = ratio;
    }

    public void setPremiumRequired(boolean premiumRequired) {
        this.premiumRequired = premiumRequired;
    }

    public void setAdRequired(boolean adRequired) {
        this.adRequired = adRequired;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * 文件名：url 的最后一段
     */
    public String getFileName() {
        return url.substring(url.lastIndexOf('/') + 1);
    }

}
