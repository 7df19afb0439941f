package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate IM SDK's message, an IM service that can't be had here: a text and the
 * user it is addressed to, kept in process by EMChatManager.
 */
public class EMMessage {
    private final String text;
    private final String to;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, username);
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }
}
