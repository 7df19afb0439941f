package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform, a sign-in service not rebuilt here: only its name, for
 * ShareSDK.getPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
