package com.zalratec.hailiangxs.rxjava;

import rx.Subscriber;

/**
 * Subscriber for one API response. onNext hands the parsed response to onSuccess and onResult,
 * whatever its code; onError(Throwable) is only a transport or parse failure and hands a message to
 * onError(String), onFail and onFailure, and null to onResult. onFinish and onComplete run once
 * either way. Every callback is a no-op until overridden.
 */
public class EasySubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        // Runs onSuccess, onResult, then onFinish and onComplete, all with the same response.
        onSuccess(t);
        onResult(t);
        onFinish(true, t, null);
        onComplete(true, t, null);
    }

    @Override
    public void onError(Throwable e) {
        // Some exceptions carry no message; toString at least names the class.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        onError(message);
        // Here isNetError is always true and data always null.
        onError(true, null, e);
        onFail(message);
        onFailure(message);
        onResult(null);
        // onFinish and onComplete come last on both paths.
        onFinish(false, null, e);
        onComplete(false, null, e);
    }

    /**
     * Nothing to do: onNext or onError has already run the finishing callbacks.
     */
    @Override
    public void onCompleted() {
    }

    public void onSuccess(T t) {
    }

    /**
     * The response, or null when the request failed.
     */
    public void onResult(T t) {
    }

    public void onError(String message) {
    }

    public void onError(boolean isNetError, T data, Throwable e) {
    }

    public void onFail(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish(boolean success, T data, Throwable e) {
    }

    public void onComplete(boolean success, T data, Throwable e) {
    }
}
