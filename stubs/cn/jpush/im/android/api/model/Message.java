package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;

/**
 * Stand-in for the JMessage IM SDK's message, whose cloud can't be had. A sent message and the
 * addressee's received copy are two objects that share the content.
 */
public class Message {
    /** The other user of its conversation: the addressee when sent, the sender when received. */
    final String targetId;
    private final UserInfo fromUser;
    private final MessageDirect direct;
    private final MessageContent content;

    Message(String targetId, UserInfo fromUser, MessageDirect direct, MessageContent content) {
        this.targetId = targetId;
        this.fromUser = fromUser;
        this.direct = direct;
        this.content = content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * The sender, the stored user itself, so its nickname and avatar are the current ones.
     */
    public UserInfo getFromUser() {
        return fromUser;
    }
}
