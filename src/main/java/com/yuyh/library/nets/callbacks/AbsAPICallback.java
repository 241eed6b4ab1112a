package com.yuyh.library.nets.callbacks;

import com.yuyh.library.nets.exceptions.ApiException;

import java.io.IOException;

import rx.Subscriber;

/**
 * Subscriber for the api calls. Every failure reaches onResultError as an ApiException: the ones
 * the network layer raised pass through, I/O failures become a no-network error and anything else
 * a generic one.
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onResultError((ApiException) e);
        } else if (e instanceof IOException) {
            onResultError(new ApiException(ApiException.NETWORK_ERROR, "网络连接不可用，请检查网络是否连接"));
        } else {
            onResultError(new ApiException(ApiException.UNKNOWN_ERROR, "请求失败，请稍后重试"));
        }
    }

    protected abstract void onResultError(ApiException ex);
}
