package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** Stand-in for Cloud Storage's UploadTask: stores a copy of the bytes at the path. */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(String path, byte[] bytes) {
        super(() -> {
            FirebaseStorage.put(path, bytes);
            return new TaskSnapshot();
        });
    }

    /** The finished upload (nothing of it is read). */
    public static class TaskSnapshot {
        private TaskSnapshot() {
        }
    }
}
