package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng social SDK's platform list, a sign-in service not rebuilt here: only the
 * platform the app signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
