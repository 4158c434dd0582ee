// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves: a small
// replacement that requests the version URL and shows the app's own version dialog.
package com.allenliu.versionchecklib.v2.builder;

/**
 * What the version dialog shows.
 */
public class UIData {
    private String downloadUrl;
    private String title;
    private String content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }
}
