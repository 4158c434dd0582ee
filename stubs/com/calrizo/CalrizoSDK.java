// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo;

import com.calrizo.config.CalrizoImageLoader;

public class CalrizoSDK {
    private static final CalrizoSDK instance = new CalrizoSDK();

    public static CalrizoSDK getInstance() {
        return instance;
    }

    /**
     * No image loader is configured in this build, so ad images are not loaded.
     */
    public CalrizoImageLoader getImageLoader() {
        return null;
    }
}
