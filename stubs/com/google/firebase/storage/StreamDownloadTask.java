package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

/** Stand-in for Cloud Storage's StreamDownloadTask: in progress until the main looper delivers the bytes. */
public class StreamDownloadTask extends Task<StreamDownloadTask.TaskSnapshot> {
    private boolean running = true;

    StreamDownloadTask(String path, byte[] bytes) {
        // The task completes only when the main looper runs this post, whereas the real task
        // downloads on a background thread.
        new Handler(Looper.getMainLooper()).post(() -> finish(bytes == null ? null : new TaskSnapshot(bytes),
                bytes == null ? StorageReference.missing(path) : null));
    }

    private synchronized boolean finish(TaskSnapshot snapshot, Exception failure) {
        if (!running) return false;
        running = false;
        return complete(snapshot, failure);
    }

    public synchronized boolean isInProgress() {
        return running;
    }

    /** Fails the download if it is still in progress. */
    public boolean cancel() {
        return finish(null, new CancellationException("Download cancelled"));
    }

    /** The downloaded object. */
    public static class TaskSnapshot {
        private final byte[] bytes;

        private TaskSnapshot(byte[] bytes) {
            this.bytes = bytes;
        }

        public InputStream getStream() {
            return new ByteArrayInputStream(bytes);
        }
    }
}
