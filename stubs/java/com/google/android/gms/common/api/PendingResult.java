package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Stand-in for Google Play services' PendingResult: the work runs once, on the thread that first
 * asks for the result; callbacks are delivered on the main thread.
 */
public class PendingResult<R extends Result> {

    private final Supplier<R> mWork;
    private R mResult;

    public PendingResult(Supplier<R> work) {
        mWork = work;
    }

    /**
     * Blocks until the result is there; call off the main thread when the work does I/O.
     */
    public synchronized R await() {
        if (mResult == null) {
            mResult = mWork.get();
        }
        return mResult;
    }

    /**
     * The work bounds its own waits (network timeouts), so the time limit adds nothing.
     */
    public R await(long time, TimeUnit unit) {
        return await();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final R result = await();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
