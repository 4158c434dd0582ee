package com.briverex.itime.util.boottask;

import android.app.Activity;

import adfree.AdFreeState;
import com.blankj.utilcode.util.Utils;
import com.briverex.itime.activity.AdSplashActivity;
import com.briverex.itime.activity.SplashActivity;
import com.briverex.itime.widget.base.WidgetConfigActivity;

import org.jetbrains.annotations.Nullable;

import startup.StartupTask;

public final class AdSplashTask extends StartupTask {
    /**
     * Starts at 0, so the first check in onForeground() sees a gap of currentTimeMillis - 0, which is always
     * at least 180000. AdSplashActivity therefore opens on that first call unless onBackground() has already
     * run.
     */
    private long lastActiveTime;

    public static final long getLastActiveTime(AdSplashTask task) {
        return task.lastActiveTime;
    }

    public static final void setLastActiveTime(AdSplashTask task, long time) {
        task.lastActiveTime = time;
    }

    @Override
    public void run() {
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(@Nullable Activity activity) {
                // Users who are ad-free never get the splash ad relaunched.
                if (AdFreeState.Companion.getInstance().isAdFree()) {
                    return;
                }
                if (!(activity instanceof SplashActivity)) {
                    // Show the splash ad again after three minutes in the background
                    if (System.currentTimeMillis() - AdSplashTask.getLastActiveTime(AdSplashTask.this) >= 180000) {
                        // A WidgetConfigActivity blocks the ad only during its first
                        // configuration. Any other non-splash activity allows it.
                        if (activity instanceof WidgetConfigActivity ? !((WidgetConfigActivity) activity).isFirstConfig() : true) {
                            com.blankj.utilcode.util.ActivityUtils.startActivity(AdSplashActivity.class);
                        }
                    }
                }
            }

            @Override
            public void onBackground(@Nullable Activity activity) {
                // Records the time that the next onForeground() call measures the gap from.
                AdSplashTask.setLastActiveTime(AdSplashTask.this, System.currentTimeMillis());
            }
        });
    }
}
