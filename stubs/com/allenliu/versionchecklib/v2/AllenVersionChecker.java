// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves: a small
// replacement that requests the version URL and shows the app's own version dialog.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

public class AllenVersionChecker {
    private static final AllenVersionChecker instance = new AllenVersionChecker();

    private DownloadBuilder mission;

    public static AllenVersionChecker getInstance() {
        return instance;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }

    /**
     * Stops the running mission: a pending request is dropped and a shown version dialog closes.
     */
    public void cancelAllMission() {
        if (mission != null) {
            mission.cancel();
            mission = null;
        }
    }

    /**
     * One mission runs at a time; a new one replaces the last.
     */
    public void startMission(DownloadBuilder downloadBuilder) {
        cancelAllMission();
        mission = downloadBuilder;
    }
}
