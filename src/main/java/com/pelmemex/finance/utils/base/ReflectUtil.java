/*
 * Finds and calls a public method by name, choosing the first method whose parameter types accept
 * the runtime classes of the arguments. isAssignable does the check per argument. It adds
 * wrapper-to-primitive acceptance and null handling on top of Class.isAssignableFrom.
 */
package com.pelmemex.finance.utils.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具：参数类型匹配和按名调用方法
 */
public class ReflectUtil {

    /**
     * 类型为 parameterType 的参数能否接收 argType 的值。基本类型接收其包装类型，
     * argType 为 null（实参为 null）时只有引用类型可以接收。
     */
    public static boolean isAssignable(Class parameterType, Class argType) {
        if (argType == null) {
            // A null argument fits any reference parameter but never a primitive one, since null
            // cannot unbox.
            return !parameterType.isPrimitive();
        }
        if (parameterType.isAssignableFrom(argType)) {
            return true;
        }
        if (parameterType.isPrimitive()) {
            // Only an exact wrapper counts: Integer fits int, but Integer does not fit long,
            // because unwrap(Integer) is int and no widening is applied.
            return parameterType == unwrap(argType);
        }
        return false;
    }

    /**
     * 调用 target 上名为 methodName、参数能接收 args 的公有方法
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (args == null) {
            // Null args is treated as an empty array, so only methods with zero parameters can
            // match.
            args = new Object[0];
        }
        // getMethods lists public methods, inherited ones included, so non-public methods are
        // never found. Its order is unspecified, so when several overloads fit, which one runs is
        // not fixed.
        Method[] methods = target.getClass().getMethods();
        for (Method method : methods) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            Class[] types = method.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length; i++) {
                if (!isAssignable(types[i], args[i] == null ? null : args[i].getClass())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                // An exception thrown by the called method arrives wrapped in
                // InvocationTargetException.
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException("No such accessible method: " + methodName + " on object: "
                + target.getClass().getName());
    }

    /**
     * Maps each of the eight wrapper classes to its primitive type. Any other class gives null,
     * which never equals a primitive parameter type.
     */
    private static Class unwrap(Class type) {
        if (type == Boolean.class) {
            return Boolean.TYPE;
        } else if (type == Integer.class) {
            return Integer.TYPE;
        } else if (type == Long.class) {
            return Long.TYPE;
        } else if (type == Float.class) {
            return Float.TYPE;
        } else if (type == Double.class) {
            return Double.TYPE;
        } else if (type == Short.class) {
            return Short.TYPE;
        } else if (type == Byte.class) {
            return Byte.TYPE;
        } else if (type == Character.class) {
            return Character.TYPE;
        }
        return null;
    }
}
