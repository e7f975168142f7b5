package com.google.android.gms.tasks;

/** Stand-in for Play services Tasks (OnCompleteListener): called on the main looper when a task ends. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
