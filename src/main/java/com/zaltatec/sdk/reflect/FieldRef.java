package com.zaltatec.sdk.reflect;

import java.lang.reflect.Field;

/**
 * 对一个（通常是隐藏的）字段的引用。
 */
public class FieldRef<T> {

    private final Field field;

    public FieldRef(Field field) {
        this.field = field;
        this.field.setAccessible(true);
    }

    @SuppressWarnings("unchecked")
    public T read(Object target) {
        try {
            return (T) field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
