// Stand-in for Umeng social's SHARE_MEDIA (Umeng is not served here): the sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
