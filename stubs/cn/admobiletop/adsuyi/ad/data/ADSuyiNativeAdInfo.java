// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {
    /**
     * The ad's view, made for the given container.
     */
    View getNativeExpressAdView(ViewGroup container);

    /**
     * Renders the ad into its view once that view is in the container.
     */
    void render(ViewGroup container);
}
