package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/** Stand-in for Cloud Storage's StorageReference: one object path of the FirebaseStorage stand-in. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(path, bytes);
    }

    /** A file: Uri of a copy of the object on disk; fails if there is no object. */
    public Task<Uri> getDownloadUrl() {
        return new Task<Uri>(() -> {
            byte[] bytes = FirebaseStorage.get(path);
            if (bytes == null) throw missing(path);
            File f = new File(FirebaseStorage.dir(), path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            return Uri.fromFile(f);
        }) {
        };
    }

    /** The object's bytes; fails if there is no object. */
    public StreamDownloadTask getStream() {
        return new StreamDownloadTask(path, FirebaseStorage.get(path));
    }

    static FileNotFoundException missing(String path) {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }
}
