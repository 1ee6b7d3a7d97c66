package com.valsaro.commonssdk.utils;

/**
 * Carries the result of a web flow to its listener.
 */
public class Response<T> {
    private final T result;

    public Response(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
