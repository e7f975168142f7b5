package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;

/** Stand-in for Glide's GeneratedAppGlideModule (a plain image loader): the base of the glue Glide finds by name; it makes the app's RequestManagers. */
abstract class GeneratedAppGlideModule extends AppGlideModule {
    abstract RequestManager newRequestManager(Glide glide, Context context);
}
