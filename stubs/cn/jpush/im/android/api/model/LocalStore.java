package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.MessageDirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the JMessage stand-in, not of the SDK's API: the in-memory state behind JMessageClient,
 * which is its only caller outside this package. It holds the registered users, the signed-in
 * user and each user's conversations. The state lives as long as the process.
 */
public final class LocalStore {
    private static final Map<String, LocalUser> users = new HashMap<>();
    /** Each user's conversations, the one with the newest message first. */
    private static final Map<String, List<Conversation>> conversations = new HashMap<>();
    private static LocalUser me;

    private LocalStore() {
    }

    /**
     * Adds a user. Returns false, and changes nothing, if the username is taken.
     */
    public static boolean addUser(String userName, String password, String nickname,
            String avatar) {
        if (users.containsKey(userName)) {
            return false;
        }
        users.put(userName, new LocalUser(userName, password, nickname, avatar));
        return true;
    }

    /**
     * The registered user with that username, or null.
     */
    public static UserInfo user(String userName) {
        return users.get(userName);
    }

    /**
     * Whether password is the one userName registered with. userName must be registered.
     */
    public static boolean passwordMatches(String userName, String password) {
        String stored = users.get(userName).password;
        return stored == null ? password == null : stored.equals(password);
    }

    /**
     * Makes the registered user userName the signed-in user.
     */
    public static void signIn(String userName) {
        me = users.get(userName);
    }

    /**
     * The signed-in user, or null.
     */
    public static UserInfo me() {
        return me;
    }

    /**
     * Sets the signed-in user's avatar. Someone must be signed in.
     */
    public static void setMyAvatar(String avatar) {
        me.avatar = avatar;
    }

    /**
     * A copy of owner's conversations, the one with the newest message first.
     */
    public static ArrayList<Conversation> conversations(String owner) {
        return new ArrayList<>(list(owner));
    }

    /**
     * owner's conversation with target. If there is none, create says whether to add one (at the
     * end of the list, after those with messages); otherwise null is returned.
     */
    public static Conversation conversation(String owner, String target, boolean create) {
        List<Conversation> list = list(owner);
        for (Conversation conversation : list) {
            if (conversation.getTargetId().equals(target)) {
                return conversation;
            }
        }
        if (!create) {
            return null;
        }
        Conversation conversation = new Conversation(target);
        list.add(conversation);
        return conversation;
    }

    /**
     * Removes owner's conversation with target and its messages. Returns whether there was one.
     */
    public static boolean deleteConversation(String owner, String target) {
        Conversation conversation = conversation(owner, target, false);
        return conversation != null && list(owner).remove(conversation);
    }

    /**
     * The username a message made by Conversation.createSendMessage is addressed to.
     */
    public static String addressee(Message message) {
        return message.targetId;
    }

    /**
     * Stores a sent message in the sender's conversation with the addressee, and a received copy,
     * from the sender, in the addressee's conversation with the sender. Both conversations are
     * created if needed and move to the top of their lists. Returns the received copy.
     */
    public static Message send(Message message) {
        String sender = message.getFromUser().getUserName();
        String addressee = message.targetId;
        add(sender, addressee, message);
        Message received = new Message(sender, message.getFromUser(), MessageDirect.receive,
                message.getContent());
        add(addressee, sender, received);
        return received;
    }

    private static void add(String owner, String target, Message message) {
        Conversation conversation = conversation(owner, target, true);
        conversation.messages.add(message);
        List<Conversation> list = list(owner);
        list.remove(conversation);
        list.add(0, conversation);
    }

    private static List<Conversation> list(String owner) {
        List<Conversation> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(owner, list);
        }
        return list;
    }
}
