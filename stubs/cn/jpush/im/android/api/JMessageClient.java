package cn.jpush.im.android.api;

import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.LocalStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the JMessage IM SDK, whose cloud can't be had: users, conversations and messages
 * live in this process (in LocalStore), so only users of the same app process can chat. Callbacks
 * are called at once on the caller's thread; message events arrive on a background thread.
 */
public class JMessageClient {
    private static final int USER_EXISTS = 898001;
    private static final int USER_NOT_EXIST = 801003;
    private static final int WRONG_PASSWORD = 801004;
    private static final int NOT_LOGGED_IN = 871300;

    /** Each event receiver, with the username signed in when it registered (null if nobody). */
    private static final Map<Object, String> receivers = new LinkedHashMap<>();
    /** One thread, so receivers get messages in the order they were sent. */
    private static final Executor events = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JMessage events");
        thread.setDaemon(true);
        return thread;
    });
    private static String currentTarget;

    /**
     * Creates a user with the nickname and avatar of info. Answers 0, or 898001 if the username is
     * taken. It does not sign the user in.
     */
    public static void register(String userName, String password, RegisterOptionalUserInfo info,
            BasicCallback callback) {
        if (LocalStore.addUser(userName, password, info.getNickname(), info.getAvatar())) {
            callback.gotResult(0, "Success");
        } else {
            callback.gotResult(USER_EXISTS, "user exist");
        }
    }

    /**
     * Signs userName in. Answers 0, 801003 for an unknown user or 801004 for a wrong password; on
     * an error the signed-in user stays as it was.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        if (LocalStore.user(userName) == null) {
            callback.gotResult(USER_NOT_EXIST, "user not exist");
        } else if (!LocalStore.passwordMatches(userName, password)) {
            callback.gotResult(WRONG_PASSWORD, "invalid password");
        } else {
            LocalStore.signIn(userName);
            callback.gotResult(0, "Success");
        }
    }

    /**
     * Copies field of info to the signed-in user. Answers 0, or 871300 if nobody is signed in.
     */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        UserInfo me = LocalStore.me();
        if (me == null) {
            callback.gotResult(NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (field == UserInfo.Field.nickname) {
            me.setNickname(info.getNickname());
        }
        callback.gotResult(0, "Success");
    }

    /**
     * Makes the file's path the signed-in user's avatar. Answers 0, or 871300 if nobody is signed
     * in.
     */
    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (LocalStore.me() == null) {
            callback.gotResult(NOT_LOGGED_IN, "not logged in");
            return;
        }
        LocalStore.setMyAvatar(avatar.getAbsolutePath());
        callback.gotResult(0, "Success");
    }

    /**
     * The signed-in user's conversations, the one with the newest message first. Empty if nobody
     * is signed in.
     */
    public static List<Conversation> getConversationList() {
        UserInfo me = LocalStore.me();
        if (me == null) {
            return new ArrayList<>();
        }
        return LocalStore.conversations(me.getUserName());
    }

    /**
     * The signed-in user's conversation with userName, or null.
     */
    public static Conversation getSingleConversation(String userName) {
        UserInfo me = LocalStore.me();
        return me == null ? null : LocalStore.conversation(me.getUserName(), userName, false);
    }

    /**
     * Deletes the signed-in user's conversation with userName. The app key is ignored.
     */
    public static boolean deleteSingleConversation(String userName, String appKey) {
        UserInfo me = LocalStore.me();
        return me != null && LocalStore.deleteConversation(me.getUserName(), userName);
    }

    /**
     * Only remembers the chat on screen; the stand-in shows no notifications to hold back.
     */
    public static void enterSingleConversation(String userName) {
        currentTarget = userName;
    }

    public static void exitConversation() {
        currentTarget = null;
    }

    /**
     * Stores message for its sender and its addressee (see LocalStore.send), then hands a
     * MessageEvent with the addressee's copy to each receiver registered by the addressee.
     */
    public static void sendMessage(Message message) {
        String addressee = LocalStore.addressee(message);
        MessageEvent event = new MessageEvent(LocalStore.send(message));
        for (Map.Entry<Object, String> entry : receivers.entrySet()) {
            if (addressee.equals(entry.getValue())) {
                deliver(entry.getKey(), event);
            }
        }
    }

    /**
     * Registers receiver for the signed-in user's message events. They reach its public
     * onEvent(MessageEvent), on a background thread.
     */
    public static void registerEventReceiver(Object receiver) {
        UserInfo me = LocalStore.me();
        receivers.put(receiver, me == null ? null : me.getUserName());
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Calls receiver.onEvent(event) on the event thread. A receiver without that method is skipped.
     */
    private static void deliver(Object receiver, MessageEvent event) {
        Method onEvent;
        try {
            onEvent = receiver.getClass().getMethod("onEvent", MessageEvent.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        onEvent.setAccessible(true);
        events.execute(() -> {
            try {
                onEvent.invoke(receiver, event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
