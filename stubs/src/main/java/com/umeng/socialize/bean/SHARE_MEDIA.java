// Stands in for umeng's com.umeng.socialize.bean.SHARE_MEDIA (not served by any registry): the platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
