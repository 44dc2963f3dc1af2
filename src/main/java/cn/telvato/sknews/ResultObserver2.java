/*
 * Result observer that hands the subscription's Disposable to onDisposable, without calling
 * super.onSubscribe, so that callers can cancel.
 */
package cn.telvato.sknews;

import io.reactivex.disposables.Disposable;

/**
 * 在 ResultObserver 的基础上，订阅时把 Disposable 交给 onDisposable，便于调用方取消请求
 */
public abstract class ResultObserver2<T> extends ResultObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onDisposable(d);
    }

    public void onDisposable(Disposable d) {
    }
}
