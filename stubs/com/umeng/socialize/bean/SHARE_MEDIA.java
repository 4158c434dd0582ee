// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: no share
// platform is linked, so every share reports that its platform is unavailable.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    EMAIL,
    SMS
}
