// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.internal.res;

import com.calrizo.R;

/**
 * Layout and view ids of the reward detention prompt.
 */
public class RewardDetentionViewIds {
    public static final int layoutId = R.layout.calrizo_reward_detention_view;
    public static final int contentId = R.id.calrizo_reward_content;
    public static final int imageId = R.id.calrizo_reward_image;
    public static final int titleId = R.id.calrizo_reward_title;
    public static final int descId = R.id.calrizo_reward_desc;
    public static final int actionId = R.id.calrizo_reward_action;
    public static final int countDownLayoutId = R.id.calrizo_reward_count_down_layout;
    public static final int countDownTextId = R.id.calrizo_reward_count_down_text;
    public static final int dismissId = R.id.calrizo_reward_dismiss;
    public static final int dismissAltId = R.id.calrizo_reward_dismiss_alt;
    public static final int closeId = R.id.calrizo_reward_close;
}
