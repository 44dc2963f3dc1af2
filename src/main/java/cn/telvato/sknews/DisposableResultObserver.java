package cn.telvato.sknews;

/**
 * 同 ResultObserver2：订阅时回调 onDisposable
 */
public abstract class DisposableResultObserver<T> extends ResultObserver2<T> {
}
