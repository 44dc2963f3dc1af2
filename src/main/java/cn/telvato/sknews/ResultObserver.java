package cn.telvato.sknews;

import cn.telvato.wkassistant.net.BasicObserver;

/**
 * 接口结果回调：成功走 onSuccess，失败走 onFailed（与 BasicObserver 相同）
 */
public abstract class ResultObserver<T> extends BasicObserver<T> {
}
