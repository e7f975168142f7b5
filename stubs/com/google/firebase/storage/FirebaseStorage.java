package com.google.firebase.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Cloud Storage (FirebaseStorage): the bytes of each object kept in memory by path. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Test hook: drops every object and recreates the download folder empty. */
    public static synchronized void reset() {
        objects.clear();
        delete(dir());
        dir().mkdirs();
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path.replaceAll("^/+", ""));
    }

    /** Where download URLs point: copies of the objects on disk. */
    static File dir() {
        return new File(System.getProperty("java.io.tmpdir"), "storage-standin");
    }

    static synchronized void put(String path, byte[] bytes) {
        objects.put(path, bytes.clone());
    }

    /** A copy of the object's bytes, or null if there is none. */
    static synchronized byte[] get(String path) {
        byte[] b = objects.get(path);
        return b == null ? null : b.clone();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
