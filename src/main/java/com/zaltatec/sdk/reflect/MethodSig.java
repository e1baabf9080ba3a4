package com.zaltatec.sdk.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注MethodRef静态字段：绑定目标类中名为name、参数为paramTypes的方法。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodSig {
    String name();

    Class<?>[] paramTypes();
}
