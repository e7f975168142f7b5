package com.bumptech.glide.load.model;

/** Stand-in for Glide's ModelLoaderFactory (a plain image loader): makes a ModelLoader for a registered model class. */
public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(MultiModelLoaderFactory multiFactory);
}
