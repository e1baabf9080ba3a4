package com.zaltatec.sdk.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 把holder类中带@RefName / @MethodSig标注的静态FieldRef / MethodRef字段绑定到目标类的字段和方法。
 * 找不到的成员保持为null，由调用方处理。
 */
public class ReflectBinder {

    public static Class bindStaticRefs(Class holder, Class target) {
        for (Field f : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object ref = null;
                RefName refName = f.getAnnotation(RefName.class);
                MethodSig sig = f.getAnnotation(MethodSig.class);
                if (refName != null && f.getType() == FieldRef.class) {
                    ref = new FieldRef<Object>(target.getDeclaredField(refName.name()));
                } else if (sig != null && f.getType() == MethodRef.class) {
                    Method m = target.getDeclaredMethod(sig.name(), sig.paramTypes());
                    ref = new MethodRef<Object>(m);
                }
                if (ref != null) {
                    f.setAccessible(true);
                    f.set(null, ref);
                }
            } catch (Exception e) {
                // 成员不存在（系统版本不同），保持null
            }
        }
        return target;
    }

    public static Class bindStaticRefsByName(Class holder, String targetName) {
        try {
            return bindStaticRefs(holder, Class.forName(targetName));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
