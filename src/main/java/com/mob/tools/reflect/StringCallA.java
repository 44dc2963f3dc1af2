/*
 * invoke forwards to call, which resolves the bridge's named invocation and casts the result to
 * String.
 */
package com.mob.tools.reflect;

/**
 * 通过外部对象按固定键调用方法，并以String返回结果
 */
class StringCallA extends ReflectBridge.ReflectCallBase {
    final ReflectBridge bridge;

    StringCallA(ReflectBridge bridge, Object... args) {
        bridge.super(args);
        this.bridge = bridge;
    }

    String call(Object[] args) {
        // A resolved value that is not a String throws ClassCastException, while null passes
        // through.
        return (String)resolveResult(bridge.invokeNamed("gneypfce", args));
    }

    @Override
    Object invoke(Object[] args) {
        return call(args);
    }


}
