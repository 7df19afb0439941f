package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for the JMessage IM SDK's user, whose cloud can't be had. It keeps the username, the
 * nickname and the avatar (a URL or a file path). The abstract members are the ones the app's JUser
 * overrides; users stored by the stand-in are LocalUser.
 */
public abstract class UserInfo {

    /**
     * The fields that JMessageClient.updateMyInfo can copy.
     */
    public enum Field {
        nickname
    }

    String userName;
    String nickname;
    String avatar;

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public abstract long getBirthday();

    public abstract void setBirthday(long birthday);

    public abstract String getDisplayName();

    public abstract String getNotename();

    public abstract String getNoteText();

    public abstract int getNoDisturb();

    public abstract void updateNoteName(String noteName, BasicCallback callback);

    public abstract void updateNoteText(String noteText, BasicCallback callback);

    public abstract void setNoDisturb(int noDisturb, BasicCallback callback);

    public abstract int getBlacklist();

    public abstract boolean isFriend();

    public abstract String getAppKey();

    public abstract void setUserExtras(Map<String, String> extras);

    public abstract void setUserExtras(String key, String value);

    public abstract void getAvatarBitmap(GetAvatarBitmapCallback callback);

    public abstract void getAvatarFileAsync(DownloadAvatarCallback callback);

    public abstract void getBigAvatarBitmap(GetAvatarBitmapCallback callback);

    public abstract void removeFromFriendList(BasicCallback callback);

    public abstract File getAvatarFile();

    public abstract File getBigAvatarFile();
}
