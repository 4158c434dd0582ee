// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

/**
 * Shared part of the ad loaders: a load answers "no ad" on the main thread, as a failed request
 * would.
 */
public abstract class ADSuyiAd<L> {
    public static final int ERROR_NO_AD = -1;

    protected final Activity activity;
    private L listener;

    protected ADSuyiAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignored here, as is the posId of loadAd; the ADSuyi SDK applies these parameters and
     * requests an ad for that placement.
     */
    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    onNoAd(listener, new ADSuyiError(ERROR_NO_AD, "no ad"));
                }
            }
        });
    }

    protected abstract void onNoAd(L listener, ADSuyiError error);
}
