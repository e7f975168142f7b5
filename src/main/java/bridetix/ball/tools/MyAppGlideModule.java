/*
 * Glide module that lets Glide load StorageReference models as InputStreams through
 * FirebaseStorageLoader.
 */
package bridetix.ball.tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.google.firebase.storage.StorageReference;
import com.firebase.glideloader.FirebaseStorageLoader;

import java.io.InputStream;

public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The append call below places the loader after any already registered for these model and
        // data types.
        super.registerComponents(context, glide, registry);

        // Register FirebaseStorageLoader to handle StorageReference
        registry.append(StorageReference.class, InputStream.class, new FirebaseStorageLoader.Factory());

    }
}
