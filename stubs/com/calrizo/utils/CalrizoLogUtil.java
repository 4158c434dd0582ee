// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.utils;

import android.util.Log;

public class CalrizoLogUtil {
    public static void iD(String message) {
        Log.d("Calrizo", message);
    }
}
