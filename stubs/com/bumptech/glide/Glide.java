package com.bumptech.glide;

import android.content.Context;

/** Stand-in for Glide (com.bumptech.glide.Glide): a plain image loader; makes RequestManagers through the app's generated glue. */
public class Glide {
    private static Glide glide;
    private static GeneratedAppGlideModule module;
    final Registry registry = new Registry();

    private Glide() {
    }

    private static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
            try {
                module = (GeneratedAppGlideModule) Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl")
                        .getDeclaredConstructor().newInstance();
                module.registerComponents(context.getApplicationContext(), glide, glide.registry);
            } catch (ClassNotFoundException e) {
                // no glue: plain RequestManagers, no registered loaders
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        Glide g = get(context);
        // A new RequestManager comes back on each call, whereas the library returns the one kept
        // for the context's lifecycle.
        return module == null ? new RequestManager(g, null, null, context) : module.newRequestManager(g, context);
    }

    public static RequestManager with(androidx.fragment.app.FragmentActivity activity) {
        return with((Context) activity);
    }
}
