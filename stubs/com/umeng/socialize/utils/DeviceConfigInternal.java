// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class DeviceConfigInternal {
    /**
     * The application context, taken when this class is first used.
     */
    public static Context context = Utils.getApp();
}
