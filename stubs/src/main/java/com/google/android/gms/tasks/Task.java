/*
 * Stand-in for Google Play services' tasks API (can't be had here): a task that is already
 * complete, with a result or an exception; listeners are called on the main thread, later, as the
 * real one calls them.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public T getResult() {
        // Returns the stored value even on failure; the real Task throws.
        return result;
    }
}
