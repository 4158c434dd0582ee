// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.internal.res;

import com.calrizo.R;

/**
 * Layout and view ids of the skip control.
 */
public class SkipViewIds {
    public static final int layoutId = R.layout.calrizo_skip_view;
    public static final int containerId = R.id.calrizo_skip_container;
    public static final int countTextId = R.id.calrizo_skip_count_text;
    public static final int closeId = R.id.calrizo_skip_close;
}
