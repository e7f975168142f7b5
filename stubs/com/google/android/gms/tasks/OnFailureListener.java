package com.google.android.gms.tasks;

/** Stand-in for Play services Tasks (OnFailureListener): called on the main looper when a task fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
