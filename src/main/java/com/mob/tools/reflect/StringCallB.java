/*
 * Works like StringCallA with a different fixed key: invoke forwards to call, which returns a
 * String.
 */
package com.mob.tools.reflect;

class StringCallB extends ReflectBridge.ReflectCallBase {
	final ReflectBridge bridge;

	StringCallB(ReflectBridge bridge, Object... args) {
		// ReflectCallBase is an inner class, so its constructor must be called through the bridge
		// instance.
		bridge.super(args);
		this.bridge = bridge;
	}

	String call(Object[] args) {
		return (String)resolveResult(bridge.invokeNamed("gnktpfs", args));
	}

	@Override
	Object invoke(Object[] args) {
		return call(args);
	}

}
