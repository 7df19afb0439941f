package com.letv.net;

import java.lang.reflect.Type;

/**
 * Stand-in for the com.letv.net request callback, which no registry serves. It carries the type of
 * the whole envelope (IResponse of the payload), which the sender parses the body into. Both
 * callbacks run on the main thread.
 */
public abstract class RequestHttpCallback<T> {
    private final Type type;

    public RequestHttpCallback(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * A transport error (code -1 or the HTTP status) or a failed envelope (its status and message).
     */
    public abstract void onFailure(int code, String msg);

    public abstract void responseSuccess(IResponse<T> response);
}
