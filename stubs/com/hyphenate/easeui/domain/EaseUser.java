package com.hyphenate.easeui.domain;

/**
 * Stand-in for the EaseUI contact of the Hyphenate IM SDK, an IM service that can't be had here: a
 * user id with a nickname and an avatar URL.
 */
public class EaseUser {
    private final String username;
    private final String nickname;
    private final String avatar;

    public EaseUser(String username, String nickname, String avatar) {
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
