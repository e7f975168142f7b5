package com.google.android.gms.tasks;

/** Stand-in for Play services Tasks (Continuation): turns a finished task into the next result. */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
