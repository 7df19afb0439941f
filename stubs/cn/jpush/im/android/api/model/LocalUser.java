/*
 * Keeps a registered user for LocalStore, whose passwordMatches reads the password; getDisplayName
 * falls back to the username for a null or empty nickname.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.Map;

/**
 * Part of the JMessage stand-in: a registered user as LocalStore keeps it, with its password. The
 * stand-in keeps none of the other user fields, so those members give empty values and do nothing.
 */
final class LocalUser extends UserInfo {
    final String password;

    LocalUser(String userName, String password, String nickname, String avatar) {
        this.userName = userName;
        this.password = password;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public long getBirthday() {
        return 0;
    }

    @Override
    public void setBirthday(long birthday) {
    }

    @Override
    public String getDisplayName() {
        return nickname == null || nickname.isEmpty() ? userName : nickname;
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

    /**
     * Neither this callback nor those of the methods below is ever called.
     */
    @Override
    public void updateNoteName(String noteName, BasicCallback callback) {
    }

    @Override
    public void updateNoteText(String noteText, BasicCallback callback) {
    }

    @Override
    public void setNoDisturb(int noDisturb, BasicCallback callback) {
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
    public void setUserExtras(Map<String, String> extras) {
    }

    @Override
    public void setUserExtras(String key, String value) {
    }

    @Override
    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
    }

    @Override
    public void getAvatarFileAsync(DownloadAvatarCallback callback) {
    }

    @Override
    public void getBigAvatarBitmap(GetAvatarBitmapCallback callback) {
    }

    @Override
    public void removeFromFriendList(BasicCallback callback) {
    }

    @Override
    public File getAvatarFile() {
        return null;
    }

    @Override
    public File getBigAvatarFile() {
        return null;
    }
}
