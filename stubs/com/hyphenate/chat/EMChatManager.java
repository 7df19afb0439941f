package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Hyphenate IM SDK's chat manager, an IM service that can't be had here: "sending"
 * keeps the message in this process under its addressee; nothing leaves the device.
 */
public class EMChatManager {
    private final Map<String, List<EMMessage>> messagesByUser = new HashMap<>();

    EMChatManager() {
    }

    public synchronized void sendMessage(EMMessage message) {
        List<EMMessage> messages = messagesByUser.get(message.getTo());
        if (messages == null) {
            messages = new ArrayList<>();
            messagesByUser.put(message.getTo(), messages);
        }
        messages.add(message);
    }

    /** The messages sent to that user so far, oldest first (a copy). */
    public synchronized List<EMMessage> getMessages(String username) {
        List<EMMessage> messages = messagesByUser.get(username);
        return messages == null ? new ArrayList<EMMessage>() : new ArrayList<>(messages);
    }
}
