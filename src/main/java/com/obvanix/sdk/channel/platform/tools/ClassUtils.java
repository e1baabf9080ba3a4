/*
 * Reflection helpers that locate classes, methods and fields by name and invoke or instantiate
 * them, turning every failure into a log line plus a false or null result. All method lookups go
 * through getMethod, so its public-then-declared search rule applies to each invoke variant.
 * logCause adds the stack trace of an exception thrown inside the invoked method.
 */
package com.obvanix.sdk.channel.platform.tools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具：按类名查找/调用方法、按名字创建插件实例。出错时记日志，返回 false / null。
 * com.obvanix.sdk.game.platform.tools.ClassUtils 与本类是同一个工具。
 */
public class ClassUtils {

    /**
     * Tries public methods first, including inherited ones, then any method declared directly on
     * the class, making it accessible; a non-public inherited method is not found.
     */
    private static Method getMethod(String className, String methodName, Class<?>... parameterTypes) throws Exception {
        Class<?> clazz = Class.forName(className);
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        }
    }

    /**
     * @return className 类中是否有参数类型为 parameterTypes 的 methodName 方法
     */
    public static boolean findMethod(String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        // args is not used; only the lookup is tested, and any failure, including a missing class,
        // returns false.
        try {
            return getMethod(className, methodName, parameterTypes) != null;
        } catch (Throwable e) {
            PlatformLog.d("ClassUtils not find " + className + "." + methodName + " : " + e);
            return false;
        }
    }

    /**
     * 调用 className 的方法：静态方法直接调用，实例方法用无参构造的新实例调用
     */
    public static Object invokeMethod(String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        try {
            Method method = getMethod(className, methodName, parameterTypes);
            Object target = null;
            // Each call to an instance method builds a new object through the no-arg constructor,
            // so no state survives between calls.
            if (!Modifier.isStatic(method.getModifiers())) {
                target = Class.forName(className).newInstance();
            }
            return method.invoke(target, args);
        } catch (Throwable e) {
            PlatformLog.e("ClassUtils invokeMethod " + className + "." + methodName + " error: " + e);
            logCause(e);
            return null;
        }
    }

    /**
     * Passes a null receiver, so pointing it at an instance method fails and returns null. Null is
     * also returned for void methods, so callers cannot tell failure from success by the result
     * alone.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        try {
            Method method = getMethod(className, methodName, parameterTypes);
            return method.invoke(null, args);
        } catch (Throwable e) {
            PlatformLog.e("ClassUtils invokeStaticMethod " + className + "." + methodName + " error: " + e);
            logCause(e);
            return null;
        }
    }

    /**
     * The caller supplies the receiver; if it is not an instance of className, invoke throws and
     * null is returned.
     */
    public static Object invokeMethodOnExistObject(Object object, String className, String methodName, Object[] args, Class<?>... parameterTypes) {
        try {
            Method method = getMethod(className, methodName, parameterTypes);
            return method.invoke(object, args);
        } catch (Throwable e) {
            PlatformLog.e("ClassUtils invokeMethodOnExistObject " + className + "." + methodName + " error: " + e);
            logCause(e);
            return null;
        }
    }

    /**
     * @return className 的静态字段 fieldName 的值，类或字段不存在时返回 null
     */
    public static Object getStaticField(String className, String fieldName) {
        try {
            java.lang.reflect.Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            PlatformLog.d("ClassUtils getStaticField " + className + "." + fieldName + " : " + e);
            return null;
        }
    }

    /**
     * 创建 packageName.className 的实例，找不到时创建 defaultClassName 的实例
     */
    public static Object createNewInstance(String packageName, String defaultClassName, String className) {
        try {
            // packageName and className are joined with a dot, so a.b plus X gives a.b.X;
            // defaultClassName must already be fully qualified.
            return Class.forName(packageName + "." + className).newInstance();
        } catch (Throwable e) {
            PlatformLog.d("ClassUtils can't create " + packageName + "." + className + ", use " + defaultClassName);
        }
        try {
            return Class.forName(defaultClassName).newInstance();
        } catch (Throwable e) {
            PlatformLog.e("ClassUtils can't create " + defaultClassName + " : " + e);
            return null;
        }
    }

    private static void logCause(Throwable e) {
        if (e instanceof java.lang.reflect.InvocationTargetException) {
            PlatformLog.e(android.util.Log.getStackTraceString(e.getCause()));
        }
    }
}
