package cn.telvato.sknews;

/**
 * 同 ResultObserver：成功走 onSuccess，失败走 onFailed
 */
public abstract class BaseObserver<T> extends ResultObserver<T> {
}
