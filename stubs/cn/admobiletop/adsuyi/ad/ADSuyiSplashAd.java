// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

public class ADSuyiSplashAd extends ADSuyiAd<ADSuyiSplashAdListener> {
    /**
     * A received splash ad would be shown in container.
     */
    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        // The container is not kept here.
        super(activity);
    }

    @Override
    protected void onNoAd(ADSuyiSplashAdListener listener, ADSuyiError error) {
        listener.onAdFailed(error);
    }
}
