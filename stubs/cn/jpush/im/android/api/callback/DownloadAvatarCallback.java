package cn.jpush.im.android.api.callback;

/**
 * Stand-in for the JMessage IM SDK's avatar download callback, whose cloud can't be had. The app
 * only names the type (JUser), so it has no members.
 */
public abstract class DownloadAvatarCallback {
}
