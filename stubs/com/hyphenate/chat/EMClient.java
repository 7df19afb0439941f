package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate IM SDK's client, an IM service that can't be had here: the single entry
 * point to the in-process EMChatManager.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
