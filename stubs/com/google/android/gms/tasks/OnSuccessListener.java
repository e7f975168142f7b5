package com.google.android.gms.tasks;

/** Stand-in for Play services Tasks (OnSuccessListener): called on the main looper when a task succeeds. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
