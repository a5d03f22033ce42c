/*
 * Registry entry holding an action's Java method name and its reflective Method, held softly and
 * filled lazily.
 */
package com.teldalin.commonlib.web.bridge;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;

public class HandlerMethod {
    public String name;
    public SoftReference<Method> method;

    public HandlerMethod(String name, SoftReference<Method> method) {
        this.name = name;
        this.method = method;
    }
}
