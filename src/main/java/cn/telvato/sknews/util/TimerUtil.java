/*
 * Runs a one-shot callback after a delay. RxJava's timer waits off the main thread, then observeOn
 * delivers its single emission, 0, on the Android main thread, so onTimer may touch views.
 */
package cn.telvato.sknews.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 延时任务：到时后在主线程回调
 */
public class TimerUtil {

    public interface TimerListener {
        void onTimer(long t);
    }

    /**
     * @param delayMillis 延时（毫秒）
     */
    public static void timer(long delayMillis, final TimerListener listener) {
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) {
                        listener.onTimer(t);
                    }
                });
    }
}
