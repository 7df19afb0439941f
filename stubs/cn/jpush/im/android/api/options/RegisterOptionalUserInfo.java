package cn.jpush.im.android.api.options;

/**
 * Stand-in for the JMessage IM SDK's optional register fields, whose cloud can't be had. Only the
 * nickname and the avatar are kept; JMessageClient.register reads them back.
 */
public class RegisterOptionalUserInfo {
    private String nickname;
    private String avatar;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
