// Stand-in for the vendor SESL reflection helper (androidx.reflect, not served; only app/policy/PolicyClientBase.kt uses it, for its stylus icon and platform-version reads).
package androidx.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SeslBaseReflector {
    private SeslBaseReflector() {
    }

    public static Field findField(Class<?> cls, String name) {
        try {
            return cls.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static Object getFieldValue(Object target, Field field) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static Method findMethod(String className, String name) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(name);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, Method method) {
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
