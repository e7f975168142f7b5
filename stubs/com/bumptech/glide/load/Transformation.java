package com.bumptech.glide.load;

/** Stand-in for Glide's Transformation (a plain image loader): a type only. */
public interface Transformation<T> {
}
