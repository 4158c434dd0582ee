// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.internal.listener;

import android.view.View;

public interface ViewClickListener extends View.OnClickListener {
}
