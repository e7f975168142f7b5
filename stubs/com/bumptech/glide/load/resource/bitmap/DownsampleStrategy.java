package com.bumptech.glide.load.resource.bitmap;

/** Stand-in for Glide's DownsampleStrategy (a plain image loader): a type only. */
public abstract class DownsampleStrategy {
}
