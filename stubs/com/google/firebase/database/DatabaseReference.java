package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Map;

/** Stand-in for Firebase Realtime Database's DatabaseReference: one path of the in-memory tree. */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public Task<Void> updateChildren(Map<String, Object> children) {
        return new Task<Void>(() -> {
            FirebaseDatabase.update(path, children);
            return null;
        }) {
        };
    }

    /** Reads now, calls onDataChange once on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(FirebaseDatabase.read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
