package com.yy.util.http;

/**
 * Callback of one API request, keyed by the request's API path (apiName). ApiClient calls it on
 * the main thread.
 */
public interface ApiCallback {

    /** The request is going out (not called for background requests). */
    void onResponeStart(String apiName);

    void onLoading(String apiName, long max, long progress);

    /** The answer, parsed into the class the request named. */
    void onSuccess(String apiName, Object object);

    /** errorNo and msg are the backend's, or the HTTP status (0 with no answer) and null. */
    void onFailure(String apiName, Throwable error, int errorNo, String msg);
}
