/*
 * Creates objects by finding a constructor for a class through reflection and calling it. The
 * single-argument and array overloads take parameter types from the arguments' runtime classes and
 * pass them to the three-argument form. newInstance uses findConstructor, which tries an exact
 * public match first and then a compatible one. newInstanceExact accepts only an exact public
 * constructor on a public class, found through findPublicConstructor and checkPublic. Both throw
 * NoSuchMethodException when no constructor is found.
 */
package com.pelmemex.finance.utils.base;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * 反射工具类，提供创建对象的方法
 */
public class ReflectUtils {
    private static final Class[] EMPTY_CLASSES = new Class[0];
    private static final Object[] EMPTY_ARGS = new Object[0];

    public static Object newInstance(final Class clazz, final Object arg0) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException {
        // A null arg0 becomes a null array and so an empty argument list. That selects the
        // no-argument constructor, not a one-parameter constructor called with null.
        return newInstance(clazz, wrapArgs(arg0));
    }

    public static Object newInstance(final Class clazz, Object[] args) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException {
        if (args == null) {
            args = EMPTY_ARGS;
        }
        final int i = args.length;
        final Class[] argClass = new Class[i];
        for (int j = 0; j < i; j++) {
            // Types come from runtime classes, so every element must be non-null. Primitive
            // parameters are not matched exactly: new Object[]{5} yields Integer.class, which
            // getConstructor does not treat as int.
            argClass[j] = args[j].getClass();
        }
        return newInstance(clazz, args, argClass);
    }

    public static Object newInstance(final Class clazz, Object[] args, Class[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (parameterTypes == null) {
            parameterTypes = EMPTY_CLASSES;
        }
        if (args == null) {
            args = EMPTY_ARGS;
        }
        final Constructor ctor = findConstructor(clazz, parameterTypes);
        if (ctor == null) {
            throw new NoSuchMethodException("No such accessible constructor on object: " + clazz.getName());
        } else {
            // Arguments are passed in array order, and an exception thrown by the constructor
            // arrives wrapped in InvocationTargetException.
            return ctor.newInstance(args);
        }
    }

    public static Object newInstanceExact(final Class clazz, final Object arg0) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException {
        return newInstanceExact(clazz, wrapArgs(arg0));
    }

    public static Object newInstanceExact(final Class clazz, Object[] args) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException {
        if (args == null) {
            args = EMPTY_ARGS;
        }
        final int i = args.length;
        final Class[] argClass = new Class[i];
        for (int j = 0; j < i; j++) {
            argClass[j] = args[j].getClass();
        }
        return newInstanceExact(clazz, args, argClass);
    }

    public static Object newInstanceExact(final Class clazz, Object[] args, Class[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (args == null) {
            args = EMPTY_ARGS;
        }
        if (parameterTypes == null) {
            parameterTypes = EMPTY_CLASSES;
        }
        // Unlike findConstructor, this has no compatibility fallback, so the runtime classes must
        // equal the declared parameter types exactly.
        final Constructor ctor = findPublicConstructor(clazz, parameterTypes);
        if (ctor == null) {
            throw new NoSuchMethodException("No such accessible constructor on object: " + clazz.getName());
        } else {
            return ctor.newInstance(args);
        }
    }

    public static Constructor findPublicConstructor(final Class clazz, final Class parameterType) {
        return findPublicConstructor(clazz, new Class[]{parameterType});
    }

    public static Constructor findPublicConstructor(final Class clazz, final Class[] parameterTypes) {
        Constructor ctor = null;
        try {
            ctor = clazz.getConstructor(parameterTypes);
            // getConstructor returns only public constructors, so here checkPublic mainly rejects
            // constructors declared in a non-public class.
            ctor = checkPublic(ctor);
        } catch (final NoSuchMethodException e) {
        }
        return ctor;
    }

    /**
     * Returns ctor unchanged only when both it and its declaring class are public, and null
     * otherwise. For example, a public constructor of a package-private class yields null, which
     * newInstanceExact turns into NoSuchMethodException.
     */
    public static Constructor checkPublic(Constructor ctor) {
        if (ctor == null) {
            ctor = null;
        } else {
            final int modifiers = ctor.getModifiers();
            if (!Modifier.isPublic(modifiers)) {
                ctor = null;
            } else {
                final Class clazz = ctor.getDeclaringClass();
                if (!Modifier.isPublic(clazz.getModifiers())) {
                    ctor = null;
                }
            }
        }
        return ctor;
    }

    private static Object[] wrapArgs(final Object arg0) {
        if (arg0 != null) {
            return new Object[]{arg0};
        } else {
            return null;
        }
    }

    /**
     * Tries an exact match first: getConstructor with the given types, made accessible if the
     * security manager allows it. This path skips checkPublic, so it can return a constructor of a
     * non-public class.
     */
    private static Constructor findConstructor(final Class clazz, final Class[] parameterTypes) {
        Constructor ctor = null;
        try {
            ctor = clazz.getConstructor(parameterTypes);
            try {
                ctor.setAccessible(true);
            } catch (final SecurityException e) {
            }
        } catch (final NoSuchMethodException e) {
            // fall back to a public constructor whose parameters accept the given types
            final int methodParameterTypeCount = parameterTypes.length;
            final Constructor[] ctors = clazz.getConstructors();
            // Only constructors with the same parameter count are considered. The first one in the
            // array whose every parameter passes ReflectUtil.isAssignable against the given type
            // is taken. getConstructors fixes no order, so when several constructors qualify,
            // which one is chosen is not guaranteed.
            for (int i = 0; i < ctors.length; i++) {
                final Class[] methodParameterTypes = ctors[i].getParameterTypes();
                final int parameterCount = methodParameterTypes.length;
                if (parameterCount == methodParameterTypeCount) {
                    boolean ischeck = true;
                    for (int parameterIndex = 0; parameterIndex < parameterCount; parameterIndex++) {
                        if (!ReflectUtil.isAssignable(methodParameterTypes[parameterIndex],
                                parameterTypes[parameterIndex])) {
                            ischeck = false;
                            break;
                        }
                    }
                    if (ischeck) {
                        // A compatible constructor in a non-public class gives null here, and the
                        // scan moves on to the next one.
                        ctor = checkPublic(ctors[i]);
                        if (ctor != null) {
                            try {
                                ctor.setAccessible(true);
                                return ctor;
                            } catch (final SecurityException e1) {
                                return ctor;
                            }
                        }
                    }
                }
            }
            // Reached when the scan finds nothing; the caller then throws NoSuchMethodException.
            ctor = null;
        }
        return ctor;
    }
}
