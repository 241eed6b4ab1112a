package com.cn.zalsarex.utils;

import java.lang.reflect.Method;

/**
 * Calls methods a class does not make public, through reflection.
 */
public class PrivateUtil {
    /** Calls the no-argument method name on target, looking in its class and superclasses; returns its result, or null if it failed. */
    public static Object invoke(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
