/*
 * Immutable holder for the outcome of an HTTP request. A success carries the status code, the
 * parsed data and the headers, with a null error. A failure carries only the given ResultError,
 * with code 0 and null data and headers.
 */
package cn.garnera.lib.http;

import java.util.Map;

/**
 * Result of a handled http request.
 *
 * @param <T> the type of parsed response
 */
public final class Result<T> {
    /** The code of the http response. */
    public final int code;

    /** The parsed data. */
    public final T data;

    /** The response's headers. */
    public final Map<String, String> headers;

    /** Returns a succeeded Response. */
    private Result(int code, T data, Map<String, String> headers) {
        this.code = code;
        this.data = data;
        this.headers = headers;
        this.error = null;
    }

    /**
     * Returns a failed Response.
     */
    private Result(ResultError error) {
        // Zero stands in for the status code here because a failure has no HTTP response.
        this.code = 0;
        this.data = null;
        this.headers = null;
        this.error = error;
    }

    /**
     * Returns a succeeded Response of handled data and http code.
     */
    public static <T> Result<T> success(int code, T data, Map<String, String> headers) {
        return new Result<T>(code, data, headers);
    }

    /**
     * Returns a failed Response.
     */
    public static <T> Result<T> failure(ResultError error) {
        return new Result<T>(error);
    }

    /** The error of a failed response, null for a succeeded one. */
    public final ResultError error;
}
