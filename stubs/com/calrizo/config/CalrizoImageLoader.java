// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.config;

import android.content.Context;
import android.widget.ImageView;

public interface CalrizoImageLoader {
    void loadImage(Context context, String url, ImageView imageView);
}
