package com.teldalin.apkmanager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将变量名和变量的get方法存储
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface APKInfoFieldMethod {
    /**
     * 变量的名称
     * @return
     */
    String fieldName();

    /**
     * 变量getXX方法的名字
     * @return
     */
    String methodName();
}
