package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * Stand-in for the JMessage IM SDK's new-message event, whose cloud can't be had. JMessageClient
 * hands it to a registered receiver's public onEvent(MessageEvent).
 */
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    /**
     * The addressee's copy of the message, so its direction is receive.
     */
    public Message getMessage() {
        return message;
    }
}
