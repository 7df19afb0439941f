package com.hyphenate.chat;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat helper that sat beside the Hyphenate IM SDK (an IM service that can't be had
 * here): keeps the contacts saved in this process, by user id.
 */
public class ChatHelper {
    private static final ChatHelper INSTANCE = new ChatHelper();

    private final Map<String, EaseUser> contacts = new HashMap<>();

    private ChatHelper() {
    }

    public static ChatHelper getInstance() {
        return INSTANCE;
    }

    /** The sender's profile is not modelled in this stand-in, so the message goes as it is. */
    public void attachContactIntoMessage(EMMessage message) {
    }

    public synchronized void saveContact(EaseUser user) {
        contacts.put(user.getUsername(), user);
    }

    /** The contact saved under that user id, or null. */
    public synchronized EaseUser getContact(String username) {
        return contacts.get(username);
    }
}
