/*
 * Runnable that hands a bare result code to a ResultCallback, so UiCallbackUtil can post the call
 * to the UI thread.
 */
package com.bririvan.unionsdk.q;

import com.bririvan.unionsdk.p.CallbackResult;
import com.bririvan.unionsdk.p.ResultCallback;

public final class CodeResultRunnable implements Runnable {
    public final ResultCallback callback;
    public final int code;

    public CodeResultRunnable(ResultCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.onResult(new CallbackResult(code));
    }
}
