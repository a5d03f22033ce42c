/*
 * Carries a numeric result code and optional arguments to a ResultCallback.
 */
package com.bririvan.unionsdk.p;

/**
 * A result code with optional extra arguments.
 */
public final class CallbackResult {

    public int code;
    public Object[] args;

    public CallbackResult(int code) {
        this(code, null);
    }

    public CallbackResult(int code, Object[] args) {
        this.code = code;
        this.args = args;
    }

    public Object[] getArgs() {
        // Never null: a result built without arguments yields an empty array.
        return args == null ? new Object[0] : args;
    }

    public int getCode() {
        return code;
    }
}
