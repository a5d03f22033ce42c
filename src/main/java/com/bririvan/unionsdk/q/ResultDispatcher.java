/*
 * Runnable that passes a result code to a ResultCallback with two arguments, the extra code then
 * the message, so UiCallbackUtil can post it to the UI thread.
 */
package com.bririvan.unionsdk.q;

import com.bririvan.unionsdk.p.CallbackResult;
import com.bririvan.unionsdk.p.ResultCallback;

public final class ResultDispatcher implements Runnable {
    public final ResultCallback callback;
    public final int code;
    public final int extraCode;
    public final String message;

    public ResultDispatcher(ResultCallback callback, int code, int extraCode, String message) {
        this.callback = callback;
        this.code = code;
        this.extraCode = extraCode;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onResult(new CallbackResult(code, new Object[]{extraCode, message}));
    }
}
