/*
 * Marks handler methods; runtime retention lets BaseBridge.initBridgeMethod read methodName
 * through reflection.
 */
package com.teldalin.commonlib.web.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BridgeMethod {
    String methodName();
}
