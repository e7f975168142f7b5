package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play services Tasks (Task): a result that completes once; every listener is posted to
 * the main looper, never run inside the call that adds it, and Activity-bound ones are skipped once
 * the activity is finishing or destroyed.
 */
public abstract class Task<T> {
    private boolean done;
    private T result;
    private Exception error;
    private final List<Runnable> waiting = new ArrayList<>();

    /** A pending task, completed later through complete(). */
    protected Task() {
    }

    /** A task completed at once with what work returns or throws (its listeners are still posted). */
    protected Task(Callable<T> work) {
        T value = null;
        Exception failure = null;
        try {
            value = work.call();
        } catch (Exception e) {
            failure = e;
        }
        complete(value, failure);
    }

    /** Completes with value, or fails when failure is non-null; false if already complete. */
    protected final synchronized boolean complete(T value, Exception failure) {
        if (done) return false;
        done = true;
        result = value;
        error = failure;
        for (Runnable r : waiting) post(r);
        waiting.clear();
        return true;
    }

    private synchronized void whenDone(Activity activity, Runnable r) {
        Runnable run = activity == null ? r : () -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) r.run();
        };
        if (done) post(run);
        else waiting.add(run);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        whenDone(activity, () -> {
            if (isSuccessful()) listener.onSuccess(getResult());
        });
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        whenDone(activity, () -> {
            if (!isSuccessful()) listener.onFailure(getException());
        });
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        whenDone(activity, () -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(null, listener);
    }

    /** then() runs on the main looper once this task is done; the result mirrors the task it returns. */
    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
        Task<R> next = new Task<R>() {
        };
        whenDone(null, () -> {
            try {
                Task<R> t = continuation.then(this);
                t.whenDone(null, () -> next.complete(t.getResult(), t.getException()));
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }

    public synchronized boolean isSuccessful() {
        return done && error == null;
    }

    /** null while pending or after a failure */
    public synchronized T getResult() {
        return result;
    }

    /** null unless failed */
    public synchronized Exception getException() {
        return error;
    }
}
