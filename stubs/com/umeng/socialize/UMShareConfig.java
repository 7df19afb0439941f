package com.umeng.socialize;

/**
 * Stand-in for the UMeng social SDK's settings, a sign-in service not rebuilt here: there is no
 * authorisation step, so the setting changes nothing.
 */
public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
