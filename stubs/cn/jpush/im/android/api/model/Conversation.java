package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JMessage IM SDK's single (one-to-one) conversation, whose cloud can't be had.
 * Each user has their own conversation with each other user, kept by LocalStore.
 */
public class Conversation {
    private final String targetId;
    /** Oldest first. */
    final List<Message> messages = new ArrayList<>();

    Conversation(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Creates the signed-in user's conversation with username, or returns the one already there.
     * Gives null when nobody is signed in.
     */
    public static Conversation createSingleConversation(String username) {
        UserInfo me = LocalStore.me();
        return me == null ? null : LocalStore.conversation(me.getUserName(), username, true);
    }

    /**
     * The other user's username.
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * The other user's nickname, or their username if they have none.
     */
    public String getTitle() {
        UserInfo target = LocalStore.user(targetId);
        return target == null ? targetId : target.getDisplayName();
    }

    /**
     * A message from the signed-in user to the other user. It is only stored once it is passed to
     * JMessageClient.sendMessage.
     */
    public Message createSendMessage(MessageContent content) {
        return new Message(targetId, LocalStore.me(), MessageDirect.send, content);
    }

    /**
     * A copy of the messages, oldest first.
     */
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /**
     * The newest message, or null if there is none.
     */
    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
