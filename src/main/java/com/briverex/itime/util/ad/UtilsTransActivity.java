/*
 * A helper activity that takes a LifecycleCallback from start(), forwards its own lifecycle,
 * touch, result and permission events to that callback, and loads one ad as soon as it is created.
 * start() puts the callback in the static pendingCallback. The next onCreate moves it into the
 * static callbacks map, keyed by this instance, and then clears pendingCallback. Every later
 * override looks the instance up in that map, and onDestroy removes the entry. Each call to
 * loadAlternatingAd loads either a reward video or a native ad, switching between the two from one
 * call to the next. Closing an ad, or clicking the native ad, calls onAdDismissed and finishes the
 * activity.
 */
package com.briverex.itime.util.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import cn.admobiletop.adsuyi.ad.ADSuyiRewardVodAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.briverex.itime.R;
import com.briverex.itime.ui.dialog.AdDialog;
import com.briverex.itime.util.EventLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilsTransActivity extends AppCompatActivity {

    /**
     * An entry is added in onCreate and removed in onDestroy. An instance created without a
     * pending callback never gets an entry, so every lookup for it returns null and the forwarding
     * is skipped.
     */
    private static final Map<UtilsTransActivity, LifecycleCallback> callbacks = new HashMap<>();
    /**
     * Hands the callback from start() to the next onCreate. If start() runs twice before that
     * onCreate, only the second callback is kept.
     */
    private static LifecycleCallback pendingCallback;

    /**
     * Returns the live map itself as a raw Map, so callers see and can change the same entries.
     */
    static Map getCallbacks() {
        return callbacks;
    }

    private ADSuyiRewardVodAd rewardVodAd;
    private ADSuyiNativeAd nativeAd;
    private ADSuyiRewardVodAdInfo rewardAdInfo;
    AdDialog adDialog;

    /**
     * The listener shows the reward ad as soon as it is received. Failure or a click only finishes
     * the activity. Closing the ad also calls onAdDismissed first.
     */
    private void initRewardAd() {
        rewardVodAd = new ADSuyiRewardVodAd(this);

        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .nativeAdPlayWithMute(true)
                .build();

        rewardVodAd.setLocalExtraParams(extraParams);

        rewardVodAd.setListener(new ADSuyiRewardVodAdListener() {
            @Override
            public void onAdExpose(ADSuyiRewardVodAdInfo adInfo) {
            }

            @Override
            public void onAdReceive(ADSuyiRewardVodAdInfo adInfo) {
                LogUtils.d("onAdReceive...");
                ADSuyiAdUtil.showRewardVodAdConvenient(UtilsTransActivity.this, adInfo);

            }


            @Override
            public void onVideoCache(ADSuyiRewardVodAdInfo adInfo) {
                LogUtils.d("onVideoCache...");
            }

            @Override
            public void onVideoComplete(ADSuyiRewardVodAdInfo adInfo) {
            }

            @Override
            public void onVideoError(ADSuyiRewardVodAdInfo adInfo, ADSuyiError error) {
            }

            @Override
            public void onReward(ADSuyiRewardVodAdInfo adInfo) {
                LogUtils.d("onReward...");
            }

            // A failed load shows a toast and finishes without calling onAdDismissed.
            @Override
            public void onAdFailed(ADSuyiError error) {
                ToastUtils.showShort(getString(R.string.load_ad_failed));
                if (error != null) {
                    LogUtils.d("onAdFailed..." + error.toString());
                }
                finish();
            }

            @Override
            public void onAdClose(ADSuyiRewardVodAdInfo adInfo) {
                LifecycleCallback callback = callbacks.get(UtilsTransActivity.this);
                if (callback != null) {
                    callback.onAdDismissed();
                }
                finish();
            }

            // A click finishes the activity without calling onAdDismissed, unlike the native ad's
            // click handler.
            @Override
            public void onAdClick(ADSuyiRewardVodAdInfo adInfo) {
                finish();
            }
        });
    }


    /**
     * The ad size asks for the full screen width in pixels, for example 1080 on a 1080-pixel-wide
     * display.
     */
    private void initNativeAd() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        nativeAd = new ADSuyiNativeAd(this);


        ADSuyiExtraParams nativeExtraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(screenWidth, 0))
                .build();

        nativeAd.setLocalExtraParams(nativeExtraParams);
        nativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> nativeAdInfoList) {
                // Only the first ad in the list is bound. A null or empty list creates no dialog,
                // so adDialog stays null.
                if (nativeAdInfoList != null && !nativeAdInfoList.isEmpty()) {
                    adDialog = new AdDialog(UtilsTransActivity.this);
                    adDialog.bindAd(nativeAdInfoList.get(0));

                }
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo nativeAdInfo) {

            }

            // Dismisses the dialog only if an ad was received before the failure. Otherwise
            // adDialog is still null.
            @Override
            public void onAdFailed(ADSuyiError error) {
                ToastUtils.showShort(getString(R.string.load_ad_failed));
                if (error != null) {
                    String message = error.toString();
                    LogUtils.d("onAdFailed: " + message);
                    EventLogger.INSTANCE.logAdError(UtilsTransActivity.this, error.getError());
                }
                if (adDialog != null) {
                    adDialog.dismiss();
                }
                finish();
            }


            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo nativeAdInfo, ADSuyiError error) {
                LogUtils.d("onRenderFailed: " + error.toString());
                finish();
            }

            // A click is handled like a close: the dialog is dismissed, the callback is told, and
            // the activity finishes.
            @Override
            public void onAdClick(ADSuyiNativeAdInfo nativeAdInfo) {
                if (adDialog != null) {
                    adDialog.dismiss();
                }
                LifecycleCallback callback = callbacks.get(UtilsTransActivity.this);
                if (callback != null) {
                    callback.onAdDismissed();
                }
                finish();
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo nativeAdInfo) {
                if (adDialog != null) {
                    adDialog.dismiss();
                }
                LifecycleCallback callback = callbacks.get(UtilsTransActivity.this);
                if (callback != null) {
                    callback.onAdDismissed();
                }
                finish();
            }
        });


    }

    /**
     * The flag defaults to true, so the first run loads the reward ad. It is then stored negated.
     * For example, true loads the reward ad and stores false, so the next call loads the native ad
     * and stores true.
     */
    private void loadAlternatingAd() {
        boolean showRewardAdFirst = SPUtils.getInstance().getBoolean("utils_key_reward_ad_type", true);

        if (showRewardAdFirst) {
            rewardVodAd.loadAd("YOUR_REWARD_VIDEO_AD_ID");
        } else {
            nativeAd.loadAd("YOUR_NATIVE_AD_ID");
        }


        // 切换下一次广告类型
        SPUtils.getInstance().put("utils_key_reward_ad_type", !showRewardAdFirst);
    }

    /**
     * A null callback returns before any activity is started. pendingCallback is written after
     * startActivity, but before the new activity's onCreate runs, because startActivity does not
     * create the activity synchronously.
     */
    public static void start(@NonNull Activity activity, Utils.Consumer<Intent> extra, LifecycleCallback callback) {
        if (callback == null) {
            return;
        }
        Intent intent = new Intent(activity, UtilsTransActivity.class);
        if (extra != null) {
            extra.accept(intent);
        }
        activity.startActivity(intent);
        pendingCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return super.dispatchTouchEvent(ev);
        }
        // The callback can consume the event by returning true. Otherwise normal dispatch runs.
        if (callback.dispatchTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Turns off the opening animation. The window flags make this window ignore touches itself
        // while still being told about touches outside it.
        overridePendingTransition(0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        LifecycleCallback callback = pendingCallback;
        // Without a pending callback, for example when the system recreates the activity, it
        // finishes at once. super.onCreate must still run first, because Android requires it.
        if (callback == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Registering before onPreCreate lets the map lookups in other overrides find the callback
        // from the start. onPreCreate runs before super.onCreate and onPostCreate after it. The
        // ads load only after both.
        callbacks.put(this, callback);
        callback.onPreCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        callback.onPostCreate(this, savedInstanceState);
        initRewardAd();
        initNativeAd();
        loadAlternatingAd();
        // Cleared last so a later start() hands over a fresh callback.
        pendingCallback = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        // The dialog is dismissed only when a callback was registered, because an instance without
        // one returns above.
        callback.onDestroy(this);
        callbacks.remove(this);
        if (adDialog != null) {
            adDialog.dismiss();

        }
    }

    @Override
    protected void onPause() {
        // Also turns off the transition animation when the activity leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.onSaveState(this, outState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleCallback callback = callbacks.get(this);
        if (callback == null) {
            return;
        }
        callback.onStop(this);
    }

    /**
     * Every method is a no-op by default, so subclasses override only what they need.
     * dispatchTouch returns false, so touches pass through unless it is overridden.
     */
    public static abstract class LifecycleCallback {
        public void onPreCreate(@NonNull UtilsTransActivity transActivity, @Nullable Bundle savedInstanceState) {
        }

        public void onPostCreate(@NonNull UtilsTransActivity transActivity, @Nullable Bundle savedInstanceState) {
        }

        public void onDestroy(@NonNull UtilsTransActivity transActivity) {
        }

        public void onResume(@NonNull UtilsTransActivity transActivity) {
        }

        public void onStart(@NonNull UtilsTransActivity transActivity) {
        }

        public void onStop(@NonNull UtilsTransActivity transActivity) {
        }

        public void onPause(@NonNull UtilsTransActivity transActivity) {
        }

        public void onSaveState(@NonNull UtilsTransActivity transActivity, Bundle outState) {
        }

        public void onAdDismissed() {
        }

        public void handleActivityResult(@NonNull UtilsTransActivity transActivity, int requestCode, int resultCode, Intent data) {
        }

        public void handlePermissionResult(@NonNull UtilsTransActivity transActivity, int requestCode, String[] permissions, int[] grantResults) {
        }

        public boolean dispatchTouch(@NonNull UtilsTransActivity transActivity, MotionEvent ev) {
            return false;
        }
    }
}
