/*
 * Provides a concrete UserInfo from the JMessage SDK that can be created and used only as a value
 * holder. Every overridden getter returns 0, false or null, and every overridden setter or update
 * method does nothing. None of the overridden methods that take a callback ever invokes it.
 * LoginActivity creates one, sets only the nickname through the inherited setter and passes it to
 * updateMyInfo with the nickname field.
 */
package com.w.akvalley.module.account.login;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.Map;

public class JUser extends UserInfo {
    @Override
    public long getBirthday() {
        return 0;
    }

    @Override
    public void setBirthday(long l) {

    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getNotename() {
        return null;
    }

    @Override
    public String getNoteText() {
        return null;
    }

    @Override
    public int getNoDisturb() {
        return 0;
    }

    @Override
    public void updateNoteName(String s, BasicCallback basicCallback) {

    }

    @Override
    public void updateNoteText(String s, BasicCallback basicCallback) {

    }

    @Override
    public void setNoDisturb(int i, BasicCallback basicCallback) {

    }

    @Override
    public int getBlacklist() {
        return 0;
    }

    @Override
    public boolean isFriend() {
        return false;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public void setUserExtras(Map<String, String> map) {

    }

    @Override
    public void setUserExtras(String s, String s1) {

    }

    /**
     * The callback is dropped, so a caller waiting on it is never notified.
     */
    @Override
    public void getAvatarBitmap(GetAvatarBitmapCallback getAvatarBitmapCallback) {

    }

    @Override
    public void getAvatarFileAsync(DownloadAvatarCallback downloadAvatarCallback) {

    }

    @Override
    public void getBigAvatarBitmap(GetAvatarBitmapCallback getAvatarBitmapCallback) {

    }

    @Override
    public void removeFromFriendList(BasicCallback basicCallback) {

    }

    /**
     * Returns null rather than a file, so a caller cannot assume an avatar file exists.
     */
    @Override
    public File getAvatarFile() {
        return null;
    }

    @Override
    public File getBigAvatarFile() {
        return null;
    }
}
