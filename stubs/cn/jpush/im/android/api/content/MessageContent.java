package cn.jpush.im.android.api.content;

/**
 * Stand-in for the JMessage IM SDK's message body, whose cloud can't be had. The app only sends
 * text, see TextContent.
 */
public abstract class MessageContent {
}
