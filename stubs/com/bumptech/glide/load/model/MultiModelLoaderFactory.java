package com.bumptech.glide.load.model;

/** Stand-in for Glide's MultiModelLoaderFactory (a plain image loader): a type only. */
public abstract class MultiModelLoaderFactory {
}
