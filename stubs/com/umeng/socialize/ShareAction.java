// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share
// platform is linked, so every share reports that its platform is unavailable.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * This stub drops the media, file, text and subject, and share sends nothing, unlike Umeng,
     * which passes them to the chosen platform.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withFile(File file) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shares to the platform set with setPlatform.
     */
    public void share() {
        reportUnavailable(platform);
    }

    /**
     * Would show the share board; with no platform to offer, the share fails at once.
     */
    public void open(ShareBoardConfig config) {
        reportUnavailable(null);
    }

    private void reportUnavailable(SHARE_MEDIA target) {
        if (listener == null) {
            return;
        }
        listener.onStart(target);
        listener.onError(target, new UnsupportedOperationException("no share platform available"));
    }
}
