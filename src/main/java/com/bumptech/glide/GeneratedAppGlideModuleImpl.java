/*
 * Connects Glide to the app: registration is forwarded to one held MyAppGlideModule, and each
 * request manager Glide asks for is a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import bridetix.ball.tools.GlideRequests;
import bridetix.ball.tools.MyAppGlideModule;

/** The glue Glide's annotation processor would generate: hands MyAppGlideModule and GlideRequests to Glide. */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule module = new MyAppGlideModule();

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        module.registerComponents(context, glide, registry);
    }

    @Override
    RequestManager newRequestManager(Glide glide, Context context) {
        // Both middle constructor arguments are passed as null.
        return new GlideRequests(glide, null, null, context);
    }
}
