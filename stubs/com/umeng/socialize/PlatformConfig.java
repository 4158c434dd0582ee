// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share
// platform is linked, so every share reports that its platform is unavailable.
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * Platform keys are taken and not used: no platform is linked.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
