/*
 * Runs a callback once on the Android main thread after a delay, using an RxJava timer. The latest
 * timer's subscription is kept in a static field so cancel() can stop it before it fires.
 */
package cn.telvato.sknews.util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 延迟任务
 */
public class DelayedTask {

    /**
     * Holds only the most recent timer. A second delay() overwrites it, so cancel() then stops
     * only the newer timer.
     */
    private static Disposable disposable;

    /**
     * 延迟任务
     * @param delayedMills 延迟的毫秒数
     */
    public static void delay(long delayedMills, final TimerCallback callback) {
        Observable.timer(delayedMills, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Per-call handle, so completion or error disposes this timer and not whatever
                    // the shared field points to by then.
                    private Disposable own;

                    @Override
                    public void onSubscribe(Disposable d) {
                        own = d;
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (callback != null) {
                            // Observable.timer emits a single value, 0, and then completes. onTick
                            // therefore runs at most once per delay() call.
                            callback.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        own.dispose();
                    }

                    @Override
                    public void onComplete() {
                        own.dispose();
                    }
                });
    }

    public static void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    public interface TimerCallback {
        void onTick(long n);
    }


}
