// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.internal.res;

import com.calrizo.R;

/**
 * Layout and view ids of the swipe-up hint.
 */
public class SplashArcViewIds {
    public static final int layoutId = R.layout.calrizo_splash_arc_view;
    public static final int slideIconId = R.id.calrizo_slide_icon;
}
