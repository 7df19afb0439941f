package com.letv.net;

/**
 * Stand-in for the com.letv.net response envelope, which no registry serves. Gson fills it from
 * the envelope that the backend stand-in (stubs/backend) writes:
 * {"status":200,"message":"ok","data":...,"totalPages":n}. Status 200 means success.
 */
public class IResponse<T> {
    public static final int SUCCESS = 200;

    private int status;
    private String message;
    private T data;
    private int totalPages;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
