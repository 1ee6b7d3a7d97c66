package com.valsaro.popsigning;

/**
 * The value a runner's call produced.
 */
public class RunnerResponse<T> {
    private final T data;

    private RunnerResponse(T data) {
        this.data = data;
    }

    public static <T> RunnerResponse<T> success(T data) {
        return new RunnerResponse<>(data);
    }
}
