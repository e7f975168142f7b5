/*
 * Glide ModelLoader that turns a Firebase StorageReference into an InputStream. For each load,
 * buildLoadData pairs a cache key from the reference's path with a fetcher that starts the SDK's
 * stream download. The fetcher reports the stream or the failure through Glide's callback, and
 * Glide later calls cleanup to close the stream or cancel to stop the download. Factory builds the
 * loader when it is registered with Glide.
 */
package com.firebase.glideloader;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FirebaseStorageLoader implements ModelLoader<StorageReference, InputStream> {
    /**
     * Cache key built from the string form of the storage reference.
     */
    private static class FirebaseStorageKey implements Key {
        private StorageReference storageRef;

        public FirebaseStorageKey(StorageReference storageRef) {
            this.storageRef = storageRef;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest md) {
            // Only the path is hashed, in the platform default charset, so references sharing a
            // path share a disk cache key.
            md.update(storageRef.getPath().getBytes(Charset.defaultCharset()));
        }

    }

    /**
     * Fetcher to get InputStream from the Firebase Storage SDK.
     */
    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {

        private StorageReference storageRef;
        /**
         * Set on success and held so cleanup can close it after Glide reads it.
         */
        private InputStream stream;
        /**
         * Kept so cancel can stop the download; null until loadData runs.
         */
        private StreamDownloadTask task;

        public FirebaseStorageFetcher(StorageReference storageRef) {
            this.storageRef = storageRef;
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
            task = storageRef.getStream();
            task.addOnSuccessListener(new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(StreamDownloadTask.TaskSnapshot ts) {
                    stream = ts.getStream();
                    // Glide reads from this stream, which stays open until cleanup.
                    callback.onDataReady(stream);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Any download failure is passed to Glide as a load failure.
                    callback.onLoadFailed(e);
                }
            });
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                    // Nulled only after a successful close; if close throws, the warning is logged
                    // and the field keeps the stream.
                    stream = null;
                } catch (IOException e) {
                    Log.w("FirebaseImageLoader","Could not close stream",e);
                }
            }
        }

        @Override
        public void cancel() {
            // A finished or never-started task is left alone; only an in-progress download is
            // cancelled.
            if (task != null && task.isInProgress())
                task.cancel();
        }

        @Override
        public DataSource getDataSource() {
            // Marks the bytes as coming from the network for Glide's caching decisions.
            return DataSource.REMOTE;
        }

    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(StorageReference storageReference, int width, int height, Options options) {
        // Width, height and options are ignored; each call creates a new key and fetcher for the
        // reference.
        return new ModelLoader.LoadData<>(new FirebaseStorageKey(storageReference), new FirebaseStorageFetcher(storageReference));
    }


    @Override
    public boolean handles(StorageReference storageReference) {
        // Returning true means Glide never skips this loader for any reference.
        return true;
    }

    /**
     * Factory for producing {@link FirebaseStorageLoader} instances.
     */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new FirebaseStorageLoader();
        }
    }
}
