// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi), which no registry serves: it loads no ads.
package cn.admobiletop.adsuyi;

import android.content.Context;

import cn.admobiletop.adsuyi.config.ADSuyiInitConfig;
import cn.admobiletop.adsuyi.listener.ADSuyiInitListener;

public class ADSuyiSdk {
    private static final ADSuyiSdk instance = new ADSuyiSdk();

    public static ADSuyiSdk getInstance() {
        return instance;
    }

    /**
     * Nothing to set up; reports success.
     */
    public void init(Context context, ADSuyiInitConfig config, ADSuyiInitListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
