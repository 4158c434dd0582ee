// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.internal.res;

import com.calrizo.utils.CalrizoDisplayUtil;

public class SlideConfig {
    /**
     * Upward travel, in pixels, that counts as a swipe.
     */
    public static final float minSlideDistance = CalrizoDisplayUtil.dp2px(50);
}
