// Stand-in for MobTools' ReflectBridge (com.mob.tools.reflect, internal to MobSDK, which is not
// served here): calls a method of a target object by name through plain Java reflection. The
// in-repo StringCallA/StringCallB extend its inner ReflectCallBase and pass their fixed keys to
// invokeNamed as they are; no key is translated here.
package com.mob.tools.reflect;

import java.lang.reflect.Method;

public class ReflectBridge {
    private final Object target;

    public ReflectBridge(Object target) {
        this.target = target;
    }

    /**
     * Calls the public method of the target whose name is {@code name} and which takes
     * {@code args.length} arguments, and returns its result; null if the target has no such method
     * or the call fails.
     */
    public Object invokeNamed(String name, Object[] args) {
        if (target == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A call through the bridge: keeps the arguments it was made with; invoke runs it.
     */
    public abstract class ReflectCallBase {
        final Object[] args;

        public ReflectCallBase(Object... args) {
            this.args = args;
        }

        abstract Object invoke(Object[] args);

        /** The value a named call gave, as the caller gets it. */
        Object resolveResult(Object result) {
            return result;
        }
    }
}
