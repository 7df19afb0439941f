package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the JMessage IM SDK's message direction, whose cloud can't be had: send for a
 * message the signed-in user wrote, receive for one written to them.
 */
public enum MessageDirect {
    send,
    receive
}
