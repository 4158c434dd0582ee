// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves: a small
// replacement that requests the version URL and shows the app's own version dialog.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /**
     * Turns the server's answer into what the dialog shows; null shows nothing.
     */
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
