package com.bumptech.glide.load.engine;

/** Stand-in for Glide's DiskCacheStrategy (a plain image loader): a type only. */
public abstract class DiskCacheStrategy {
}
