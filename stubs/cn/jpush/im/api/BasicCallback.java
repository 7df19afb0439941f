package cn.jpush.im.api;

/**
 * Stand-in for the JMessage IM SDK's result callback, whose cloud can't be had. The stand-in calls
 * it at once, on the caller's thread.
 */
public abstract class BasicCallback {

    /**
     * Gives 0 and "Success", or a JMessage error code and its message.
     */
    public abstract void gotResult(int responseCode, String responseMessage);
}
