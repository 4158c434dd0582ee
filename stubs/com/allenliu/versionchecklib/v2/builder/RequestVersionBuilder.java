// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves: a small
// replacement that requests the version URL and shows the app's own version dialog.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    private String requestUrl;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    /**
     * Always a GET here; the library's builder also offers request method, headers and parameters.
     */
    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(requestUrl, listener);
    }
}
